/*
 * Supplies a ViewPager with one page per entry of the parallel title and image arrays, sized by
 * title's length. Each page is inflated, filled, added to the container and returned as its own
 * key, which isViewFromObject matches by identity and destroyItem removes.
 */
package com.selrevia.sadhana;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One pager page per mantra: page i shows image[i] above title[i].
 */
public class ViewPagerAdapter extends PagerAdapter {

	Context context;
	String title[];
	int image[];

	public ViewPagerAdapter(Context context, String[] title, int[] image) {
		this.context = context;
		this.title = title;
		this.image = image;
	}

	@Override
	public int getCount() {
		return title.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Inflating with attachToRoot false returns the page itself rather than the container, so
		// the object handed back below is the view that destroyItem later removes.
		View itemView = LayoutInflater.from(context).inflate(R.layout.viewpager_item, container, false);
		((ImageView) itemView.findViewById(R.id.image)).setImageResource(image[position]);
		((TextView) itemView.findViewById(R.id.title)).setText(title[position]);
		container.addView(itemView);
		return itemView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
