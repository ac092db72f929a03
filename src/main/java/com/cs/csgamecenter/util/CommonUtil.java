/*
 * Static helpers used across the app: toasts, boss reminder alarms, fragment switching, APK
 * install and launch, input checks, and version and foreground lookups. Each reminder alarm is
 * keyed by the hash code of a string, so cancleBossClock needs the same string that scheduled it.
 */
package com.cs.csgamecenter.util;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.cs.csgamecenter.application.GameCenterApplication;
import com.cs.csgamecenter.dao.entity.BossRemind;
import com.cs.csgamecenter.receiver.BossAppearReceiver;

import java.io.File;
import java.util.List;

/**
 * 常用工具方法
 */
public class CommonUtil {

	public static void showMessage(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static GameCenterApplication getApplication(Context context) {
		return (GameCenterApplication) context.getApplicationContext();
	}

	/**
	 * BOSS刷新提醒：refreshTime分钟后通知，闹钟以 serverId+bossName+bossMap 为标识
	 */
	public static void startBossClock(Context context, int notifyId, BossRemind boss) {
		// The key concatenates server id, name and map, e.g. 12, "A" and "B" give "12AB".
		setBossClock(context, boss.getBossServerId() + boss.getBossName() + boss.getBossMap(), boss.getRefreshTime(),
				notifyId, boss.getBossServerId(), boss.getBossName(), boss.getBossMap());
	}

	/**
	 * 自定义提醒：delayTime分钟后通知，闹钟以 uniqueName 为标识
	 */
	public static void startBossClock(Context context, int notifyId, int delayTime, String uniqueName) {
		// Custom reminders send serverId 0 and an empty map, and the unique name also serves as
		// the boss name extra.
		setBossClock(context, uniqueName, delayTime, notifyId, 0, uniqueName, "");
	}

	private static void setBossClock(Context context, String key, long minutes, int notifyId, long serverId, String bossName, String bossMap) {
		Intent intent = new Intent(context, BossAppearReceiver.class);
		intent.putExtra("notifyId", notifyId);
		intent.putExtra("serverId", serverId);
		intent.putExtra("bossName", bossName);
		intent.putExtra("bossMap", bossMap);
		// The request code is key.hashCode(); FLAG_UPDATE_CURRENT refreshes the extras of a
		// matching PendingIntent, and set then replaces its earlier alarm rather than adding a
		// second one.
		PendingIntent pi = PendingIntent.getBroadcast(context, key.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Minutes become milliseconds in long arithmetic, e.g. 30 gives 1,800,000 ms from now.
		am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + minutes * 60 * 1000L, pi);
	}

	/**
	 * 取消BOSS提醒，key 与设置时相同
	 */
	public static void cancleBossClock(Context context, String key) {
		Intent intent = new Intent(context, BossAppearReceiver.class);
		// Intent matching ignores extras, so this bare intent with the same request code finds the
		// PendingIntent built by setBossClock.
		PendingIntent pi = PendingIntent.getBroadcast(context, key.hashCode(), intent, 0);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pi);
	}

	/**
	 * 用fragment替换容器中的内容
	 */
	public static void switchToFragment(Context context, int containerId, Fragment fragment, String tag) {
		((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
				.replace(containerId, fragment, tag).commit();
	}

	public static void installApk(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The APK MIME type routes the file to the package installer; NEW_TASK allows a
		// non-activity context to start it.
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * apk文件的包名，无法解析时为null
	 */
	public static String getApkPackageName(Context context, String path) {
		PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, 0);
		return info == null ? null : info.packageName;
	}

	public static boolean isInstallApk(Context context, String packageName) {
		try {
			// getPackageInfo throws for a package that is not installed, which the catch turns
			// into false.
			return context.getPackageManager().getPackageInfo(packageName, 0) != null;
		} catch (Exception e) {
			return false;
		}
	}

	public static void launchIntentFromPackageName(Context context, String packageName) {
		context.startActivity(context.getPackageManager().getLaunchIntentForPackage(packageName));
	}

	/**
	 * 大陆手机号
	 */
	public static boolean isPhoneNumber(String phone) {
		// Eleven digits, 1 then 3 to 9: "13800138000" passes, while "12800138000" and "1380013800"
		// fail.
		return phone != null && phone.matches("1[3-9]\\d{9}");
	}

	/**
	 * 6-20位字母、数字或下划线（用户名和密码）
	 */
	public static boolean isUserNameCorrect(String str) {
		return str != null && str.matches("[A-Za-z0-9_]{6,20}");
	}

	public static boolean isNumber(String str) {
		try {
			// null, blanks, decimals and values past the int range such as "2147483648" all end in
			// false.
			Integer.parseInt(str);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * 隐藏中间四位：138****8000
	 */
	public static String getNotCompletePhoneNumber(String phone) {
		// Needs at least seven characters, as it keeps indices 0 to 2 and everything from index 7
		// on.
		return phone.substring(0, 3) + "****" + phone.substring(7);
	}

	/**
	 * 当前版本号（versionName）
	 */
	public static double getVersion(Context context) {
		try {
			// "1.5" gives 1.5, while "1.5.2" fails to parse and yields 0.
			return Double.parseDouble(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
		} catch (Exception e) {
			return 0;
		}
	}

	private static ComponentName getTopActivity(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		return tasks == null || tasks.isEmpty() ? null : tasks.get(0).topActivity;
	}

	/**
	 * 本应用是否在前台
	 */
	public static boolean isRunningForeground(Context context) {
		ComponentName top = getTopActivity(context);
		return top != null && context.getPackageName().equals(top.getPackageName());
	}

	public static String getTopActivityName(Context context) {
		return getTopActivity(context).getClassName();
	}

	public static String getMobileIMIE(Context context) {
		try {
			String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			// A null id or any exception, such as a missing permission, becomes an empty string.
			return imei == null ? "" : imei;
		} catch (Exception e) {
			return "";
		}
	}

	public static int getWidthMetrics(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
