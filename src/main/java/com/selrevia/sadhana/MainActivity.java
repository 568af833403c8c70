/*
 * Runs the app's single screen: a swipeable pager of 21 mantra pages, plus handlers that act on
 * whichever page the pager currently shows. The pager's current index is the shared key: the info
 * dialog, the mantra text overlay, the audio player and the grid picker all map index 0 to 20 onto
 * matching titles, images, strings and raw sounds, so those index tables must stay in the same
 * order. Playback keeps one MediaPlayer in a field: play replaces it, and a completion listener
 * restarts it and raises the chant counter. Pause stops it and resets the counter, and onDestroy
 * releases it. Menus, dialogs and the back key open the grid picker, theme colors, help, share,
 * rating, external links and an exit dialog.
 */
package com.selrevia.sadhana;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.internal.view.menu.MenuPopupHelper;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.purplebrain.adbuddiz.sdk.AdBuddiz;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MainActivity extends Activity {

	/**
	 * These fields are wired up in onCreate and then read from the anonymous listeners, which is
	 * why they live on the activity and not in local variables.
	 */
	CustomGridViewAdapter customGridAdapter;
	PagerAdapter adapter;
	private boolean isCompleted;
	/**
	 * Holds the one current player. playMantra releases it and replaces it on every press of play,
	 * pause stops it, and onDestroy releases it. It is null until the first play.
	 */
	MediaPlayer mp;
	ImageButton play, pause;
	TextView count, countText, duration, durationText;
	/**
	 * The chant number shown in the count label. It starts at 1, the completion listener raises
	 * it, and pause sets it back to 1.
	 */
	int numCount = 1;
	RelativeLayout mainL;
	/**
	 * Counts taps on the text-display icon. Only its parity matters: odd shows the mantra text and
	 * even hides it.
	 */
	int _clicks = 0;
	private double startTime = 0;
	/**
	 * Milliseconds used for the duration label. It is taken from the player's duration when play
	 * starts, and the completion listener and UpdateSongTime both rewrite it.
	 */
	private double finalTime = 0;
	GridView gridView;
	/**
	 * Created while the activity is constructed, so it is bound to the UI thread, and its posted
	 * runnables run there.
	 */
	private Handler myHandler = new Handler();
	 ViewPager viewPager;
	final ArrayList<Mantra> gridArray = new ArrayList<Mantra>();
	private boolean playOn;
	/**
	 * Page titles, kept parallel by index with image. Both are handed to the pager adapter, and
	 * gridShow reads entries 0 to 20 of each.
	 */
	String title[];
	int image[];

	/**
	 * All views and listeners are wired on every create, a recreate after rotation or restore
	 * included, so the screen is never left blank. The pager restores its own page.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		{

			// The window feature has to be requested before setContentView installs the layout
			// below. Android rejects a feature request once content has been added.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
			WindowManager.LayoutParams.FLAG_FULLSCREEN);
			
			setContentView(R.layout.activity_main);
			
			// Twenty-one titles, index 0 to 20. Their order matches image and every index-based
			// branch in this class.
			title = new String[] { "Om Mantra", "Om Gan Ganpataye...", "Om Namo Narayana", "Om Namah Shivay","Gayatri Mantra","Om Namo Bhagvate...","Om Maha Mritynjay",
					"Hanuman Mantra", "Sarswati Mantra", "Durga Mantra","Maha Mantra","Guru Mantra","Asato Ma Sadgamaya","Surya Mantra","Shani Mantra"
			, "Namokar Mantra", "Shanti Mantra", "Oneness Mantra","Soham Mantra", "Universal Mantra","Medicine Buddha Mantra"};
			// Drawables in the same order as title. The info dialog sets the same drawable per
			// index, for example index 2 shows vishnu in both places.
			image = new int[] { R.drawable.icon_om,R.drawable.ganesha, R.drawable.vishnu, R.drawable.shiva,R.drawable.gayatri,R.drawable.bhagvat, R.drawable.tandav,R.drawable.hanu
			,R.drawable.sarswati,R.drawable.durga,R.drawable.mahamantra,R.drawable.guru1,R.drawable.asato,R.drawable.sun,R.drawable.shani,
			R.drawable.namokar, R.drawable.shanti,R.drawable.one,R.drawable.soham,R.drawable.uni,R.drawable.buddha};

			viewPager = (ViewPager) findViewById(R.id.pager);

			// The adapter receives both arrays, so the pager pages and the grid cells draw from
			// the same data.
			adapter = new ViewPagerAdapter(MainActivity.this, title, image);

			viewPager.setAdapter(adapter);
			
			ImageView gridDisplay = (ImageView) findViewById(R.id.grid);
			// Opens the same grid picker as the grid item in the edit menu.
			gridDisplay.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					gridShow();
				}
			});

			// The publisher key is set before ads are cached. The showAd calls in the info, play
			// and grid handlers come after this setup.
			AdBuddiz.setPublisherKey("YOUR_ADBUDDIZ_PUBLISHER_KEY");
			AdBuddiz.cacheAds(this);

			// The count and duration labels are shown only while audio plays. Play makes them
			// visible and pause hides them again.
			countText = (TextView) findViewById(R.id.countText);

			count = (TextView) findViewById(R.id.count);

			durationText = (TextView) findViewById(R.id.durationText);

			duration = (TextView) findViewById(R.id.duration);

			play = (ImageButton) findViewById(R.id.playButton);

			pause = (ImageButton) findViewById(R.id.pauseButton);
			
			ImageView info = (ImageView) findViewById(R.id.info);
			// Builds a fresh info dialog on each tap, filled for the page shown at that moment.
			info.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					final Dialog textInfo = new Dialog(MainActivity.this);
					// As with the activity window, the no-title feature is requested before
					// setContentView. The transparent background lets the layout's own shape show
					// through.
					textInfo.requestWindowFeature(Window.FEATURE_NO_TITLE);
					textInfo.getWindow().setBackgroundDrawable(
							new ColorDrawable(Color.TRANSPARENT));
					textInfo.setContentView(R.layout.textinfo);
					
					// The page index is read once when the dialog opens. Swiping the pager later
					// does not change an open dialog.
					int i=viewPager.getCurrentItem();
					final TextView txtInfo = (TextView)textInfo.findViewById(R.id.txtInfo);
					ImageView iconInfo = (ImageView)textInfo.findViewById(R.id.iconInfo);
					ImageView removeInfo = (ImageView)textInfo.findViewById(R.id.removeInfo);
					TextView txtTitle = (TextView)textInfo.findViewById(R.id.titleInfo);
					ImageView iconMarathi = (ImageView)textInfo.findViewById(R.id.iconMarathi);
					ImageView iconHindi = (ImageView)textInfo.findViewById(R.id.iconHindi);
					
					// An ad is requested on every opening of the info dialog, before the dialog
					// itself is shown.
					AdBuddiz.showAd(MainActivity.this);
					
					// Each branch sets the title, the main text and the icon for one page. It also
					// rebinds the Marathi and Hindi icons so each swaps the text to that page's
					// translation. For example, page 2 opens as "NARAYAN" with vishnu_text, and a
					// tap on the Hindi icon replaces it with hindi_narayan.
					if (i==0){
						txtTitle.setText("OM");
						txtInfo.setText(R.string.om_text);
						iconInfo.setImageResource(R.drawable.icon_om);
						// The listener captures txtInfo, which is final, so a later tap writes
						// into this dialog's own text view.
						iconMarathi.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								txtInfo.setText(R.string.marathi_om);
							}
						});
						iconHindi.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								txtInfo.setText(R.string.hindi_om);
							}
						});
						
					}
					if (i==1){
						txtTitle.setText("OM GAN");
						txtInfo.setText(R.string.ganesh_text);
						iconInfo.setImageResource(R.drawable.ganesha);
						iconMarathi.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								txtInfo.setText(R.string.marathi_ganesh);
							}
						});
						iconHindi.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								txtInfo.setText(R.string.hindi_ganesh);
							}
						});
						
					}
					if (i==2){
						txtTitle.setText("NARAYAN");
						txtInfo.setText(R.string.vishnu_text);
						iconInfo.setImageResource(R.drawable.vishnu);
						iconMarathi.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								txtInfo.setText(R.string.marathi_narayan);
							}
						});
						iconHindi.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								txtInfo.setText(R.string.hindi_narayan);
							}
						});
					}
					if (i==3){
						txtTitle.setText("OM NAMAH");
						txtInfo.setText(R.string.shiva_text);
						iconInfo.setImageResource(R.drawable.shiva);
						iconMarathi.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								txtInfo.setText(R.string.marathi_omnamah);
							}
						});
						iconHindi.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								txtInfo.setText(R.string.hindi_omnamah);
							}
						});
					}
					
					if (i==4){
						txtTitle.setText("GAYATRI MANTRA");
						txtInfo.setText(R.string.gayatri_text);
						iconInfo.setImageResource(R.drawable.gayatri);
						iconMarathi.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								txtInfo.setText(R.string.marathi_gayatri);
							}
						});
						iconHindi.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								txtInfo.setText(R.string.hindi_gayatri);
							}
						});
					}
					
					if (i==5){
						txtTitle.setText("KRISHNA MANTRA");
						txtInfo.setText(R.string.krishna_text);
						iconInfo.setImageResource(R.drawable.bhagvat);
						iconMarathi.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								txtInfo.setText(R.string.marathi_bhagvat);
							}
						});
						iconHindi.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								txtInfo.setText(R.string.hindi_bhagvat);
							}
						});
					}
					
					if (i==6){
						txtTitle.setText("OM MAHA");
						txtInfo.setText(R.string.mrutyu);
						iconInfo.setImageResource(R.drawable.tandav);
						iconMarathi.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								txtInfo.setText(R.string.marathi_mrutyu);
							}
						});
						iconHindi.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								txtInfo.setText(R.string.hindi_mrutyu);
							}
						});
					}
					// From here the texts come from resources such as hanu and sarswati rather
					// than names ending in _text. The pattern of title, text, icon and two
					// language listeners stays the same.
					if (i==7){
						txtTitle.setText("HANUMAN");
						txtInfo.setText(R.string.hanu);
						iconInfo.setImageResource(R.drawable.hanu);
						iconMarathi.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								txtInfo.setText(R.string.marathi_hanuman);
							}
						});
						iconHindi.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								txtInfo.setText(R.string.hindi_hanuman);
							}
						});
					}
					if (i==8){
						txtTitle.setText("SARSWATI");
						txtInfo.setText(R.string.sarswati);
						iconInfo.setImageResource(R.drawable.sarswati);
						iconMarathi.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								txtInfo.setText(R.string.marathi_sarswati);
							}
						});
						iconHindi.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								txtInfo.setText(R.string.hindi_sarswati);
							}
						});
					}
					if (i==9){
						txtTitle.setText("MAA DURGA");
						txtInfo.setText(R.string.durga);
						iconInfo.setImageResource(R.drawable.durga);
						iconMarathi.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								txtInfo.setText(R.string.marathi_durga);
							}
						});
						iconHindi.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								txtInfo.setText(R.string.hindi_durga);
							}
						});
					}
					if (i==10){
						txtTitle.setText("MAHA MANTRA");
						txtInfo.setText(R.string.maha);
						iconInfo.setImageResource(R.drawable.mahamantra);
						iconMarathi.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								txtInfo.setText(R.string.marathi_maha);
							}
						});
						iconHindi.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								txtInfo.setText(R.string.hindi_maha);
							}
						});
					}
					if (i==11){
						txtTitle.setText("GURU MANTRA");
						txtInfo.setText(R.string.guru);
						iconInfo.setImageResource(R.drawable.guru1);
						iconMarathi.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								txtInfo.setText(R.string.marathi_guru);
							}
						});
						iconHindi.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								txtInfo.setText(R.string.hindi_guru);
							}
						});
					}
					if (i==12){
						txtTitle.setText("ASATO MA");
						txtInfo.setText(R.string.asato);
						iconInfo.setImageResource(R.drawable.asato);
						iconMarathi.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								txtInfo.setText(R.string.marathi_asato);
							}
						});
						iconHindi.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								txtInfo.setText(R.string.hindi_asato);
							}
						});
					}
					if (i==13){
						txtTitle.setText("SURYA");
						txtInfo.setText(R.string.surya);
						iconInfo.setImageResource(R.drawable.sun);
						iconMarathi.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								txtInfo.setText(R.string.marathi_sun);
							}
						});
						iconHindi.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								txtInfo.setText(R.string.hindi_sun);
							}
						});
					}
					if (i==14){
						txtTitle.setText("SHANI");
						txtInfo.setText(R.string.shani);
						iconInfo.setImageResource(R.drawable.shani);
						iconMarathi.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								txtInfo.setText(R.string.marathi_shani);
							}
						});
						iconHindi.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								txtInfo.setText(R.string.hindi_shani);
							}
						});
						
					}
					if (i==15){
						txtTitle.setText("NAMOKAR");
						txtInfo.setText(R.string.namokar);
						iconInfo.setImageResource(R.drawable.namokar);
						iconMarathi.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								txtInfo.setText(R.string.marathi_namokar);
							}
						});
						iconHindi.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								txtInfo.setText(R.string.hindi_namokar);
							}
						});
					}
					if (i==16){
						txtTitle.setText("SHANTI");
						txtInfo.setText(R.string.shanti);
						iconInfo.setImageResource(R.drawable.shanti);
						iconMarathi.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								txtInfo.setText(R.string.marathi_shanti);
							}
						});
						iconHindi.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								txtInfo.setText(R.string.hindi_shanti);
							}
						});
					}
					if (i==17){
						txtTitle.setText("ONENESS");
						txtInfo.setText(R.string.one);
						iconInfo.setImageResource(R.drawable.one);
						iconMarathi.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								txtInfo.setText(R.string.marathi_one);
							}
						});
						iconHindi.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								txtInfo.setText(R.string.hindi_one);
							}
						});
					}
					if (i==18){
						txtTitle.setText("SOHAM");
						txtInfo.setText(R.string.soham);
						iconInfo.setImageResource(R.drawable.soham);
						iconMarathi.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								txtInfo.setText(R.string.marathi_soham);
							}
						});
						iconHindi.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								txtInfo.setText(R.string.hindi_soham);
							}
						});
					}
					if (i==19){
						txtTitle.setText("UNIVERSAL");
						txtInfo.setText(R.string.uni);
						iconInfo.setImageResource(R.drawable.uni);
						iconMarathi.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								txtInfo.setText(R.string.marathi_uni);
							}
						});
						iconHindi.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								txtInfo.setText(R.string.hindi_uni);
							}
						});
					}
					// Index 20 is the last page handled. An index outside 0 to 20 matches no
					// branch, so the dialog would open with the layout's default contents and no
					// language listeners.
					if (i==20){
						txtTitle.setText("BUDDHA");
						txtInfo.setText(R.string.buddha);
						iconInfo.setImageResource(R.drawable.buddha);
						iconMarathi.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								txtInfo.setText(R.string.marathi_buddha);
							}
						});
						iconHindi.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								txtInfo.setText(R.string.hindi_buddha);
							}
						});
					}
					
					// The close icon only dismisses. Nothing else in the dialog holds state, so
					// nothing needs resetting.
					removeInfo.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							textInfo.dismiss();
						}
					});

					// Shown only after every view has been filled, so the first frame already
					// carries the page's content.
					textInfo.show();
					
				}
			});

			// The root layout, kept so themeSelect can recolor it.
			mainL = (RelativeLayout) findViewById(R.id.mainLayout);

			ImageView view = (ImageView) findViewById(R.id.editButton);
			
			ImageView menuButton = (ImageView) findViewById(R.id.menu);
			menuButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(final View v) {
					// The popup is anchored to the tapped menu icon, so it opens next to it.
					PopupMenu popupMenu = new PopupMenu(MainActivity.this, v);
					popupMenu.inflate(R.menu.edit_menu);
					
					// Force the popup menu to show item icons
					try {
				        // PopupMenu keeps its MenuPopupHelper in the private field mPopup. Reading
				        // it by reflection allows setForceShowIcon, which makes the items show
				        // their icons.
				        Field field = popupMenu.getClass().getDeclaredField("mPopup");
				        field.setAccessible(true);
				        MenuPopupHelper menuPopupHelper = (MenuPopupHelper) field.get(popupMenu);
				        menuPopupHelper.setForceShowIcon(true);
				    } catch (Exception e) {
				        e.printStackTrace();
				    }
					
					
					
					popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
						
						@Override
						public boolean onMenuItemClick(MenuItem item) {
							// Each handled id returns true to consume the click. Grid, themes and
							// help delegate to the methods below this handler.
							switch(item.getItemId()){
							case R.id.item_grid:
								gridShow();
								return true;
							case R.id.item_themes:
								themeSelect();
								return true;
								
							case R.id.item_Help:
								itemHelp();
								return true;
								
							case R.id.item_share:
								
								// The link is built from the running package name, so the shared
								// store link always points at the installed app's id.
								String appPackage = getPackageName();

								Intent shareIntent = new Intent(Intent.ACTION_SEND);
								shareIntent.setType("text/plain");
								shareIntent.putExtra(Intent.EXTRA_TEXT,
										"Sadhana:- A Modern Meditation. Get it On Google Play Store Now"
												+ "Link: https://play.google.com/store/apps/details?id="
												+ appPackage);
								// Wrapping the intent in a chooser asks the user which app to send
								// with each time, instead of using a saved default.
								startActivity(Intent.createChooser(shareIntent, "Share Sadhana"));
								return true;

								
								
							}
							// Ids not listed above fall through to false, so the click is left
							// unconsumed.
							return false;
						}
					});
					
				
					 
	                popupMenu.show();
				}
			});
		
			ImageView rateButton = (ImageView) findViewById(R.id.rate);
			rateButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(final View v) {
					
					// The same reflection trick as in the edit menu, applied to the rate menu.
					PopupMenu popupMenu = new PopupMenu(MainActivity.this, v);
					popupMenu.inflate(R.menu.rate_menu);
					
					// Force the popup menu to show item icons
					try {
				        Field field = popupMenu.getClass().getDeclaredField("mPopup");
				        field.setAccessible(true);
				        MenuPopupHelper menuPopupHelper = (MenuPopupHelper) field.get(popupMenu);
				        menuPopupHelper.setForceShowIcon(true);
				    } catch (Exception e) {
				        e.printStackTrace();
				    }
					
					
					
					popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
						
						@Override
						public boolean onMenuItemClick(MenuItem item) {
							switch(item.getItemId()){
							case R.id.item_share:
								
								return true;
								
							case R.id.item_rate:
								
								String appPackageName = getPackageName();

								// The market: scheme opens the store app if one is installed. When
								// no activity handles it, ActivityNotFoundException triggers the
								// https store page instead, which a browser can open.
								try {
									startActivity(new Intent(Intent.ACTION_VIEW,
											Uri.parse("market://details?id=" + appPackageName)));
								} 
								catch (ActivityNotFoundException anfe) {
									startActivity(new Intent(Intent.ACTION_VIEW, Uri
											.parse("https://play.google.com/store/apps/details?id="
													+ appPackageName)));
								}
								return true;
								
								
							case R.id.item_donate:
								
								String url1 = "https://www.paypal.com/cgi-bin/webscr?cmd=_s-xclick&hosted_button_id=YOUR_BUTTON_ID";
								// ACTION_VIEW with an https URL lets the system pick a browser for
								// the donation page.
								Intent i1 = new Intent(Intent.ACTION_VIEW);
								i1.setData(Uri.parse(url1));
								startActivity(i1);
								return true;
								
							case R.id.item_Website:
								String url = "http://sample-apps.example/";
								Intent i = new Intent(Intent.ACTION_VIEW);
								i.setData(Uri.parse(url));
								startActivity(i);
								return true;
							}
							return false;
						}
					});
					
				
					 
	                popupMenu.show();
				}
			});
		
			
			
			// Final, so the tap listener below can reach it. It starts INVISIBLE, hidden but still
			// taking up its space in the layout.
			final TextView textMantra = (TextView) findViewById(R.id.textMantra);
			textMantra.setVisibility(View.INVISIBLE);
			
			
			ImageView textDisplay = (ImageView) findViewById(R.id.textDisplay);
			textDisplay.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The counter is raised before the test. The first tap makes it 1, which is
					// odd, so the text shows. The second makes it 2, which is even, so the text
					// hides, and so on.
					_clicks++;
					
					if(_clicks%2!=0){
						
						textMantra.setVisibility(View.VISIBLE);
						
						// The page is read when the text is shown. If the user swipes while it is
						// visible, the old text stays until it is hidden and shown again.
						int z = viewPager.getCurrentItem();
						
						
						if(z==0){
						textMantra.setText("OM");
						}
						if(z==1){
							textMantra.setText("OM GAN GANPATAYE NAMAH");
						
						}
						if(z==2){
							textMantra.setText("OM NAMO NARAYAN");
				
						}
						if(z==3){
							textMantra.setText("OM NAMAH SHIVAY");
						
						}
						if(z==4){
							// This setText overload takes a string resource id, while other pages
							// pass literal text. Both replace the whole text.
							textMantra.setText(R.string.text_gayatri);
					
						}
						if(z==5){
							textMantra.setText("OM NAMO BHAGVATE VASUDEVAY");
						
						}
						if(z==6){
							textMantra.setText(R.string.text_mrutyu);
					
						}
						if(z==7){
							textMantra.setText("OM HAM HANUMATE NAMAH");
					
						}
						if(z==8){
							textMantra.setText(R.string.text_sarswati);
					
						}
						if(z==9){
							textMantra.setText("OM DUM DURGAY NAMAHA");
						
						}
						if(z==10){
							textMantra.setText(R.string.text_mahamantra);
					
						}
						if(z==11){
							textMantra.setText(R.string.text_guru);
					
						}
						if(z==12){
							textMantra.setText(R.string.text_asato);
					
						}
						if(z==13){
							textMantra.setText(R.string.text_sun);
					
						}
						if(z==14){
							textMantra.setText("OM SHAM SHANAISCHARYAYA NAMAHA");
					
						}
						if(z==15){
							textMantra.setText(R.string.text_namokar);
					
						}
						if(z==16){
							textMantra.setText(R.string.text_shanti);
					
						}
						if(z==17){
							textMantra.setText(R.string.text_one);
					
						}
						if(z==18){
							textMantra.setText("SO.... HAMMMM...!");
					
						}
						if(z==19){
							textMantra.setText(R.string.text_uni);
					
						}
						if(z==20){
							textMantra.setText(R.string.text_buddha);
					
						}
						

					}
					else{
						// GONE removes the view from layout entirely. After the first hide, the
						// view no longer keeps the space it held while INVISIBLE.
						textMantra.setVisibility(View.GONE);
					}
									
						
						
				}
			});

		
			ImageView back = (ImageView) findViewById(R.id.backButton);
			ImageView forward = (ImageView) findViewById(R.id.forwardButton);
			
			back.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// getItem adds the offset to the current page. For example, page 5 with -1
					// asks the pager for page 4, and the true argument animates the swipe.
					viewPager.setCurrentItem(getItem(-1), true);
				}
			});

			forward.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					viewPager.setCurrentItem(getItem(+1), true);
				}
			});
			
			play.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
							int i=viewPager.getCurrentItem();
										
					// Builds a new player for the page now in view, releasing any earlier one
					// first, so mp always holds this page's sound after the call.
					playMantra(i);
					 
					// A player just returned by MediaPlayer.create has not been started, so this
					// branch runs on each press of play.
					if (!mp.isPlaying()) {
					 
					mp.start();
					// Looping stays off so the completion callback fires at the end of every pass.
					// The callback then restarts the sound itself and counts the pass, which
					// built-in looping would not report.
					mp.setLooping(false);
											
					// Disabling play while audio runs keeps a second press from replacing the
					// player mid-chant. Pause is enabled so the player can be stopped.
					play.setEnabled(false);
					pause.setEnabled(true);
					
					count.setVisibility(View.VISIBLE);
					countText.setVisibility(View.VISIBLE);
					duration.setVisibility(View.VISIBLE);
					durationText.setVisibility(View.VISIBLE);
					
					// The duration label starts from the clip length in milliseconds, for example
					// 125000 for a clip of two minutes and five seconds.
					finalTime = mp.getDuration();
					startTime = mp.getCurrentPosition();
					
					// Replay the mantra on completion and count each chant
					mp.setOnCompletionListener(new OnCompletionListener() {
						
						@Override
						public void onCompletion(MediaPlayer mp) {
							// Rewinding to the start and calling start again gives one more pass
							// of the same clip, ending in another completion callback.
							mp.seekTo(0);
							mp.start();
							// Running count: after three completions from a fresh start it reads
							// "#4 Chant". After a stop it restarts from 1, so the first
							// completion then reads "#2 Chant" again.
							numCount++;
							
						count.setText("#" + Integer.toString(numCount)
								+ " Chant");
						// Adds one millisecond to the stored time. Each completion also posts
						// another UpdateSongTime chain, and removeCallbacks in onDestroy clears
						// every pending post of that runnable.
						finalTime = finalTime + 1;
						myHandler.postDelayed(UpdateSongTime, 100);
						// Minutes are the whole minutes in finalTime, and seconds are the total
						// seconds minus those minutes. With 125001 ms: 2 minutes, then 125 - 120 =
						// 5, so "2 min, 5 sec".
						duration
						.setText(String
								.format("%d min, %d sec",
										TimeUnit.MILLISECONDS.toMinutes((long) finalTime),
										TimeUnit.MILLISECONDS
												.toSeconds((long) finalTime)
												
												- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) finalTime))));
						
						// Re-asserts the playing state of the buttons after each pass.
						play.setEnabled(false);
						pause.setEnabled(true);
						
						
						}
					
					});
					// The ad request comes only after playback has started, inside the same
					// branch.
					AdBuddiz.showAd(MainActivity.this);
					}
									
				}
			});
			
			pause.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// mp is null until play has been pressed once. The check lets pause do nothing
					// before that.
					if (mp != null){
					mp.stop();
					// Back to the starting value, so the next play counts like the first one.
					numCount = 1;
					play.setEnabled(true);
					pause.setEnabled(false);
					
					// Hides the counter and duration views that play made visible, so they
					// reappear only with the next playback.
					count.setVisibility(View.GONE);
					countText.setVisibility(View.GONE);
					duration.setVisibility(View.GONE);
					durationText.setVisibility(View.GONE);	
				
					
				
				}
				}
			});

			
		}

	}

	/**
	 * Every 100 ms it sets finalTime to the clip length plus one millisecond and reposts itself.
	 * It runs until onDestroy removes it from myHandler.
	 */
	private Runnable UpdateSongTime = new Runnable() {
		public void run() {
			finalTime = mp.getDuration();
			finalTime = finalTime + 1;
			myHandler.postDelayed(this, 100);
		}
	};

	/**
	 * Ends the UpdateSongTime chain and releases the player, so neither outlives the activity.
	 */
	@Override
	protected void onDestroy() {
		myHandler.removeCallbacks(UpdateSongTime);
		if (mp != null) {
			mp.release();
		}
		super.onDestroy();
	}
	
	/**
	 * Shows the static help layout in a borderless, transparent dialog. The layout's own views
	 * close it or the user presses back.
	 */
	public void itemHelp(){
		final Dialog dialogHelp = new Dialog(this);
		dialogHelp.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogHelp.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		dialogHelp.setContentView(R.layout.help_dialog);
		dialogHelp.show();
		
	}

	/**
	 * Shows five color choices. Each choice sets the background of mainL and closes the dialog,
	 * and the close icon dismisses without a change.
	 */
	private void themeSelect() {
		
		final Dialog dialogTheme = new Dialog(this);
		dialogTheme.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogTheme.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		dialogTheme.setContentView(R.layout.themes_selection);
		
		// The layout ids do not match the colors applied. The Color constant in each listener is
		// what decides the color.
		LinearLayout yellow = (LinearLayout)dialogTheme.findViewById(R.id.linearLayoutBlack);
		// The color set here applies only to the live view. A recreated activity shows the
		// layout's own background again.
		yellow.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mainL.setBackgroundColor(Color.YELLOW);
				dialogTheme.dismiss();
			}
		});
		
		LinearLayout red = (LinearLayout)dialogTheme.findViewById(R.id.linearLayoutOrange);
		red.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mainL.setBackgroundColor(Color.RED);
				dialogTheme.dismiss();
			}
		});
		
		LinearLayout cyan = (LinearLayout)dialogTheme.findViewById(R.id.linearLayoutYellow);
		cyan.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mainL.setBackgroundColor(Color.CYAN);
				dialogTheme.dismiss();
			}
		});
		
		LinearLayout green = (LinearLayout)dialogTheme.findViewById(R.id.linearLayoutGreen);
		green.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mainL.setBackgroundColor(Color.GREEN);
				dialogTheme.dismiss();
			}
		});
		
		LinearLayout blue = (LinearLayout)dialogTheme.findViewById(R.id.linearLayoutBlue);
		blue.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mainL.setBackgroundColor(Color.BLUE);
				dialogTheme.dismiss();
			}
		});
		
		ImageView removeTheme = (ImageView)dialogTheme.findViewById(R.id.removeTheme);
		removeTheme.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogTheme.dismiss();
			}
		});
		
		dialogTheme.show();
		
	}

	
	/**
	 * Returns the current page plus the offset, with no range check in this method. The back and
	 * forward buttons pass -1 and +1.
	 */
	private int getItem(int i) {
		return viewPager.getCurrentItem() + i;
	}

	/**
	 * Maps the current page to its raw audio clip and stores a new player in mp. Page 0 maps to om
	 * and page 20 to medicine_buddha, matching the order of title.
	 */
	private void playMantra(int i) {

		// The previous player, already stopped by pause, is released before it is replaced.
		if (mp != null) {
			// Releasing frees the earlier player's native resources before the field is
			// overwritten. Once the field is overwritten, that player can no longer be reached to
			// release it.
			mp.release();
		}
		// The page comes from the pager here, so the clip always matches what is on screen at the
		// moment play is pressed.
		int z = viewPager.getCurrentItem();
		if (z == 0) {
			// MediaPlayer.create returns a player that is already prepared, so the play handler
			// can start it at once.
			mp = MediaPlayer.create(MainActivity.this, R.raw.om);
		}
		if (z == 1) {
			mp = MediaPlayer.create(MainActivity.this, R.raw.om_gam_ganapataye_namaha);
		}
		if (z == 2) {
			mp = MediaPlayer.create(MainActivity.this, R.raw.om_namo_narayanaya);
		}
		if (z == 3) {
			mp = MediaPlayer.create(MainActivity.this, R.raw.om_namah_sivaya);
		}
		if (z == 4) {
			mp = MediaPlayer.create(MainActivity.this, R.raw.gayatri);
		}
		if (z == 5) {
			mp = MediaPlayer.create(MainActivity.this, R.raw.om_namo_bhagavate_vasudevaya);
		}
		if (z == 6) {
			mp = MediaPlayer.create(MainActivity.this, R.raw.om_maha_mrityunjaya);
		}
		if (z == 7) {
			mp = MediaPlayer.create(MainActivity.this, R.raw.hanuman_mantra);
		}
		if (z == 8) {
			mp = MediaPlayer.create(MainActivity.this, R.raw.saraswati);
		}
		if (z == 9) {
			mp = MediaPlayer.create(MainActivity.this, R.raw.durga);
		}
		if (z == 10) {
			mp = MediaPlayer.create(MainActivity.this, R.raw.maha_mantra);
		}
		if (z == 11) {
			mp = MediaPlayer.create(MainActivity.this, R.raw.guru_mantra);
		}
		if (z == 12) {
			mp = MediaPlayer.create(MainActivity.this, R.raw.asato_ma);
		}
		if (z == 13) {
			mp = MediaPlayer.create(MainActivity.this, R.raw.surya_mantra);
		}
		if (z == 14) {
			mp = MediaPlayer.create(MainActivity.this, R.raw.shani_mantra);
		}
		if (z == 15) {
			mp = MediaPlayer.create(MainActivity.this, R.raw.navkar_mantra);
		}
		if (z == 16) {
			mp = MediaPlayer.create(MainActivity.this, R.raw.om_shanti);
		}
		if (z == 17) {
			mp = MediaPlayer.create(MainActivity.this, R.raw.oneness);
		}
		if (z == 18) {
			mp = MediaPlayer.create(MainActivity.this, R.raw.soham);
		}
		if (z == 19) {
			mp = MediaPlayer.create(MainActivity.this, R.raw.universal);
		}
		if (z == 20) {
			mp = MediaPlayer.create(MainActivity.this, R.raw.medicine_buddha);
		}
	}
	
	/**
	 * Builds a 21-cell grid of page titles and images in a dialog. Tapping a cell jumps the pager
	 * to that page, closes the dialog and requests an ad.
	 */
	public void gridShow(){
		
		final Dialog dialogGrid = new Dialog(this);
		dialogGrid.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogGrid.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		dialogGrid.setContentView(R.layout.activity_grid);

		List<HashMap<String, String>> aList = new ArrayList<HashMap<String, String>>();

		// The inclusive bound 20 reads indexes 0 to 20. This requires title and image to have at
		// least 21 entries each, and both have exactly 21.
		for (int i = 0; i <= 20; i++) {
			HashMap<String, String> hm = new HashMap<String, String>();
			hm.put("txt", title[i]);
			// The drawable id is stored as text. When SimpleAdapter binds a String to an
			// ImageView, it first tries to parse it as a resource id and shows that drawable.
			hm.put("flag", Integer.toString(image[i]));
			aList.add(hm);
		}

		// The from keys and to ids pair up by position: "flag" fills item_image and "txt" fills
		// item_text in each row_grid cell.
		String[] from = { "flag", "txt" };
		int[] to = { R.id.item_image, R.id.item_text };

		SimpleAdapter gridAdapter = new SimpleAdapter(
				this.getBaseContext(), aList, R.layout.row_grid,
				from, to);
		// The grid is looked up in the dialog's own content, not the activity's, because
		// activity_grid is the dialog's layout.
		gridView = (GridView) dialogGrid.findViewById(R.id.gridView);
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(new OnItemClickListener() {
			 @Override
			 public void onItemClick(AdapterView<?> arg0, View v, int position,long arg3) {
			 
			 // Grid position equals page index, since the cells were built in title order.
			 // Position 7, for example, shows page 7, the Hanuman page.
			 if (position == 0) {
			 viewPager.setCurrentItem(0);
			 dialogGrid.dismiss();
			 AdBuddiz.showAd(MainActivity.this);
			 }
			 if (position == 1) {
			 viewPager.setCurrentItem(1);
			 dialogGrid.dismiss();
			 AdBuddiz.showAd(MainActivity.this);
			 }
			 if (position == 2) {
			 viewPager.setCurrentItem(2);
			 dialogGrid.dismiss();
			 AdBuddiz.showAd(MainActivity.this);
			 }
			 if (position == 3) {
			 viewPager.setCurrentItem(3);
			 dialogGrid.dismiss();
			 AdBuddiz.showAd(MainActivity.this);
			 }
			 if (position==4){
			viewPager.setCurrentItem(4);
			 dialogGrid.dismiss();
			 AdBuddiz.showAd(MainActivity.this);
			 }
			 if (position==5){
					 viewPager.setCurrentItem(5);
					 dialogGrid.dismiss();
					 AdBuddiz.showAd(MainActivity.this);
					 }
			 if (position==6){
			viewPager.setCurrentItem(6);
			 dialogGrid.dismiss();
			 AdBuddiz.showAd(MainActivity.this);
			 }
			 if (position==7){
					 viewPager.setCurrentItem(7);
					 dialogGrid.dismiss();
					 AdBuddiz.showAd(MainActivity.this);
					 }
			 if (position==8){
			viewPager.setCurrentItem(8);
			 dialogGrid.dismiss();
			 AdBuddiz.showAd(MainActivity.this);
			 }
			 if (position==9){
					 viewPager.setCurrentItem(9);
					 dialogGrid.dismiss();
					 AdBuddiz.showAd(MainActivity.this);
					 }
			 if (position==10){
			viewPager.setCurrentItem(10);
			 dialogGrid.dismiss();
			 AdBuddiz.showAd(MainActivity.this);
			 }
			 if (position==11){
					 viewPager.setCurrentItem(11);
					 dialogGrid.dismiss();
					 AdBuddiz.showAd(MainActivity.this);
					 }
			 if (position==12){
			viewPager.setCurrentItem(12);
			 dialogGrid.dismiss();
			 AdBuddiz.showAd(MainActivity.this);
			 }
			 if (position==13){
					 viewPager.setCurrentItem(13);
					 dialogGrid.dismiss();
					 AdBuddiz.showAd(MainActivity.this);
					 }
			 if (position==14){
			viewPager.setCurrentItem(14);
			 dialogGrid.dismiss();
			 AdBuddiz.showAd(MainActivity.this);
			 }
			 if (position==15){
					 viewPager.setCurrentItem(15);
					 dialogGrid.dismiss();
					 AdBuddiz.showAd(MainActivity.this);
					 }
			 if (position==16){
			viewPager.setCurrentItem(16);
			 dialogGrid.dismiss();
			 AdBuddiz.showAd(MainActivity.this);
			 }
			 if (position==17){
					 viewPager.setCurrentItem(17);
					 dialogGrid.dismiss();
					 AdBuddiz.showAd(MainActivity.this);
					 }
			 if (position==18){
			viewPager.setCurrentItem(18);
			 dialogGrid.dismiss();
			 AdBuddiz.showAd(MainActivity.this);
			 }
			 if (position==19){
					 viewPager.setCurrentItem(19);
					 dialogGrid.dismiss();
					 AdBuddiz.showAd(MainActivity.this);
					 }
			 if (position==20){
					 viewPager.setCurrentItem(20);
					 dialogGrid.dismiss();
					 AdBuddiz.showAd(MainActivity.this);
					 }
			 
			 }
			 });
		
		
		// The close icon dismisses the picker without moving the pager.
		ImageView remove = (ImageView)dialogGrid.findViewById(R.id.remove);
		remove.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogGrid.dismiss();
			}
		});
		
		dialogGrid.show();
	}
	
	/**
	 * super.onBackPressed is not called, so back never finishes the activity directly. It opens
	 * the exit dialog instead.
	 */
	@Override
	public void onBackPressed() {
		
		
	
		
// Theme_Dialog styles the alert. The custom view inflated below replaces the standard title and
// buttons.
AlertDialog.Builder exitDialogBuilder = new AlertDialog.Builder(this,android.R.style.Theme_Dialog);
		
		LayoutInflater li = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The view is inflated with a null root, so its size comes from the dialog once setView
		// adds it.
		View exitView = li.inflate(R.layout.exit_layout, null, false);
		ImageView sampurn = (ImageView)exitView.findViewById(R.id.sampurnIcon);
		Button rate = (Button)exitView.findViewById(R.id.rateus);
		Button share = (Button)exitView.findViewById(R.id.share);
		Button exit = (Button)exitView.findViewById(R.id.exit);
		
		// Opens a companion app's store page, using the same market-then-https fallback as the
		// rate actions.
		sampurn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("market://details?id=com.example.companionapp")));
				} catch (ActivityNotFoundException anfe) {

					startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("https://play.google.com/store/apps/details?id=com.example.companionapp")));
				}
			}
		});
		
		rate.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String appPackageName = getPackageName();

				try {
					startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id=" + appPackageName)));
				} 
				catch (ActivityNotFoundException anfe) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("https://play.google.com/store/apps/details?id="
									+ appPackageName)));
				}
			}
		});
		
		share.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same share text and link as the edit menu's share item, with a different chooser
				// title.
				String appPackage = getPackageName();

				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(Intent.EXTRA_TEXT,
						"Sadhana:- A Modern Meditation. Get it On Google Play Store Now"
								+ "Link: https://play.google.com/store/apps/details?id="
								+ appPackage);
				startActivity(Intent.createChooser(shareIntent, "Share with"));
			}
		});
		
		exit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// System.exit(0) ends the whole process at once. Activity callbacks such as
				// onDestroy are not given a chance to run first.
				System.exit(0);
			}
		});
		
		exitDialogBuilder.setView(exitView);
		
		// The builder creates and shows a new dialog on each back press, wired with the listeners
		// set up above.
		exitDialogBuilder.show();
		
		
	}
}
