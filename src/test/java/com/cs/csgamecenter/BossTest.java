/*
 * Robolectric tests of the boss-alarm screens and their storage. They cover picking a game and
 * server, following bosses and setting reminders, turning a fired alarm into a notification,
 * re-picking the server, and BossRemind equality with BossRemindManager. Each BossInfoActivity is
 * built through boss(), which records its controller so destroy() tears it down after the test.
 * Rows are read through the ListView adapters, and switches are clicked on rows those adapters
 * build, so the screen's own listeners run.
 */
package com.cs.csgamecenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cs.csgamecenter.application.GameCenterApplication;
import com.cs.csgamecenter.dao.db.BossRemindManager;
import com.cs.csgamecenter.dao.entity.BossRemind;
import com.cs.csgamecenter.entity.Banner;
import com.cs.csgamecenter.entity.GameInfo;
import com.cs.csgamecenter.util.SharedPreferenceUtil;
import com.cs.csgamecenter.widget.UserInfoSelectDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

public class BossTest extends TestBase {

	/**
	 * The game as JSON, as BossInfoActivity receives it in its boss extra.
	 */
	static final String GAME = "{\"id\":\"101\",\"name\":\"龙之谷\",\"category\":\"yy\",\"aliax\":\"lzg\",\"onSwitch\":\"on\"}";
	final Context app = GameCenterApplication.getApp();
	final BossRemindManager dao = BossRemindManager.getInstance(app);
	final List<ActivityController<?>> opened = new ArrayList<>();

	/** Screens stay registered on the (static) EventBus until destroyed. */
	@After
	public void destroy() {
		for (ActivityController<?> c : opened) c.pause().stop().destroy();
	}

	BossInfoActivity boss(Intent intent) throws Exception {
		ActivityController<BossInfoActivity> c = Robolectric.buildActivity(BossInfoActivity.class, intent).setup();
		opened.add(c);
		BossInfoActivity a = c.get();
		// The screen counts as ready once the all-bosses list holds two rows, the count every test
		// here expects.
		waitFor(() -> rows(a, R.id.boss_all_xlistview).size() == 2);
		return a;
	}

	static ListView list(BossInfoActivity a, int id) {
		return (ListView) a.findViewById(id);
	}

	static List<BossRemind> rows(BossInfoActivity a, int id) {
		ListView lv = list(a, id);
		List<BossRemind> out = new ArrayList<>();
		// Data rows lie between the header and footer views, from getHeaderViewsCount() up to
		// getCount() - getFooterViewsCount().
		for (int i = lv.getHeaderViewsCount(); i < lv.getCount() - lv.getFooterViewsCount(); i++) out.add((BossRemind) lv.getItemAtPosition(i));
		return out;
	}

	/** Taps a switch in row i of the all-bosses list, as bound by the list's own adapter. */
	static void tap(BossInfoActivity a, int i, int box) {
		ListView lv = list(a, R.id.boss_all_xlistview);
		int pos = lv.getHeaderViewsCount() + i;
		// A null convertView makes the adapter build and bind a fresh row for that position, so
		// the click runs the adapter's listener even when the row is off screen.
		lv.getAdapter().getView(pos, null, lv).findViewById(box).performClick();
	}

