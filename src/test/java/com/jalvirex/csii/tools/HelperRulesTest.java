package com.jalvirex.csii.tools;

import static org.junit.Assert.*;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.widget.Button;
import android.widget.EditText;

import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.adf.invocation.results.DefaultResults;
import com.jalvirex.csii.AppTest;
import com.melvitix.activitys.MoreUserInfoActivity;

/**
 * The rules of the app's helpers as their screens use them, where the job tests leave a branch
 * out: the e-mail check's length limit (the profile screen passes 50).
 */
public class HelperRulesTest extends AppTest {
	private final MemberCache cache = DataCache.getInstance().getCache();

	@Test
	public void profileTakesAnEmailOfFiftyCharactersButNotFiftyOne() throws Exception {
		Parameter p = new Parameter();
		p.addParameter("funcid", "205005");
		p.addParameter("login_id", newUser());
		p.addParameter("password", "123456");
		DefaultResults r = call(p);
		HashMap<String, String> login = new HashMap<String, String>();
		login.put("user_id", r.getString("user_id"));
		cache.addCacheItem("loginList", login);
		cache.addCacheItem("unique_key", r.getString("unique_key"));
		MoreUserInfoActivity screen = Robolectric.buildActivity(MoreUserInfoActivity.class).setup().get();
		Button edit = screen.getmEditProfile();
		EditText email = screen.getmEmail();
		final String fifty = "a.b-c_d" + "xxxxxxxxxxxxxxxxxxxxxxxxxxx" + "@mail.c-d.com.cn"; // 34 + 16

		edit.performClick(); // 编辑 -> 完成
		email.setText("x" + fifty);
		edit.performClick();
		assertEquals("您输入的邮箱地址格式不正确，请重新输入", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();

		edit.performClick();
		email.setText(fifty);
		edit.performClick();
		assertNull(ShadowToast.getTextOfLatestToast());
		final Parameter info = new Parameter();
		info.addParameter("funcid", "205024");
		info.addParameter("user_id", login.get("user_id"));
		info.addParameter("unique_key", r.getString("unique_key"));
		waitFor(() -> fifty.equals(call(info).getString("email")));
	}
}
