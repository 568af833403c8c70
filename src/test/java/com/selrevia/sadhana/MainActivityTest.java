/*
 * Launches MainActivity afresh before each test and checks it only through what Robolectric
 * shadows expose: views, popup menus, dialogs, log lines and started intents. Most actions click a
 * view or menu row and then idle the main looper, so that posted work has run before any
 * assertion. Ad requests are counted from log lines under the ad SDK's tag, and playback is
 * checked through ShadowMediaPlayer, which needs each raw source registered with a duration before
 * it can be prepared. Outgoing links are read in order from the queue of started intents.
 */
package com.selrevia.sadhana;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.android.controller.ActivityController;


/**
 * Drives MainActivity, as Robolectric launches it, through its real views and menus: one test a
 * job of shared/JOBS.md.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Web store prefix; the share text and the rate fallbacks are expected to carry it followed by
	 * a package name.
	 */
	static final String STORE = "https://play.google.com/store/apps/details?id=";

	/**
	 * Kept so a test can recreate the activity; activity and pager must then be read again from
	 * it.
	 */
	ActivityController<MainActivity> controller;
	MainActivity activity;
	ViewPager pager;

	@Before
	public void launch() {
		// setup() moves the activity through create, start and resume until it is visible, so
		// menus and views can be clicked at once.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		pager = (ViewPager) activity.findViewById(R.id.pager);
	}

	// Main screen

	@Test
	public void launchShowsTwentyOnePagesFullScreenWithoutTitleBar() {
		assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(21, pager.getAdapter().getCount());
		for (int i = 0; i < 21; i++) {
			// Passing false jumps without smooth scrolling, and the idle lets layout settle before
			// the visible page is looked up.
			pager.setCurrentItem(i, false);
			shadowOf(getMainLooper()).idle();
			View page = currentPage();
			assertEquals(activity.title[i], ((TextView) page.findViewById(R.id.title)).getText().toString());
			// Images are compared by the resource id the drawable was created from, not by pixels.
			assertEquals(activity.image[i], shadowOf(((ImageView) page.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());
		}
		// Rotation recreates the activity with a saved state; the screen is built again.
		pager.setCurrentItem(5, false);
		// Recreation destroys the old instance, so the references below are fetched again; the
		// restored pager keeps page 5 and the forward button then moves it to 6.
		controller.recreate();
		activity = controller.get();
		pager = (ViewPager) activity.findViewById(R.id.pager);
		assertEquals(5, pager.getCurrentItem());
		click(R.id.forwardButton);
		assertEquals(6, pager.getCurrentItem());
	}

	@Test
	public void backAndForwardMoveOnePageAndStopAtTheEnds() {
		// On page 0 the back button leaves the index at 0 rather than going negative.
		click(R.id.backButton);
		assertEquals(0, pager.getCurrentItem());
		click(R.id.forwardButton);
		click(R.id.forwardButton);
		assertEquals(2, pager.getCurrentItem());
		click(R.id.backButton);
		assertEquals(1, pager.getCurrentItem());
		// Index 20 is the last of the 21 pages, so forward must leave it there.
		pager.setCurrentItem(20);
		click(R.id.forwardButton);
		assertEquals(20, pager.getCurrentItem());
	}

	@Test
	public void textTapsShowTheCurrentMantraThenHideIt() {
		TextView textMantra = (TextView) activity.findViewById(R.id.textMantra);
		// Each tap on textDisplay flips textMantra between shown and gone, filling it with the
		// current page's text when shown.
		click(R.id.textDisplay);
		assertEquals(View.VISIBLE, textMantra.getVisibility());
		assertEquals("OM", textMantra.getText().toString());
		click(R.id.textDisplay);
		assertEquals(View.GONE, textMantra.getVisibility());
		pager.setCurrentItem(4);
		click(R.id.textDisplay);
		assertEquals(View.VISIBLE, textMantra.getVisibility());
		assertEquals(activity.getString(R.string.text_gayatri), textMantra.getText().toString());
	}

	@Test
	public void playRepeatsTheCurrentMantraAndCountsChants() {
		// 95000 ms is what the duration view renders as 1 min, 35 sec further down.
		ShadowMediaPlayer.addMediaInfo(rawSource(R.raw.om_namo_narayanaya), new MediaInfo(95000, 0));
		pager.setCurrentItem(2);
		// Taken as a baseline so only the showAd call caused by play is counted, whatever launch
		// already logged.
		int ads = adsAsked();
		click(R.id.playButton);
		// The player is expected to be fed the resource URI of page 2's raw clip.
		assertEquals(rawSource(R.raw.om_namo_narayanaya), shadowOf(activity.mp).getDataSource());
		assertTrue(activity.mp.isPlaying());
		assertEquals(ads + 1, adsAsked());
		assertFalse(activity.findViewById(R.id.playButton).isEnabled());
		assertTrue(activity.findViewById(R.id.pauseButton).isEnabled());
		assertCountViews(View.VISIBLE);

		// Firing completion by hand stands for one finished clip: the counter moves to #2 and
		// playback starts again.
		shadowOf(activity.mp).invokeCompletionListener();
		assertEquals("#2 Chant", text(R.id.count));
		assertEquals("1 min, 35 sec", text(R.id.duration));
		assertTrue(activity.mp.isPlaying());
		shadowOf(activity.mp).invokeCompletionListener();
		assertEquals("#3 Chant", text(R.id.count));
	}

	@Test
	public void stopEndsPlaybackAndANewPlayCountsLikeTheFirst() {
		// A 3000 ms clip lets the looper's own clock finish it below, instead of invoking the
		// listener directly.
		ShadowMediaPlayer.addMediaInfo(rawSource(R.raw.om), new MediaInfo(3000, 0));
		// Pausing before any play leaves no player and keeps play enabled.
		click(R.id.pauseButton);
		assertNull(activity.mp);
		assertTrue(activity.findViewById(R.id.playButton).isEnabled());

		click(R.id.playButton);
		// Advancing 3500 ms runs the shadow player past the clip's end once, so exactly one
		// completion is counted.
		shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(3500));
		assertEquals("#2 Chant", text(R.id.count));
		click(R.id.pauseButton);
		// After a stop the player remains, in the STOPPED state, while the counter views are
		// hidden.
		assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(activity.mp).getState());
		assertCountViews(View.GONE);
		assertTrue(activity.findViewById(R.id.playButton).isEnabled());
		assertFalse(activity.findViewById(R.id.pauseButton).isEnabled());

		// A fresh play starts counting over, so one completion again reads #2.
		click(R.id.playButton);
		shadowOf(activity.mp).invokeCompletionListener();
		assertEquals("#2 Chant", text(R.id.count));
	}

	// Dialogs

	@Test
	public void gridFromIconOrMenuPicksAPage() {
		click(R.id.grid);
		Dialog grid = ShadowDialog.getLatestDialog();
		GridView gridView = (GridView) grid.findViewById(R.id.gridView);
		assertEquals(21, gridView.getAdapter().getCount());
		for (int i = 0; i < 21; i++) {
			View cell = gridView.getAdapter().getView(i, null, gridView);
			assertEquals(activity.title[i], ((TextView) cell.findViewById(R.id.item_text)).getText().toString());
			assertEquals(activity.image[i], shadowOf(((ImageView) cell.findViewById(R.id.item_image)).getDrawable()).getCreatedFromResId());
		}
		// Closing the grid without a pick leaves the pager on page 0.
		grid.findViewById(R.id.remove).performClick();
		assertFalse(grid.isShowing());
		assertEquals(0, pager.getCurrentItem());

		for (int i = 0; i < 21; i++) {
			// Row 0 of the main popup menu opens the same grid dialog as the grid icon.
			menuItem(R.id.menu, 0);
			grid = ShadowDialog.getLatestDialog();
			gridView = (GridView) grid.findViewById(R.id.gridView);
			int ads = adsAsked();
			// Picking cell i must jump to page i, close the dialog and request one ad.
			gridView.performItemClick(null, i, i);
			assertEquals(i, pager.getCurrentItem());
			assertFalse(grid.isShowing());
			assertEquals(ads + 1, adsAsked());
		}
	}

	@Test
	public void popupMenusShowTheirIcons() {
		ListView list = popup(R.id.menu);
		View row = list.getAdapter().getView(0, null, list);
		// The row is looked up by the appcompat icon id, so the popup must render its items with
		// icons.
		ImageView icon = (ImageView) row.findViewById(android.support.v7.appcompat.R.id.icon);
		assertNotNull(icon);
		assertEquals(R.drawable.grid, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void infoShowsThePageTextAndSwapsLanguages() {
		// Each row holds a page index, then the string ids of its default, Marathi and Hindi
		// texts.
		int[][] pages = {
				{ 0, R.string.om_text, R.string.marathi_om, R.string.hindi_om },
				{ 13, R.string.surya, R.string.marathi_sun, R.string.hindi_sun } };
		for (int[] page : pages) {
			pager.setCurrentItem(page[0]);
			int ads = adsAsked();
			click(R.id.info);
			Dialog info = ShadowDialog.getLatestDialog();
			assertTrue(info.isShowing());
			assertEquals(ads + 1, adsAsked());
			TextView txtInfo = (TextView) info.findViewById(R.id.txtInfo);
			assertEquals(activity.getString(page[1]), txtInfo.getText().toString());
			assertEquals(activity.image[page[0]], shadowOf(((ImageView) info.findViewById(R.id.iconInfo)).getDrawable()).getCreatedFromResId());
			info.findViewById(R.id.iconMarathi).performClick();
			assertEquals(activity.getString(page[2]), txtInfo.getText().toString());
			info.findViewById(R.id.iconHindi).performClick();
			assertEquals(activity.getString(page[3]), txtInfo.getText().toString());
			info.findViewById(R.id.removeInfo).performClick();
			assertFalse(info.isShowing());
		}
		// The latest dialog is the one for page 13, the last row handled above.
		assertEquals("SURYA", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.titleInfo)).getText().toString());
	}

	@Test
	public void themesSetTheBackgroundTheirListenerNames() {
		int[] swatches = { R.id.linearLayoutBlack, R.id.linearLayoutOrange, R.id.linearLayoutYellow, R.id.linearLayoutGreen, R.id.linearLayoutBlue };
		// Colours are paired with the swatches by index; the last one applied stays after the
		// dialog is later closed.
		int[] colours = { 0xFFFFFF00, 0xFFFF0000, 0xFF00FFFF, 0xFF00FF00, 0xFF0000FF };
		View mainLayout = activity.findViewById(R.id.mainLayout);
		for (int i = 0; i < swatches.length; i++) {
			menuItem(R.id.menu, 1);
			Dialog themes = ShadowDialog.getLatestDialog();
			themes.findViewById(swatches[i]).performClick();
			assertEquals(colours[i], ((ColorDrawable) mainLayout.getBackground()).getColor());
			assertFalse(themes.isShowing());
		}
		menuItem(R.id.menu, 1);
		Dialog themes = ShadowDialog.getLatestDialog();
		themes.findViewById(R.id.removeTheme).performClick();
		assertFalse(themes.isShowing());
		assertEquals(0xFF0000FF, ((ColorDrawable) mainLayout.getBackground()).getColor());
	}

	@Test
	public void helpShowsHowToUseTheScreen() {
		menuItem(R.id.menu, 2);
		Dialog help = ShadowDialog.getLatestDialog();
		assertTrue(help.isShowing());
		// The help dialog's content is a scroll container whose first child is the text view.
		ViewGroup scroll = (ViewGroup) ((ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(activity.getString(R.string.help_text), ((TextView) scroll.getChildAt(0)).getText().toString());
	}

	// Store, share and exit

	@Test
	public void shareFromMenuAndExitDialogSendsTheStoreLink() {
		menuItem(R.id.menu, 3);
		assertShareChooser("Share Sadhana");
		// Back opens the exit dialog, whose share button must build the same send intent under a
		// different chooser title.
		activity.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.share).performClick();
		assertShareChooser("Share with");
	}

	@Test
	public void rateOpensTheMarketThenTheWebPage() {
		// With no activity checking, the market intent is simply recorded as started.
		menuItem(R.id.rate, 0);
		assertViewed("market://details?id=com.selrevia.sadhana");
		activity.onBackPressed();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		exit.findViewById(R.id.rateus).performClick();
		assertViewed("market://details?id=com.selrevia.sadhana");

		// With checking on, starting an intent that nothing resolves throws, and only the two web
		// store links are made resolvable, so each market request must fall back to its web page.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		browserFor(STORE + "com.selrevia.sadhana");
		browserFor(STORE + "com.example.companionapp");
		exit.findViewById(R.id.rateus).performClick();
		assertViewed(STORE + "com.selrevia.sadhana");
		menuItem(R.id.rate, 0);
		assertViewed(STORE + "com.selrevia.sadhana");
		// The companion icon falls back to its own store page in the same way.
		exit.findViewById(R.id.sampurnIcon).performClick();
		assertViewed(STORE + "com.example.companionapp");
	}

	@Test
	public void donateAndWebsiteViewTheirUrls() {
		// Rows 1 and 2 of the rate menu open the donation and website links.
		menuItem(R.id.rate, 1);
		assertViewed("https://www.paypal.com/cgi-bin/webscr?cmd=_s-xclick&hosted_button_id=YOUR_BUTTON_ID");
		menuItem(R.id.rate, 2);
		assertViewed("http://sample-apps.example/");
	}

	@Test
	public void backKeyOpensTheExitDialog() {
		// Back must not finish the activity; it only shows the exit dialog.
		activity.onBackPressed();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(exit.isShowing());
		assertFalse(activity.isFinishing());
		assertTrue(exit.findViewById(R.id.exit).isShown());
		exit.findViewById(R.id.sampurnIcon).performClick();
		assertViewed("market://details?id=com.example.companionapp");
	}

	// Helpers

	void click(int id) {
		activity.findViewById(id).performClick();
		// Idling after each click runs anything the click posted to the main thread.
		shadowOf(getMainLooper()).idle();
	}

	String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * ViewPager lays its pages side by side, so the one on screen is the child whose left edge
	 * equals the current scroll offset.
	 */
	View currentPage() {
		for (int c = 0; c < pager.getChildCount(); c++) {
			if (pager.getChildAt(c).getLeft() == pager.getScrollX()) {
				return pager.getChildAt(c);
			}
		}
		// No child at that offset means the pager has not laid the page out.
		throw new AssertionError("no page at " + pager.getScrollX());
	}

	void assertCountViews(int visibility) {
		// These four views are shown and hidden together with playback.
		for (int id : new int[] { R.id.count, R.id.countText, R.id.duration, R.id.durationText }) {
			assertEquals(visibility, activity.findViewById(id).getVisibility());
		}
	}

	static DataSource rawSource(int raw) {
		// Built the same way as the URI the player is given, so the two compare equal.
		return DataSource.toDataSource("android.resource://com.selrevia.sadhana/" + raw);
	}

	/**
	 * Only calls logged as showAd are counted; setPublisherKey and cacheAds lines are ignored, and
	 * the log keeps growing through the test, so callers compare against an earlier count.
	 */
	static int adsAsked() {
		int asked = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdBuddiz")) {
			asked += item.msg.startsWith("showAd") ? 1 : 0;
		}
		return asked;
	}

	ListView popup(int anchor) {
		click(anchor);
		// Opening the anchor shows a popup window whose content view is the list of menu rows.
		return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	void menuItem(int anchor, int position) {
		ListView list = popup(anchor);
		// The row's own item id is passed so the click looks like a real tap on that row.
		list.performItemClick(null, position, list.getAdapter().getItemId(position));
		shadowOf(getMainLooper()).idle();
	}

	void browserFor(String url) {
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		// Registers a resolver for exactly that view intent; the package and class names only need
		// to exist.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
	}

	void assertViewed(String url) {
		// Each call takes the next intent from the started queue, so assertions must follow the
		// order of the actions.
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(url, started.getDataString());
	}

	void assertShareChooser(String title) {
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(title, chooser.getStringExtra(Intent.EXTRA_TITLE));
		// The chooser must wrap a plain-text send intent whose text contains this app's store
		// link.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(STORE + "com.selrevia.sadhana"));
	}
}
