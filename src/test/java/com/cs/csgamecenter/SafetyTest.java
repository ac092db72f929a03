/*
 * Exercises the account safety screens against StubServer, each test on a fresh account from
 * newUser. It covers the safety centre's risk tip and the dialog that clears it, locking and
 * unlocking, setting and changing the security question, and the hang-up switch with its offline
 * push notice. Results are read from toasts through toast(), from view text and drawable colour,
 * and from preferences. They are also read from the user info that a new log-in refreshes, and
 * from the StubServer request log.
 */
package com.cs.csgamecenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.csgamecenter.application.GameCenterApplication;
import com.cs.csgamecenter.util.SharedPreferenceUtil;
import com.cs.csgamecenter.widget.AccountDangerDialog;
import com.igexin.sdk.PushManager;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Safety centre, lock, security question, hang-up. */
public class SafetyTest extends TestBase {

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Reads the solid fill of the ImageView's GradientDrawable as a full ARGB int; the cast throws
	 * if the drawable is of another kind.
	 */
	static int color(Activity a, int id) {
		return ((GradientDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getColor().getDefaultColor();
	}

	/**
	 * Counts logged requests whose line ends with the given text; it locks the log as code() does,
	 * so the list does not change while it is streamed.
	 */
	static long calls(String what) {
		synchronized (StubServer.LOG) {
			return StubServer.LOG.stream().filter(l -> l.endsWith(what)).count();
		}
	}

	@Test
	public void safetyCentreShowsRiskClearsItAndOpensLinks() throws Exception {
		String name = newUser();
		LoginActivity bad = open(LoginActivity.class);
		type(bad, R.id.ext_login_username, name);
		type(bad, R.id.ext_login_password, "wrongpass1");
		// One failed log-in precedes the real one; the safety centre opened after it is expected
		// to report risk.
		click(bad, R.id.btn_login_login);
		toast("用户名或密码错误");
		login(name, "secret123");
		SafetyCenterActivity safety = open(SafetyCenterActivity.class);
		assertEquals("您的账号存在风险", text(safety, R.id.txt_account_safetytips));
		assertEquals(0xFFF44336, color(safety, R.id.img_account_safetytips));
		// The safety centre is expected to open this dialog by itself; no click precedes the
		// lookup.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof AccountDangerDialog && dialog.isShowing());
		dialog.findViewById(R.id.btn_account_positive).performClick();
		toast("已解除登录异常");
		assertEquals("您的账号暂无风险", text(safety, R.id.txt_account_safetytips));
		assertEquals(0xFF4CAF50, color(safety, R.id.img_account_safetytips));
		// links and screens are parallel arrays: link i must start screen i, so their orders must
		// match.
		int[] links = {R.id.rlayout_moditypwd, R.id.rlayout_lock, R.id.rlayout_setpwdprotected};
		Class<?>[] screens = {ModifyPasswordActivity.class, LockAccountActivity.class, PasswordProtectionActivity.class};
		for (int i = 0; i < links.length; i++) {
			click(safety, links[i]);
			assertEquals(screens[i].getName(), started().getComponent().getClassName());
		}
		login(name, "secret123"); // the backend has cleared the risk
		assertEquals("0", GameCenterApplication.getApp().getUserInfo().getIsLoginError());
	}

	@Test
	public void lockThenUnlockAccount() throws Exception {
		newUser();
		LockAccountActivity lock = open(LockAccountActivity.class);
		toast("账号未锁定");
		assertFalse(((CheckBox) lock.findViewById(R.id.cbx_lock)).isChecked());
		click(lock, R.id.cbx_lock);
		toast("锁定成功");
		assertEquals("您的账号已经锁定", text(lock, R.id.txt_lock));
		// A new screen instance re-reads the lock state on opening, which its toast reports.
		LockAccountActivity again = open(LockAccountActivity.class);
		toast("账号已锁定");
		assertTrue(((CheckBox) again.findViewById(R.id.cbx_lock)).isChecked());
		click(again, R.id.cbx_lock);
		toast("解锁成功");
		assertEquals("您的账号没有锁定", text(again, R.id.txt_lock));
		open(LockAccountActivity.class);
		toast("账号未锁定");
	}

	@Test
	public void securityQuestionRefusesEmptyFieldsThenSetsAndChanges() throws Exception {
		String name = newUser();
		PasswordProtectionActivity p = open(PasswordProtectionActivity.class);
		click(p, R.id.btn_pwdprotection_positive);
		toast("问题不能为空!");
		type(p, R.id.et_pwdprotection_question, "我的小学");
		click(p, R.id.btn_pwdprotection_positive);
		toast("答案不能为空!");
		// No pwd_bh request yet shows that both refusals happened before anything reached the
		// server.
		assertEquals(0, calls("do=pwd_bh"));
		type(p, R.id.et_pwdprotection_answer, "实验小学");
		click(p, R.id.btn_pwdprotection_positive);
		toast("密保设置成功");
		// The question is read from the user info that a fresh log-in stores in the application.
		login(name, "secret123");
		assertEquals("我的小学", GameCenterApplication.getApp().getUserInfo().getQuestion());
		// a set question is changed with its old answer
		p = open(PasswordProtectionActivity.class);
		type(p, R.id.et_pwdprotection_oldanswer, "实验小学");
		type(p, R.id.et_pwdprotection_question, "我的宠物");
		type(p, R.id.et_pwdprotection_answer, "小黑");
		// The success toast from the first set is still the latest, so without this reset toast()
		// would pass at once.
		ShadowToast.reset();
		click(p, R.id.btn_pwdprotection_positive);
		toast("密保设置成功");
		login(name, "secret123");
		assertEquals("我的宠物", GameCenterApplication.getApp().getUserInfo().getQuestion());
	}

	@Test
	public void hangUpSwitchesAndOfflineNoticeOnlyWhileOn() throws Exception {
		String name = newUser();
		Context app = RuntimeEnvironment.getApplication();
		// PushManager's private mAlias shows which alias the app bound for the user.
		Field alias = PushManager.class.getDeclaredField("mAlias");
		alias.setAccessible(true);
		HangUpActivity hang = open(HangUpActivity.class);
		assertFalse(((CheckBox) hang.findViewById(R.id.cbx_setting_outline)).isChecked());
		click(hang, R.id.cbx_setting_outline);
		// The on state is stored under a key equal to the user name.
		assertEquals(true, SharedPreferenceUtil.getPreference(app, name, false));
		assertEquals(name, alias.get(PushManager.getInstance()));
		assertEquals("您的账号正在挂机", text(hang, R.id.txt_hang_note));
		click(hang, R.id.cbx_setting_sound);
		click(hang, R.id.cbx_setting_vibrate);
		// Sound and vibration are off before the push, which is why the notice below must carry no
		// vibrate pattern and no default sound flag.
		assertEquals(false, SharedPreferenceUtil.getPreference(app, "hand_up_sound", true));
		assertEquals(false, SharedPreferenceUtil.getPreference(app, "hand_up_vibrate", true));

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		push(app);
		List<Notification> shown = shadowOf(nm).getAllNotifications();
		assertEquals(1, shown.size());
		Notification n = shown.get(0);
		assertEquals("掉线提醒", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// The body is the payload text followed by a newline.
		assertEquals("offline 1\n", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertNull(n.vibrate);
		assertEquals(0, n.defaults & Notification.DEFAULT_SOUND);

		// Cleared so that the count at the end sees only notices raised after the switch is off.
		nm.cancelAll();
		click(hang, R.id.cbx_setting_outline);
		assertEquals(false, SharedPreferenceUtil.getPreference(app, name, true));
		assertNull(alias.get(PushManager.getInstance()));
		push(app);
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
	}

	/**
	 * Sends the broadcast the push SDK receiver listens for, with action 10001 and the payload as
	 * bytes, then idles the main looper so the receiver has run before this returns.
	 */
	static void push(Context app) {
		app.sendBroadcast(new Intent("com.igexin.sdk.action.csgamecenter").putExtra("action", 10001)
				.putExtra("payload", "offline 1".getBytes()).putExtra("taskid", "t1").putExtra("messageid", "m1"));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
