/*
 * Lists bosses, each with a reminder checkbox. Checking a box starts an alarm through CommonUtil
 * and stores a BossClock (key, current time, delay) through CSDBManager. Unchecking cancels the
 * alarm and deletes the record. On each bind, the stored clock decides the checkbox state and the
 * delay shown, so reminders set earlier survive scrolling and reloads.
 */
package com.cs.csgamecenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.cs.csgamecenter.R;
import com.cs.csgamecenter.dao.CSDBManager;
import com.cs.csgamecenter.dao.entity.BossClock;
import com.cs.csgamecenter.entity.BossInfo;
import com.cs.csgamecenter.util.CommonUtil;

import java.util.List;

public class BossInfoAdapter extends ArrayAdapter<BossInfo> {

	public BossInfoAdapter(Context context, List<BossInfo> objects) {
		super(context, 0, objects);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.adapter_bossinfo, parent,false);
			holder.map = (TextView) convertView.findViewById(R.id.txt_bossinfo_map);
			holder.name = (TextView) convertView.findViewById(R.id.txt_bossinfo_name);
			holder.time = (TextView) convertView.findViewById(R.id.txt_bossinfo_time);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.cbx_bossinfo);
			convertView.setTag(holder);
		}
		holder = (ViewHolder) convertView.getTag();
		// This must run before setChecked below; otherwise the previous row's listener would fire
		// and start or cancel an alarm for the wrong boss.
		this.clearStatus(holder);
		BossInfo bossInfo = getItem(position);
		if(bossInfo != null){
			holder.name.setText(bossInfo.getBossName());
			holder.map.setText(bossInfo.getMap());
			// getTime is shown as minutes and, when no clock is stored, is parsed with
			// Integer.parseInt, so it must be a decimal integer string.
			holder.time.setText(bossInfo.getTime() + "分钟后提醒");
			// getBossIsLive must be non-null. "YES" hides the checkbox, but a stored clock below
			// makes it visible again and replaces the text. Other rows show it, also when recycled.
			if(bossInfo.getBossIsLive().equals("YES")){
				holder.checkBox.setVisibility(View.GONE);
				holder.time.setText("BOSS已经刷新");
			}else{
				holder.checkBox.setVisibility(View.VISIBLE);
			}
			// Name plus map is the single key for the database lookup, the alarm and the stored
			// record, so rows with equal name and map share one clock.
			final String uniqueName = bossInfo.getBossName() + bossInfo.getMap();
			BossClock bossClock = CSDBManager.getInstance(getContext()).findBossClock(uniqueName);
			// The checked state depends only on whether a clock record exists.
			holder.checkBox.setChecked(bossClock != null);
			// The listener captures this value. Checking a row with no stored clock schedules with
			// the boss's shown time.
			final int delayTime = bossClock != null?bossClock.getDelayTime():Integer.parseInt(bossInfo.getTime());
			if(bossClock != null){ //显示剩余时间
				holder.checkBox.setVisibility(View.VISIBLE);
				holder.time.setText(delayTime + "分钟后提醒");
			}
			// The listener is attached only after setChecked, so binding a row never schedules or
			// cancels anything itself.
			holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if(isChecked){
						CommonUtil.startBossClock(getContext(), position, delayTime,uniqueName);
						// The record keeps the start time alongside the delay that was scheduled.
						BossClock bossClock = new BossClock(uniqueName, System.currentTimeMillis(), delayTime);
						CSDBManager.getInstance(getContext()).insertOrUpdateBossClock(bossClock);
					}else{
						CommonUtil.cancleBossClock(getContext(), uniqueName);
						CSDBManager.getInstance(getContext()).deleteBossClock(uniqueName);
					}
				}
			});
		}
		return convertView;
	}
	
	private final class ViewHolder{
		public TextView name;
		public TextView map;
		public TextView time;
		public CheckBox checkBox;
	}
	
	private void clearStatus(ViewHolder holder){
		holder.checkBox.setOnCheckedChangeListener(null);
	}
}