	static void item(ListView lv, int i) {
		int pos = lv.getHeaderViewsCount() + i;
		// Positions passed to performItemClick include the header views.
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, lv.getItemIdAtPosition(pos));
	}

	static void pick(String server) {
		UserInfoSelectDialog d = (UserInfoSelectDialog) ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		((TextView) d.findViewById(R.id.edt_userinfo_select)).setText(server);
		d.findViewById(R.id.btn_userinfo_positive).performClick();
	}

	@Test
	public void gameListPickerOrRememberedServerOpensBossInfo() throws Exception {
		GameCenterApplication.getApp().setBanner(new ArrayList<Banner>());
		BossAlarmClockActivity home = open(BossAlarmClockActivity.class);
		ListView lv = (ListView) home.findViewById(R.id.xlv_boss_alarmclock);
		// Three games follow the headers; the third is expected to answer that it is not open yet.
		waitFor(() -> lv.getAdapter() != null && lv.getCount() - lv.getHeaderViewsCount() == 3);
		item(lv, 2);
		toast("暂未开放");
		item(lv, 0);
		UserInfoSelectDialog picker = (UserInfoSelectDialog) ShadowDialog.getLatestDialog();
		picker.findViewById(R.id.btn_userinfo_positive).performClick();
		// Confirming with no server entered shows a prompt and keeps the picker open.
		toast("请输入区服号");
		assertTrue(picker.isShowing());
		pick("12");
		assertFalse(picker.isShowing());
		Intent next = started();
		assertEquals(BossInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("12", next.getStringExtra("serverId"));
		GameInfo game = JSON.parseObject(next.getStringExtra("boss"), GameInfo.class);
		assertEquals("101", game.getId());
		assertEquals("龙之谷", game.getName());

		// A server saved under the game's name in preferences skips the picker, so no new dialog
		// appears and 7 passes straight through.
		SharedPreferenceUtil.savePreference(home, "龙之谷", "7");
		item(lv, 0);
		next = started();
		assertEquals("7", next.getStringExtra("serverId"));
		assertSame(picker, ShadowDialog.getLatestDialog());
	}

	@Test
	public void followRemindAlarmFiresAndRemindAll() throws Exception {
		BossInfoActivity a = boss(new Intent(app, BossInfoActivity.class).putExtra("boss", GAME).putExtra("serverId", "12"));
		ViewGroup tabs = (ViewGroup) ((ViewGroup) a.findViewById(R.id.tab_indicator)).getChildAt(0);
		assertEquals("全部BOSS", ((TextView) tabs.getChildAt(0)).getText().toString());
		assertEquals("我的关注", ((TextView) tabs.getChildAt(1)).getText().toString());
		// The title joins the game name, the server id and 服.
		assertEquals("龙之谷12服", a.mTxtTitle.getText().toString());
		BossRemind yan = rows(a, R.id.boss_all_xlistview).get(0);
		// Equality ignores the refresh time, as bossRemindEqualityAndDao shows, so a value of 0
		// still matches the first row.
		assertEquals(new BossRemind(12, "炎魔", "熔岩洞窟", 0), yan);

		// Following stores the row with attente on and remind off, keeps its refresh time, and
		// adds it to the followed list.
		tap(a, 0, R.id.cbox_boss_attention);
		BossRemind stored = dao.queryBossRemind(12, "炎魔", "熔岩洞窟");
		assertTrue(stored.isAttente());
		assertFalse(stored.isRemind());
		assertEquals(yan.getRefreshTime(), stored.getRefreshTime());
		assertEquals(1, rows(a, R.id.boss_attente_xlistview).size());
		assertEquals(yan, rows(a, R.id.boss_attente_xlistview).get(0));

		tap(a, 0, R.id.cbox_boss_remind);
		assertTrue(dao.queryBossRemind(12, "炎魔", "熔岩洞窟").isRemind());
		assertTrue(dao.queryBossRemind(12, "炎魔", "熔岩洞窟").isAttente());
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		List<ScheduledAlarm> alarms = shadowOf(am).getScheduledAlarms();
		assertEquals(1, alarms.size());
		// The alarm should fire refreshTime minutes from now: with 5 minutes, about now + 300000
		// ms. One minute of slack covers the time between scheduling and this check.
		long due = alarms.get(0).getTriggerAtMs() - System.currentTimeMillis() - yan.getRefreshTime() * 60000;
		assertTrue(due + "", Math.abs(due) < 60000);

		// The screen is reported as the top running task before the alarm's PendingIntent is sent.
		// Idling the main looper then delivers the alarm.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = a.getComponentName();
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		alarms.get(0).operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> shown = shadowOf(nm).getAllNotifications();
		// Firing gives one notification titled with the boss name plus 即将刷新, which opens a
		// singleTop activity. The alarm is removed and remind is cleared, while the follow stays.
		assertEquals(1, shown.size());
		assertEquals("炎魔即将刷新", String.valueOf(shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE)));
		Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, app.getPackageManager().resolveActivity(tap, 0).activityInfo.launchMode);
		assertTrue(shadowOf(am).getScheduledAlarms().isEmpty());
		assertFalse(dao.queryBossRemind(12, "炎魔", "熔岩洞窟").isRemind());
		assertTrue(dao.queryBossRemind(12, "炎魔", "熔岩洞窟").isAttente());

		tap(a, 1, R.id.cbox_boss_attention);
		assertEquals(2, rows(a, R.id.boss_attente_xlistview).size());
		((android.support.v4.view.ViewPager) a.findViewById(R.id.pager)).setCurrentItem(1);
		assertEquals("一键提醒", a.mTxtAction.getText().toString());
		a.mTxtAction.performClick();
		assertEquals("一键取消", a.mTxtAction.getText().toString());
		for (BossRemind b : dao.queryAllAttente(12)) assertTrue(b.getBossName(), b.isRemind());
		assertEquals(2, shadowOf(am).getScheduledAlarms().size());
		a.mTxtAction.performClick();
		assertEquals("一键提醒", a.mTxtAction.getText().toString());
		for (BossRemind b : dao.queryAllAttente(12)) assertFalse(b.getBossName(), b.isRemind());
		assertTrue(shadowOf(am).getScheduledAlarms().isEmpty());
	}

	@Test
	public void repickServerReloadsBossesAndTitle() throws Exception {
		BossInfoActivity a = boss(new Intent(app, BossInfoActivity.class).putExtra("boss", GAME).putExtra("serverId", "12"));
		// Opening the screen saves the server under the game's name.
		assertEquals("12", SharedPreferenceUtil.getPreference(a, "龙之谷", ""));
		assertEquals("重新选服", a.mTxtAction.getText().toString());
		a.mTxtAction.performClick();
		pick("34");
		// The list reloads after the pick, so the test waits until the first row carries server
		// 34.
		waitFor(() -> rows(a, R.id.boss_all_xlistview).get(0).getBossServerId() == 34);
		assertEquals(2, rows(a, R.id.boss_all_xlistview).size());
		assertEquals("龙之谷34服", a.mTxtTitle.getText().toString());
		assertEquals("34", SharedPreferenceUtil.getPreference(a, "龙之谷", ""));
		// a refresh keeps the picked server
		int[] idles = {0};
		((com.cs.csgamecenter.widget.XListView) list(a, R.id.boss_all_xlistview)).autoRefresh();
		// The condition turns true only on its 41st evaluation, which gives the refresh that many
		// rounds before the server is checked.
		waitFor(() -> ++idles[0] > 40);
		assertEquals(34, rows(a, R.id.boss_all_xlistview).get(0).getBossServerId());
		assertEquals("龙之谷34服", a.mTxtTitle.getText().toString());
	}

	@Test
	public void bossRemindEqualityAndDao() {
		BossRemind a = new BossRemind(12, "炎魔", "熔岩洞窟", 30, true, false, 0L);
		BossRemind same = new BossRemind(12, "炎魔", "熔岩洞窟", 55, false, true, 9L);
		BossRemind otherMap = new BossRemind(12, "炎魔", "极寒雪原", 30);
		// Equality holds despite a different refresh time, flags and last value, but breaks for
		// another map or server; hashCode agrees.
		assertEquals(a, same);
		assertEquals(a.hashCode(), same.hashCode());
		assertNotEquals(a, otherMap);
		assertNotEquals(a, new BossRemind(13, "炎魔", "熔岩洞窟", 30));
		List<BossRemind> followed = new ArrayList<>();
		followed.add(a);
		assertTrue(followed.contains(same));
		assertFalse(followed.contains(otherMap));

		// Saving an equal object updates the existing row: one row remains, holding the second
		// object's refresh time and flags.
		dao.saveOrUpdate(a);
		dao.saveOrUpdate(same);
		assertEquals(1, dao.queryAll().size());
		BossRemind stored = dao.queryBossRemind(12, "炎魔", "熔岩洞窟");
		assertEquals(55, stored.getRefreshTime());
		assertTrue(stored.isAttente());
		assertFalse(stored.isRemind());
		dao.saveOrUpdate(otherMap);
		assertEquals(2, dao.queryAll(12).size());
		// queryAllAttente returns only the followed row. A server with no rows gives null from
		// queryBossRemind and an empty list from queryAll.
		assertEquals(1, dao.queryAllAttente(12).size());
		assertNull(dao.queryBossRemind(13, "炎魔", "熔岩洞窟"));
		dao.updateBossIsRemind(12, "炎魔", "极寒雪原", true);
		assertTrue(dao.queryBossRemind(12, "炎魔", "极寒雪原").isRemind());
		assertTrue(dao.queryAll(13).isEmpty());
	}
}
