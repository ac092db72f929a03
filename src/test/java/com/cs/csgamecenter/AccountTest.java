/*
 * Robolectric tests of the account flows: register, password and QQ login, phone binding, password
 * recovery and change, the safety-center page and the input rules. Tests drive real screens and
 * count matching lines in StubServer.LOG before and after an action, so a difference of one means
 * exactly one such request. User names and phone numbers are built from System.nanoTime, so
 * repeated runs rarely reuse one.
 */
package com.cs.csgamecenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONArray;
import com.cs.csgamecenter.application.GameCenterApplication;
import com.cs.csgamecenter.dao.CSDBManager;
import com.cs.csgamecenter.dao.entity.Account;
import com.cs.csgamecenter.entity.UserInfo;
import com.cs.csgamecenter.js.QQLoginJSObject;
import com.cs.csgamecenter.util.CommonUtil;
import com.cs.csgamecenter.util.SharedPreferenceUtil;
import com.cs.csgamecenter.widget.QQLoginDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cs.cs.cleanmaster.ui.CleanCenterActivity;
import stubserver.StubServer;

public class AccountTest extends TestBase {

	/**
	 * The backend message expected after a rejected login.
	 */
	static final String WRONG = "用户名或密码错误";

	static UserInfo info() {
		return GameCenterApplication.getApp().getUserInfo();
	}

	static String screen(Intent i) {
		return i.getComponent().getClassName();
	}

	/** A fresh number; the code request is sent and answered. */
	static BindPhoneActivity askCode(String user, String phone) throws Exception {
		// The user name travels as the userName extra, and the confirmation toast is checked
		// before the screen is returned.
		BindPhoneActivity a = open(BindPhoneActivity.class, new Intent(RuntimeEnvironment.getApplication(), BindPhoneActivity.class).putExtra("userName", user));
		type(a, R.id.et_bindphone_phonenumber, phone);
		click(a, R.id.btn_bindphone_validatecode);
		toast("验证码已发送");
		return a;
	}

	static void bind(BindPhoneActivity a, String code) {
		type(a, R.id.et_bindphone_validate, code);
		click(a, R.id.btn_bindphone_bind);
	}

	static String phone() {
		// Builds 139 plus the last eight decimal digits of nanoTime, zero-padded to eleven digits;
		// a tail of 1234 gives 13900001234.
		return "139" + String.format("%08d", System.nanoTime() % 100000000L);
	}

