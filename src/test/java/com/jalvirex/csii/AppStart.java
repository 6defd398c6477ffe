package com.jalvirex.csii;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melvitix.activitys.LaunchActivity;
import com.melvitix.activitys.MainActivity;

/**
 * The host's part of the README's start command: starts the launcher as Android does, follows the
 * screens it opens (the guide on a first run, then the main screen and its tabs) and prints what
 * each screen shows. Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
public class AppStart extends AppTest {

	@Test
	public void start() throws Exception {
		Activity screen = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		while (!(screen instanceof MainActivity)) {
			final Activity current = screen;
			final Intent[] next = new Intent[1];
			final ViewPager guide = (ViewPager) current.findViewById(R.id.vp_user_guide);
			if (guide != null) {
				// the guide: page to its last image, whose button goes on to the main screen
				guide.setCurrentItem(guide.getAdapter().getCount() - 1);
				settle(100);
			}
			print(current);
			if (guide != null) {
				for (int i = 0; i < guide.getChildCount(); i++) {
					View b = guide.getChildAt(i).findViewById(R.id.btn_user_guide_bottom);
					if (b != null && b.getVisibility() == View.VISIBLE) {
						b.performClick();
					}
				}
			}
			waitFor(() -> (next[0] = shadowOf(current).getNextStartedActivity()) != null);
			screen = Robolectric.buildActivity(Class.forName(next[0].getComponent().getClassName())
					.asSubclass(Activity.class), next[0]).setup().get();
		}
		RadioGroup tabs = (RadioGroup) screen.findViewById(R.id.rg_bottom_info);
		for (int tab : new int[] { R.id.tb_info, R.id.tb_conjuncture, R.id.tb_subscription, R.id.tb_more }) {
			tabs.check(tab);
			settle(3000);
			print(screen);
		}
	}

	private static void print(Activity screen) {
		System.out.println("==== " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView(), "");
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), view instanceof android.widget.AdapterView ? indent + "  " : indent);
			}
		}
	}
}
