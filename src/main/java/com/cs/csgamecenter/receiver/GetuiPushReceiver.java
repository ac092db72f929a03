/*
 * Handles broadcasts from the Getui push SDK. For action 10001 it sends a receipt back through
 * PushManager and, when a payload is present, passes its text to buildNotification; for action
 * 10002 the client id is read and ignored. A notification appears only when the logged-in user's
 * flag, stored under their username, is on, and sound and vibration each follow their own
 * preference.
 */
package com.cs.csgamecenter.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.cs.csgamecenter.R;
import com.cs.csgamecenter.application.GameCenterApplication;
import com.cs.csgamecenter.entity.UserInfo;
import com.cs.csgamecenter.util.SharedPreferenceUtil;
import com.igexin.sdk.PushManager;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 继承 BroadcastReceiver，用于接收 GetuiSdk 消息
 * 
 */
public class GetuiPushReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		StringBuilder sb = new StringBuilder();

		Bundle bundle = intent.getExtras();
		Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));

		switch (bundle.getInt("action"))
		{
		case 10001:
			// 获取透传(payload)数据
			byte[] payload = bundle.getByteArray("payload");
			String taskid = bundle.getString("taskid");
			String messageid = bundle.getString("messageid");

			// 第三方回执调用接口
			boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
			System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));
			if (payload != null)
			{
				// The bytes are decoded with the platform default charset, which is UTF-8 on
				// Android.
				String data = new String(payload);
				Log.d("GetuiSdkDemo", "receiver payload : " + data);

				sb.append(data);
				sb.append("\n");
				buildNotification(context, sb.toString());
			}

			break;
		case 10002:
			// 获取ClientID(CID)
			bundle.getString("clientid");

			break;
		default:
			break;
		}
	}

	private static void buildNotification(Context context, String playload)
	{
		UserInfo user = GameCenterApplication.getApp().getUserInfo();
		boolean isHang = false;
		if (user != null)
		{
			// The preference key is the username itself, and its default is false, so no user or
			// no stored flag means no notification.
			isHang = (boolean) SharedPreferenceUtil.getPreference(context, user.getUsername(), false);
		}
		if (isHang)
		{
			boolean isPlaySound = (boolean) SharedPreferenceUtil.getPreference(context, "hand_up_sound", true);
			boolean isVibrate = (boolean) SharedPreferenceUtil.getPreference(context, "hand_up_vibrate", true);
			int id = 0;
			// The time is formatted to whole seconds and parsed back, then divided by 1000. For
			// example, 12,345,678 ms becomes id 12,345, so two pushes in the same second share an
			// id and the later one replaces the earlier. A parse failure leaves id at 0.
			SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			Date d = new Date(System.currentTimeMillis());
			String dateString = df.format(d);
			try
			{
				Date date = df.parse(dateString);
				id = (int) (date.getTime() / 1000);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// The id also serves as the request code, so pushes in different seconds get distinct
			// PendingIntents wrapping an empty broadcast intent.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
			mBuilder.setAutoCancel(true);// 设置通知被点击一次是否自动取消
			Notification notify = mBuilder.build();
			notify.flags |= Notification.FLAG_AUTO_CANCEL;
			Toast.makeText(context, playload, Toast.LENGTH_SHORT).show();
			mBuilder.setContentIntent(pendingIntent).setContentTitle("掉线提醒").setContentText(playload).setWhen(System.currentTimeMillis())
					.setTicker("掉线提醒").setSmallIcon(R.drawable.icon);

			if (isPlaySound)
			{
				// Only the default sound is enabled here; without this call the notification is
				// posted with no default sound.
				mBuilder.setDefaults(Notification.DEFAULT_SOUND);
			}

			if (isVibrate)
			{
				// 设置通知震动，停 500 毫秒，之后震动 200 毫秒，之后再停 500 毫秒之后再震动 200 毫秒
				long[] vibrate =
				{ 500, 200, 500, 200 };
				mBuilder.setVibrate(vibrate);
			}

			// 消息唯一性
			notificationManager.notify(id, mBuilder.build());
		}
	}
}