	static void loginFails(String name, String pwd) throws Exception {
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.ext_login_username, name);
		type(login, R.id.ext_login_password, pwd);
		click(login, R.id.btn_login_login);
		toast(WRONG);
	}

	static long count(String what) {
		// Counting happens under the log's own lock, so the stream never runs while another holder
		// of that lock changes the list.
		synchronized (StubServer.LOG) {
			return StubServer.LOG.stream().filter(l -> l.contains(what)).count();
		}
	}

	@Test
	public void registerChecksLengthThenAutoLogsInToBindPhone() throws Exception {
		RegisterActivity register = open(RegisterActivity.class);
		type(register, R.id.ext_register_username, "abc");
		type(register, R.id.ext_register_password, "secret123");
		click(register, R.id.btn_register_register);
		// "abc" is shorter than the six characters accountRules shows as the minimum, so
		// registration stops at the format check.
		toast(register.getString(R.string.account_format_error));

		// Builds 'r' plus at most eight base-36 characters, since 10^11 is below 36^8. The name
		// therefore stays short of the 21 characters accountRules rejects.
		String name = "r" + Long.toString(System.nanoTime() % 100000000000L, 36);
		type(register, R.id.ext_register_username, name);
		long sent = count("POST https://s.gamecenter.example/api/register.php");
		click(register, R.id.btn_register_register);
		// Registration starts LoginActivity with autoLogin set. Opening that intent logs in, and
		// the new account, whose phone is empty, is sent on to BindPhoneActivity.
		Intent auto = started();
		assertEquals(sent + 1, count("POST https://s.gamecenter.example/api/register.php")); // the password in a form over TLS
		assertEquals(LoginActivity.class.getName(), screen(auto));
		assertTrue(auto.getBooleanExtra("autoLogin", false));
		open(LoginActivity.class, auto);
		Intent next = started();
		assertEquals(BindPhoneActivity.class.getName(), screen(next));
		assertEquals(name, next.getStringExtra("userName"));
		assertEquals(name, info().getUsername());
		assertEquals("", info().getPhone());
	}

	@Test
	public void loginShowsBackendMessageThenStoresAccountCookieAndOpensMain() throws Exception {
		// A rejected login leaves the application without user info.
		loginFails("nosuchuser1", "test123456");
		assertNull(info());

		long sent = count("POST https://s.gamecenter.example/users/users_do.php do=login");
		// One login POST should store the account with its password and session id. It should also
		// save the cookie list as JSON in the loginCookie preference and return a masked phone.
		Intent next = login("testuser1", "test123456");
		assertEquals(MainActivity.class.getName(), screen(next));
		assertEquals(sent + 1, count("POST https://s.gamecenter.example/users/users_do.php do=login"));
		Account account = CSDBManager.getInstance(RuntimeEnvironment.getApplication()).findLastAccount();
		assertEquals("testuser1", account.getUserName());
		assertEquals("test123456", account.getPassword());
		assertFalse(account.getSessionId().isEmpty());
		JSONArray cookies = JSONArray.parseArray((String) SharedPreferenceUtil.getPreference(RuntimeEnvironment.getApplication(), "loginCookie", ""));
		assertTrue(cookies.contains("PHPSESSID=" + account.getSessionId()));
		assertEquals("testuser1", info().getUsername());
		assertEquals("138****8000", info().getPhone());
	}

	@Test
	public void qqLoginPageCallbackLogsInAndClosesDialog() throws Exception {
		LoginActivity login = open(LoginActivity.class);
		click(login, R.id.btn_login_qq);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof QQLoginDialog && dialog.isShowing());
		WebView web = (WebView) dialog.findViewById(R.id.wv_qq_login);
		assertEquals(QQLoginDialog.URL, shadowOf(web).getLastLoadedUrl());

		// what the page's script does: POST the form, hand the reply to window.qqlogin.qqCallback
		HttpURLConnection c = (HttpURLConnection) new URL(QQLoginDialog.URL).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream o = c.getOutputStream()) {
			o.write("do=qq_login&qq=123456789&password=qqpass1".getBytes("UTF-8"));
		}
		String reply;
		try (Scanner s = new Scanner(c.getInputStream(), "UTF-8")) {
			// \A matches only the start of input, so next() returns the whole body as one token.
			reply = s.useDelimiter("\\A").next();
		}
		((QQLoginJSObject) shadowOf(web).getJavascriptInterface("qqlogin")).qqCallback(reply);

		Intent next = started();
		assertEquals(BindPhoneActivity.class.getName(), screen(next));
		// QQ accounts are stored as qq_ followed by the QQ number.
		assertEquals("qq_123456789", CSDBManager.getInstance(login).findLastAccount().getUserName());
		assertEquals("qq_123456789", info().getUsername());
		waitFor(() -> !dialog.isShowing());
	}

	@Test
	public void mainButtonsOpenEveryScreen() throws Exception {
		Class<?>[] screens = {ActiveActivity.class, BossAlarmClockActivity.class, PackageActivity.class, GameDownloadActivity.class,
				SafetyCenterActivity.class, HangUpActivity.class, CleanCenterActivity.class, AboutActivity.class};
		ViewGroup menu = (ViewGroup) open(MainActivity.class).findViewById(R.id.llayout_main_menu);
		// Equal counts make sure every menu entry is clicked and that the screens order matches
		// the layout's children.
		assertEquals(screens.length, menu.getChildCount());
		for (int i = 0; i < screens.length; i++) {
			menu.getChildAt(i).performClick();
			assertEquals(screens[i].getName(), screen(started()));
		}
	}

	@Test
	public void bindPhoneRejectsWrongCodeThenBindsAndOpensMain() throws Exception {
		String name = newUser(), phone = phone();
		BindPhoneActivity a = askCode(name, phone);
		String code = code(phone);
		// Picks a code that cannot match: 111111 when the real code is 000000, else 000000.
		bind(a, code.equals("000000") ? "111111" : "000000");
		toast("验证码错误");
		assertNull(shadowOf(a).getNextStartedActivity());

		bind(a, code);
		assertEquals(MainActivity.class.getName(), screen(started()));
		// The stored phone is the masked form of the number just bound.
		assertEquals(CommonUtil.getNotCompletePhoneNumber(phone), info().getPhone());
		assertTrue(a.isFinishing());
	}

	@Test
	public void findPasswordByPhoneCodeSetsNewPassword() throws Exception {
		String name = newUser(), phone = phone();
		bind(askCode(name, phone), code(phone));
		toast("绑定成功");
		started();

		// Codes sent to this phone are counted first, so the check below proves exactly one new
		// code went out.
		long codes = count("code " + phone + " ");
		FindPasswordActivity f = open(FindPasswordActivity.class);
		type(f, R.id.ext_modifypwd_username, name);
		click(f, R.id.btn_modifypwd_getphonenumber);
		// The form changes in steps: the code field appears after the user lookup, and the
		// new-password fields replace it once the code is accepted.
		waitFor(() -> f.findViewById(R.id.ext_modifypwd_validatecode) != null);
		assertEquals(codes + 1, count("code " + phone + " "));
		type(f, R.id.ext_modifypwd_validatecode, code(phone));
		click(f, R.id.btn_modifypwd_checkvalidatecode);
		waitFor(() -> f.findViewById(R.id.ext_modifypwd_newpwd) != null && f.findViewById(R.id.ext_modifypwd_validatecode) == null);
		type(f, R.id.ext_modifypwd_newpwd, "found456");
		type(f, R.id.ext_modifypwd_repeatnewpwd, "found456");
		long sent = count("POST https://www.gamesite.example/getpass.php do=cellphone");
		click(f, R.id.btn_modifypwd_setnewpwd);
		waitFor(f::isFinishing);
		toast("密码重置成功");
		assertEquals(sent + 1, count("POST https://www.gamesite.example/getpass.php do=cellphone"));

		// The old password no longer works and the new one does; the cookie preference then holds
		// only the new session.
		loginFails(name, "secret123");
		assertEquals(MainActivity.class.getName(), screen(login(name, "found456")));
		String sid = CSDBManager.getInstance(f).findLastAccount().getSessionId();
		assertEquals("[\"PHPSESSID=" + sid + "\"]", SharedPreferenceUtil.getPreference(f, "loginCookie", ""));
	}

	@Test
	public void modifyPasswordChecksRepeatThenOldThenChanges() throws Exception {
		String name = newUser();
		// The mismatched repeat is rejected without a request. Only the old-password check reaches
		// the server, so the total grows by one.
		long calls = count("POST https://s.gamecenter.example/users/users_do.php do=modify_pwd");
		ModifyPasswordActivity m = open(ModifyPasswordActivity.class);
		type(m, R.id.ext_modifypwd_oldpwd, "secret123");
		type(m, R.id.ext_modifypwd_newpwd, "changed1");
		type(m, R.id.ext_modifypwd_repeatnewpwd, "changed2");
		click(m, R.id.btn_modifypwd_positive);
		toast("密码输入不一致");

		type(m, R.id.ext_modifypwd_oldpwd, "notmine1");
		type(m, R.id.ext_modifypwd_repeatnewpwd, "changed1");
		click(m, R.id.btn_modifypwd_positive);
		toast("原密码错误");
		assertEquals(calls + 1, count("POST https://s.gamecenter.example/users/users_do.php do=modify_pwd"));
		assertFalse(m.isFinishing());

		type(m, R.id.ext_modifypwd_oldpwd, "secret123");
		click(m, R.id.btn_modifypwd_positive);
		toast("密码修改成功");
		assertTrue(m.isFinishing());
		// The changed password logs in, and this user lands on BindPhoneActivity rather than
		// MainActivity.
		assertEquals(BindPhoneActivity.class.getName(), screen(login(name, "changed1")));
	}

	@Test
	public void safetyCenterOpensSelfServicePageWithSessionCookie() throws Exception {
		login("testuser1", "test123456");
		click(open(SafetyCenterActivity.class), R.id.rlayout_self);
		Intent self = started();
		assertEquals(SelfActivity.class.getName(), screen(self));
		SelfActivity a = open(SelfActivity.class, self);
		// The page is loaded over plain http, and the WebView cookie store must already hold the
		// login's PHPSESSID for that address.
		String url = "http://s.gamecenter.example/users/self.php";
		assertEquals(url, shadowOf((WebView) a.findViewById(R.id.wv_active_detail)).getLastLoadedUrl());
		assertEquals("自助安全查询", a.mTxtTitle.getText().toString());
		String sid = CSDBManager.getInstance(a).findLastAccount().getSessionId();
		assertTrue(CookieManager.getInstance().getCookie(url).contains("PHPSESSID=" + sid));
	}

	@Test
	public void accountRules() {
		// 13800138000 passes; a 12 prefix, ten or twelve digits, and null fail.
		assertTrue(CommonUtil.isPhoneNumber("13800138000"));
		assertFalse(CommonUtil.isPhoneNumber("12800138000"));
		assertFalse(CommonUtil.isPhoneNumber("1380013800"));
		assertFalse(CommonUtil.isPhoneNumber("138001380001"));
		assertFalse(CommonUtil.isPhoneNumber(null));
		// Six characters and an underscore pass; five or twenty-one characters, a hyphen, and null
		// fail.
		assertTrue(CommonUtil.isUserNameCorrect("user_01"));
		assertTrue(CommonUtil.isUserNameCorrect("abcdef"));
		assertFalse(CommonUtil.isUserNameCorrect("abcde"));
		assertFalse(CommonUtil.isUserNameCorrect("a23456789012345678901"));
		assertFalse(CommonUtil.isUserNameCorrect("user-01"));
		assertFalse(CommonUtil.isUserNameCorrect(null));
		// Masking keeps the first three and last four digits: 13800138000 becomes 138****8000.
		assertEquals("138****8000", CommonUtil.getNotCompletePhoneNumber("13800138000"));
	}
}
