/*
 * Tests drive the account screens reached from the more tab of the main screen under Robolectric,
 * then check toasts, views, the data cache and the stored login rows. Each test starts as a guest
 * from more(), and most first create an account with newUser(). Results are then confirmed
 * straight against the server with serverLogin() and account(). Toasts from checks the screen
 * makes on the spot are read at once with getTextOfLatestToast. Toasts that follow a server reply
 * are awaited with toast(). State shared between steps lives in the DataCache entries loginList,
 * userInfoList and unique_key, the "login" category in PropertiesDao and the UPDATE_HISTORY
 * preferences.
 */
package com.melvitix.activitys;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioGroup;

import com.jalvirex.csii.DbHelper.PropertiesDao;
import com.jalvirex.csii.R;
import com.jalvirex.csii.application.MyApplication;
import com.jalvirex.sidiinfo.v3.security.NewResetPasswordActivity;

/**
 * Jobs M1-M7, M13 and M14 (the account) from the more tab of the main screen, against the server
 * replacement.
 */
public class AccountJobsTest extends AccountSteps {

	// ---- M1

	@Test
	public void morePageShowsGuestAndHints() throws Exception {
		// Written before more() builds the main screen, so that both the update mark and the
		// system-message hint asserted below have their flags set.
		app().getSharedPreferences("UPDATE_HISTORY", Context.MODE_PRIVATE).edit()
				.putBoolean("SETTING_HAVE_NEW_UPDATE", true).putBoolean("have_new_sys_msg", true).commit();
		// more() arrives from the launcher with nobody logged in, hence the guest name and the
		// login/register label.
		MainActivity main = more();
		assertEquals("游客", text(main, R.id.user_name));
		assertEquals("登录/注册", text(main, R.id.user_login));
		assertEquals(View.VISIBLE, main.findViewById(R.id.btn_user_register).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.iv_have_new_update).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.tv_sys_msg_new_hint).getVisibility());
	}

	// ---- M2

	@Test
	public void loginChecksFieldsAndAccount() throws Exception {
		String user = newUser();
		MainActivity main = more();
		// next() waits until the click has started a screen, checks its class and builds it from
		// the started intent.
		click(main, R.id.user_login);
		MoreUserLoginActivity login = next(main, MoreUserLoginActivity.class);
		// With only the password filled, the empty user name is reported first, and it is reported
		// without any wait.
		type(login, R.id.user_password_edt, "123456");
		click(login, R.id.login_button);
		assertEquals("用户名不能为空！", ShadowToast.getTextOfLatestToast());
		type(login, R.id.user_name_edt, user);
		type(login, R.id.user_password_edt, "");
		click(login, R.id.login_button);
		assertEquals("密码不能为空！", ShadowToast.getTextOfLatestToast());
		// A wrong password goes to the server, so toast() waits for the reply instead of reading
		// the latest toast at once.
		type(login, R.id.user_password_edt, "654321");
		click(login, R.id.login_button);
		toast("密码错误，登录失败！");
		// phone() returns a number no account has, so the server reports an unknown user.
		type(login, R.id.user_name_edt, phone());
		click(login, R.id.login_button);
		toast("用户不存在，登录失败！");
		type(login, R.id.user_name_edt, user);
		type(login, R.id.user_password_edt, "123456");
		click(login, R.id.login_button);
		// The login screen finishes once login succeeds, and only then is its next started screen
		// looked for.
		waitFor(() -> login.isFinishing());
		MainActivity after = next(login, MainActivity.class);
		((RadioGroup) after.findViewById(R.id.rg_bottom_info)).check(R.id.tb_more);
		assertEquals(user, text(after, R.id.user_name));
		assertEquals("切换账户", text(after, R.id.user_login));
		assertEquals(View.GONE, after.findViewById(R.id.btn_user_register).getVisibility());
		assertEquals(View.GONE, after.findViewById(R.id.tv_splash).getVisibility());
	}

	// ---- M3

	@Test
	public void quickRegisterTextsPasswordThenLogsIn() throws Exception {
		String phone = phone();
		MainActivity main = more();
		click(main, R.id.btn_user_register);
		QuickRegisterActivity quick = next(main, QuickRegisterActivity.class);
		// Dropping the first digit leaves ten digits, so "13700000042" becomes "3700000042" and
		// fails the format check locally.
		type(quick, R.id.et_phone_num, phone.substring(1));
		click(quick, R.id.btn_get_password);
		assertEquals("您输入的手机号格式不正确，请重新输入", ShadowToast.getTextOfLatestToast());
		type(quick, R.id.et_phone_num, phone);
		click(quick, R.id.btn_get_password);
		toast("密码短信已经发送成功，请您注意查收");
		// Stripping every non-digit from the text message leaves just the password digits the app
		// must be given.
		String password = server.lastSms(phone).replaceAll("\\D", "");
		// The appended "0" makes the password one digit too long, so it can never match.
		type(quick, R.id.et_password, password + "0");
		click(quick, R.id.btn_register);
		assertEquals("您输入的密码不正确，请重新输入", ShadowToast.getTextOfLatestToast());
		type(quick, R.id.et_password, password);
		click(quick, R.id.btn_register);
		toast("您已经成功完成注册");
		waitFor(() -> quick.isFinishing());
		next(quick, MainActivity.class);
		// Quick registration also logs in, so loginList in the cache holds the new phone as
		// login_id.
		assertEquals(phone, ((Map<?, ?>) cached("loginList")).get("login_id"));
	}

	/**
	 * A number that already has an account still gets a password text, and the refusal comes only
	 * at the register step.
	 */
	@Test
	public void quickRegisterRefusesRegisteredPhone() throws Exception {
		String phone = newUser();
		MainActivity main = more();
		click(main, R.id.btn_user_register);
		QuickRegisterActivity quick = next(main, QuickRegisterActivity.class);
		type(quick, R.id.et_phone_num, phone);
		click(quick, R.id.btn_get_password);
		toast("密码短信已经发送成功，请您注意查收");
		type(quick, R.id.et_password, server.lastSms(phone).replaceAll("\\D", ""));
		click(quick, R.id.btn_register);
		toast("此手机号已经被注册，注册失败");
		// After the refusal the progress dialog must be closed, and the old password still logs in
		// (error code 0).
		assertFalse(quick.getmProgressDialog().isShowing());
		assertEquals(0, serverLogin(phone, "123456"));
	}

	// ---- M4

	@Test
	public void fullRegisterFormFromMorePage() throws Exception {
		String phone = phone();
		MainActivity main = more();
		// tv_splash opens the full registration form rather than quick registration.
		click(main, R.id.tv_splash);
		MoreUserRegisterActivity form = next(main, MoreUserRegisterActivity.class);
		type(form, R.id.user_login_name_edt, "u" + phone);
		type(form, R.id.user_login_password_edt, "abc123");
		type(form, R.id.user_login_password_edt_two, "abc123");
		type(form, R.id.et_nick_name, "小明");
		type(form, R.id.et_phone_num, phone);
		// The email is left empty on purpose, so the first click is refused as incomplete.
		click(form, R.id.btn_register);
		assertEquals("请您输入完整的注册信息！", ShadowToast.getTextOfLatestToast());
		type(form, R.id.et_email, "xm@example.com");
		click(form, R.id.btn_register);
		toast("注册成功!");
		// A successful registration goes back to the main screen with CLEAR_TOP set but does not
		// log in, so loginList stays empty.
		Intent back = shadowOf(form).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		assertNull(cached("loginList"));
		assertEquals(0, serverLogin("u" + phone, "abc123"));
	}

	/**
	 * Each refusal below leaves the form open, and the form must start no screen.
	 */
	@Test
	public void fullRegisterFormServerRefusals() throws Exception {
		String taken = newUser();
		MainActivity main = more();
		click(main, R.id.tv_splash);
		MoreUserRegisterActivity form = next(main, MoreUserRegisterActivity.class);
		type(form, R.id.user_login_name_edt, taken);
		type(form, R.id.user_login_password_edt, "abc123");
		// The confirmation differs by one character, and this case is awaited with toast().
		type(form, R.id.user_login_password_edt_two, "abc124");
		type(form, R.id.et_nick_name, "小明");
		type(form, R.id.et_email, "xm@example.com");
		type(form, R.id.et_phone_num, phone());
		click(form, R.id.btn_register);
		toast("两次输入的密码不相同，请重新输入！");
		type(form, R.id.user_login_password_edt_two, "abc123");
		click(form, R.id.btn_register);
		toast("登录名已存在，请重新输入!");
		// The register click below is the request given this failure, and the app must answer it
		// with the busy message and close its progress dialog.
		server.failNext("205030", -1);
		click(form, R.id.btn_register);
		toast("系统繁忙，请稍后再试");
		assertFalse(form.getProgressDialog().isShowing());
		assertNull(shadowOf(form).getNextStartedActivity());
	}

	// ---- M5

	@Test
	public void forgottenPasswordResetWithTextedCode() throws Exception {
		String user = newUser();
		MainActivity main = more();
		click(main, R.id.user_login);
		MoreUserLoginActivity login = next(main, MoreUserLoginActivity.class);
		click(login, R.id.btn_forget_pwd);
		ResetPasswordActivity reset = next(login, ResetPasswordActivity.class);
		type(reset, R.id.et_phone_num, user.substring(1));
		click(reset, R.id.btn_get_valid_code);
		assertEquals("您输入的手机号格式不正确，请重新输入", ShadowToast.getTextOfLatestToast());
		// An unknown number still starts the resend countdown: the button stops taking clicks, and
		// once 60 seconds of main-looper time pass its label is restored.
		type(reset, R.id.et_phone_num, phone());
		click(reset, R.id.btn_get_valid_code);
		toast("手机号码不存在");
		assertFalse(reset.findViewById(R.id.btn_get_valid_code).isClickable());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("获取验证码", text(reset, R.id.btn_get_valid_code));

		type(reset, R.id.et_phone_num, user);
		click(reset, R.id.btn_get_valid_code);
		waitFor(() -> server.lastSms(user) != null);
		// The code is taken as the first run of six digits in the text sent to the account's
		// number.
		Matcher sms = Pattern.compile("\\d{6}").matcher(server.lastSms(user));
		assertTrue(sms.find());
		String code = sms.group();
		// the app reads the same code out of the DES/MD5-coded security_code
		waitFor(() -> code.equals(MyApplication.validCode));
		// This picks a code that is surely wrong: "000000", or "000001" when the real code is
		// "000000".
		type(reset, R.id.et_valid_code, code.equals("000000") ? "000001" : "000000");
		click(reset, R.id.next);
		assertEquals("验证码有误或者已经失效", ShadowToast.getTextOfLatestToast());
		type(reset, R.id.et_valid_code, code);
		click(reset, R.id.next);
		NewResetPasswordActivity step2 = next(reset, NewResetPasswordActivity.class);
		// The second step shows the phone number the code was checked for.
		assertEquals(user, text(step2, R.id.phone_tv));
		type(step2, R.id.new_pwd_et, "abc123");
		type(step2, R.id.new_pwd_confirm_et, "abc124");
		// Mismatched new passwords are refused locally on the second step.
		click(step2, R.id.next);
		assertEquals("密码输入有误", ShadowToast.getTextOfLatestToast());
		type(step2, R.id.new_pwd_confirm_et, "abc123");
		click(step2, R.id.next);
		toast("密码重置成功");
		assertTrue(step2.isFinishing());
		// The server now accepts the new password for the account.
		assertEquals(0, serverLogin(user, "abc123"));
	}

	// ---- M6

	@Test
	public void profileShowsAccountAndEditsEmail() throws Exception {
		MainActivity guest = more();
		click(guest, R.id.user_info_lay);
		// A guest tapping the profile area gets a toast, and no profile screen opens.
		assertEquals(" 请您登录后再查看个人资料! ", ShadowToast.getTextOfLatestToast());
		String user = newUser();
		MainActivity main = login(guest, user, "123456");
		click(main, R.id.user_info_lay);
		MoreUserInfoActivity info = next(main, MoreUserInfoActivity.class);
		assertEquals(user, text(info, R.id.user_info_name));
		assertEquals(user, text(info, R.id.user_info_phone));
		// The email field stays disabled until edit mode is entered, and the button then reads
		// "完成".
		assertFalse(info.findViewById(R.id.user_email).isEnabled());
		click(info, R.id.btn_edit_profile);
		assertEquals("完成", text(info, R.id.btn_edit_profile));
		// "someone@example" has no dot after the @ part, so the email check refuses it locally.
		type(info, R.id.user_email, "someone@example");
		click(info, R.id.btn_edit_profile);
		assertEquals("您输入的邮箱地址格式不正确，请重新输入", ShadowToast.getTextOfLatestToast());
		// Per the assertion below, after the refused save this click leaves the field editable
		// again.
		click(info, R.id.btn_edit_profile);
		assertTrue(info.findViewById(R.id.user_email).isFocusableInTouchMode()); // a second round takes typing
		type(info, R.id.user_email, "someone@example.com");
		click(info, R.id.btn_edit_profile);
		toast("您的基本信息已经修改成功");
		// account() reads the email the server now holds for the logged-in user id.
		assertEquals("someone@example.com", account(userId()).get("email"));
	}

	// ---- M7

	@Test
	public void changePasswordChecksFieldsThenOldPassword() throws Exception {
		String user = newUser();
		MainActivity main = login(more(), user, "123456");
		click(main, R.id.user_info_lay);
		MoreUserInfoActivity info = next(main, MoreUserInfoActivity.class);
		click(info, R.id.lab_info_pass);
		// Tapping the password label reveals the change-password panel.
		assertEquals(View.VISIBLE, info.findViewById(R.id.layer_modPass).getVisibility());
		type(info, R.id.et_old_pwd, "123456");
		type(info, R.id.et_new_pwd, "abc123");
		// The confirmation is still empty, so the change is refused as incomplete without a server
		// call.
		click(info, R.id.but_modfiypwd);
		assertEquals("提示: 修改信息不完整！", ShadowToast.getTextOfLatestToast());
		type(info, R.id.et_confirm_pwd, "abc124");
		click(info, R.id.but_modfiypwd);
		assertEquals("提示：新密码与确认密码输入不一致！", ShadowToast.getTextOfLatestToast());
		// With matching new passwords, only the server can report the wrong old password.
		type(info, R.id.et_old_pwd, "654321");
		type(info, R.id.et_confirm_pwd, "abc123");
		click(info, R.id.but_modfiypwd);
		toast("提示：原密码输入错误！");
		type(info, R.id.et_old_pwd, "123456");
		click(info, R.id.but_modfiypwd);
		toast("密码修改成功！");
		// On success the panel hides and its fields are cleared.
		assertEquals(View.GONE, info.findViewById(R.id.layer_modPass).getVisibility());
		assertEquals("", text(info, R.id.et_new_pwd));
		endJobs();
		assertEquals(0, serverLogin(user, "abc123"));
		// the next start logs in by itself with the new password
		MainActivity restarted = next(Robolectric.buildActivity(LaunchActivity.class).setup().get(), MainActivity.class);
		assertEquals(user, text(restarted, R.id.user_name));
	}

	// ---- M13

	@Test
	public void logoutClearsLoginAndRelabels() throws Exception {
		MainActivity guest = more();
		// Logging out as a guest is refused with a toast.
		click(guest, R.id.but_exit_app);
		assertEquals("您当前未登录，无须注销", ShadowToast.getTextOfLatestToast());
		MainActivity main = login(guest, newUser(), "123456");
		// A login leaves rows in the "login" category, and logging out must remove them.
		assertFalse(new PropertiesDao(main).queryByCategory("login").isEmpty());
		click(main, R.id.but_exit_app);
		assertEquals("您已经退出当前登录", ShadowToast.getTextOfLatestToast());
		assertEquals("登录", text(main, R.id.user_login));
		assertEquals("游客", text(main, R.id.user_name));
		// back on the more page later, the guest's register entries show again
		new Instrumentation().callActivityOnStop(main);
		new Instrumentation().callActivityOnStart(main);
		assertEquals(View.VISIBLE, main.findViewById(R.id.btn_user_register).getVisibility());
		// Logging out empties both the cached loginList and the stored login rows.
		assertNull(cached("loginList"));
		assertTrue(new PropertiesDao(main).queryByCategory("login").isEmpty());
	}

	// ---- M14

	@Test
	public void loginElsewhereForcesLogout() throws Exception {
		String user = newUser();
		MainActivity main = login(more(), user, "123456");
		String id = userId();
		endJobs(); // the new main screen's requests are answered while the key is good
		// the same account logs in a second time, so the app's key goes stale
		assertEquals(0, serverLogin(user, "123456"));
		click(main, R.id.user_info_lay);
		MoreUserInfoActivity info = next(main, MoreUserInfoActivity.class);
		// Saving the profile sends a request with the app's now-stale key.
		click(info, R.id.btn_edit_profile);
		type(info, R.id.user_email, "someone@example.com");
		click(info, R.id.btn_edit_profile);
		AlertDialog dialog = dialog(info.getString(R.string.current_acc_login_other_place));
		// The dialog cannot be dismissed, and before any choice the login is already cleared:
		// loginList is gone, unique_key is emptied and no login rows remain. The email change
		// never reached the account.
		assertFalse(shadowOf(dialog).isCancelable());
		assertNull(cached("loginList"));
		assertEquals("", cached("unique_key"));
		assertTrue(new PropertiesDao(info).queryByCategory("login").isEmpty());
		assertEquals("", account(id).get("email"));
		// Confirming the dialog opens the login screen.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		next(info, MoreUserLoginActivity.class);
	}
}
