/*
 * Handles the broadcast for a boss about to refresh. It shows a toast and a notification naming
 * the boss and map, cancels the timed wake-up keyed by server id, boss name and map, clears the
 * remind flag in the database, and posts two EventBus refresh events. When the app is in the
 * foreground, tapping the notification targets the current top activity; otherwise it opens
 * SplashActivity.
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
import android.widget.Toast;

import com.cs.csgamecenter.R;
import com.cs.csgamecenter.SplashActivity;
import com.cs.csgamecenter.dao.service.DaoFactory;
import com.cs.csgamecenter.eventbus.RefreshAllBoss;
import com.cs.csgamecenter.eventbus.RefreshBossAttente;
import com.cs.csgamecenter.util.CommonUtil;

import de.greenrobot.event.EventBus;

public class BossAppearReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (intent != null)
		{
			// Without extras the defaults remain: notification id 0, server 0 and empty names. A
			// bundle missing one key yields 0 or null for that key instead.
			int notifyId = 0;
			long serverId = 0;
			Bundle bundle = intent.getExtras();
			String bossName = "";
			String bossMap = "";
			if (bundle != null)
			{
				notifyId = bundle.getInt("notifyId");
				serverId = bundle.getLong("serverId");
				bossName = bundle.getString("bossName");
				bossMap = bundle.getString("bossMap");
			}
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);

			mBuilder.setSmallIcon(R.drawable.c_icon_line);
			mBuilder.setContentText("地图:" + bossMap);// 设置通知栏显示内容
			mBuilder.setContentTitle(bossName + "即将刷新");// 设置通知栏标题
			mBuilder.setTicker(bossName + "即将刷新");// 通知首次出现在通知栏，带上升动画效果的
			mBuilder.setDefaults(Notification.DEFAULT_ALL);
			mBuilder.setAutoCancel(true);// 设置通知被点击一次是否自动取消

			Class<?> cls = null;
			boolean isRunningForeground = CommonUtil.isRunningForeground(context);
			if (isRunningForeground)
			{
				String topActivityName = CommonUtil.getTopActivityName(context);
				try
				{
					cls = Class.forName(topActivityName);
				}
				catch (ClassNotFoundException e)
				{
					e.printStackTrace();
				}

				// If the top activity's class cannot be loaded, no content intent is set, and a
				// tap only dismisses the notification through auto-cancel.
				if (cls != null)
				{
					Intent myIntent = new Intent(topActivityName);
					// Request code 0 with FLAG_UPDATE_CURRENT means every notification from this
					// receiver shares one PendingIntent, and each new one updates the previous
					// one's intent.
					PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					mBuilder.setContentIntent(pendingIntent);
				}

			}
			else
			{
				Intent myIntent = new Intent(context, SplashActivity.class);
				PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				mBuilder.setContentIntent(pendingIntent);
			}

			Toast.makeText(context, "地图:" + bossMap + bossName + "即将刷新", Toast.LENGTH_SHORT).show();
			// Reusing a notifyId replaces the earlier notification with that id instead of adding
			// another.
			notificationManager.notify(notifyId, mBuilder.build());

			// 通知结束后，清除定时唤醒
			String oneClock = serverId + bossName + bossMap;
			// The clock key is a plain concatenation, e.g. serverId 3, boss "A" and map "B" give
			// "3AB".
			CommonUtil.cancleBossClock(context, oneClock);

			// 修改数据库提醒标志为false
			DaoFactory.getBossRemindDao(context).updateBossIsRemind(serverId, bossName, bossMap, false);

			// 刷新所有BOSS
			EventBus.getDefault().post(new RefreshAllBoss());
			// The server id is turned into a string for the event, so only listeners for that
			// server refresh their followed bosses.
			EventBus.getDefault().post(new RefreshBossAttente(serverId + ""));
		}
	}
}
