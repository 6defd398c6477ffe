/*
 * Supplies a ViewPager with one inflated page per drawable id, showing that image. Only on the
 * last page is the button shown; tapping it starts MainActivity with CLEAR_TOP and SINGLE_TOP,
 * then finishes the activity hosting the guide. Each page is added to the container when it is
 * instantiated and removed when it is destroyed. The inflated page view itself is the key object,
 * which isViewFromObject compares by identity.
 */
package com.melvitix.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.melvitix.activitys.MainActivity;
import com.jalvirex.csii.R;

/**
 * Pages of the user guide, one image each. The button is shown on the last page only; it opens
 * the main screen (reusing it when the guide was opened from there) and closes the guide.
 */
public class UserGuideAdapter extends PagerAdapter {

	private Context mContext;
	private int[] mDrawableIds;
	private LayoutInflater mInflater;

	public UserGuideAdapter(Context context, int[] drawableIds) {
		this.mContext = context;
		this.mDrawableIds = drawableIds;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null array gives zero pages, so the pager shows nothing instead of failing on the
		// length.
		return mDrawableIds == null ? 0 : mDrawableIds.length;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = mInflater.inflate(R.layout.vp_item_user_guide, container, false);
		ImageView image = (ImageView) page.findViewById(R.id.iv_user_guide_img);
		Button button = (Button) page.findViewById(R.id.btn_user_guide_bottom);
		image.setImageResource(mDrawableIds[position]);
		// With three ids only position 2 shows the button; with a single id, position 0 is both
		// the first and the last page.
		if (position == mDrawableIds.length - 1) {
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, MainActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					// mContext must be an Activity, because the listener casts it in order to
					// finish the guide after starting the main screen.
					mContext.startActivity(intent);
					((Activity) mContext).finish();
				}
			});
		} else {
			button.setVisibility(View.GONE);
		}
		// The page is added here because destroyItem removes the same view object that this method
		// returns.
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
