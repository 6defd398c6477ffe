package com.melvitix.activitys;

import static org.junit.Assert.*;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import android.content.Intent;
import android.widget.TextView;
import com.jalvirex.csii.AppTest;

public class SmokeTest extends AppTest {
	@Test
	public void launches() throws Exception {
		LaunchActivity a = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		TextView v = (TextView) a.findViewById(com.jalvirex.csii.R.id.tv_version);
		assertEquals("版本: 1.0", v.getText().toString());
		waitFor(() -> Shadows.shadowOf(a).getNextStartedActivity() != null || a.isFinishing());
		System.out.println("finishing=" + a.isFinishing());
	}
}
