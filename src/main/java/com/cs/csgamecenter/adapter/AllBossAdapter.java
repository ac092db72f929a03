/*
 * Lists bosses and lets the user toggle "attention" and "remind" for each one. Both flags are
 * persisted through a DAO keyed by server id, boss name and map. One class serves two screens,
 * chosen by type: the full boss list and the attention list. A toggle writes the DAO, starts or
 * cancels a boss alarm through CommonUtil, and posts EventBus events so the other screen
 * refreshes. In the attention list, turning attention off also removes the row. Checkbox state
 * lives in each view's selected flag, and it is re-read from the DAO on every bind.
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
import com.cs.csgamecenter.dao.db.BossRemindManager;
import com.cs.csgamecenter.dao.entity.BossRemind;
import com.cs.csgamecenter.dao.service.DaoFactory;
import com.cs.csgamecenter.eventbus.RefreshAllBoss;
import com.cs.csgamecenter.eventbus.RefreshBossAttente;
import com.cs.csgamecenter.util.CommonUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

public class AllBossAdapter extends ArrayAdapter<BossRemind>{

	private BossRemindManager bossRemindDao;
	/**
	 * Only ALL_BOSS and BOSS_ATTENTE are tested. With any other value, attention changes post
	 * nothing, and remind changes post RefreshAllBoss.
	 */
	private int type; //0代表全服所有boss，1代表关注的boss
	public final static int ALL_BOSS = 0;
	public final static int BOSS_ATTENTE = 1;
	public AllBossAdapter(Context context,List<BossRemind> bossInfos,int type){
		super(context,0,bossInfos);
		this.type = type;
		bossRemindDao = DaoFactory.getBossRemindDao(getContext());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.adapter_all_boss, parent,false);
			holder = new ViewHolder();
			holder.bossName = (TextView) convertView.findViewById(R.id.txt_boss_name);
			holder.bossAddress = (TextView) convertView.findViewById(R.id.txt_boss_address);
			holder.bossRefreshTime = (TextView) convertView.findViewById(R.id.txt_boss_refreshtime);
			holder.bossAttention = (CheckBox) convertView.findViewById(R.id.cbox_boss_attention);
			holder.bossRemind = (CheckBox) convertView.findViewById(R.id.cbox_boss_remind);
			convertView.setTag(holder);
		}
		holder = (ViewHolder)convertView.getTag();
		holder.bossAttention.setOnCheckedChangeListener(null);
		holder.bossRemind.setOnCheckedChangeListener(null);
		// Fresh listeners carrying this row's position replace those left from the view's previous
		// row. The setSelected calls below do not fire them, because the listeners react only to
		// checked-state changes.
		holder.bossAttention.setOnCheckedChangeListener(new BossRemindCheckedChangeListener(position));
		holder.bossRemind.setOnCheckedChangeListener(new BossRemindCheckedChangeListener(position));
		BossRemind bossInfo = getItem(position);
		if(bossInfo != null){
			holder.bossName.setText(bossInfo.getBossName()!= null?bossInfo.getBossName():"");
			holder.bossAddress.setText(bossInfo.getBossMap() != null?bossInfo.getBossMap():"");
			holder.bossRefreshTime.setText("距离刷新:" + bossInfo.getRefreshTime() + "分钟");
			// The flags come from the DAO rather than the list item, so a row always shows the
			// last saved toggles. With no stored record, both boxes show unselected.
			BossRemind entity = bossRemindDao.queryBossRemind(bossInfo.getBossServerId(), bossInfo.getBossName(), bossInfo.getBossMap());
			if(entity != null){
				holder.bossAttention.setSelected(entity.isAttente());
				holder.bossRemind.setSelected(entity.isRemind());
			}else{
				holder.bossAttention.setSelected(false);
				holder.bossRemind.setSelected(false);
			}
		}
		return convertView;
	}
	
	//删除该boss信息
	public void removeItem(int position){
		BossRemind bossInfo = getItem(position);
		this.remove(bossInfo);
		notifyDataSetChanged();
	}
	
	private class ViewHolder {
		public TextView bossName;
		public TextView bossAddress;
		public TextView bossRefreshTime;
		public CheckBox bossAttention;
		public CheckBox bossRemind;
	}
	
	/**
	 * A listener is bound to one position and is replaced on each bind, so it reads the item
	 * through getItem(position) at click time.
	 */
	private class BossRemindCheckedChangeListener implements CompoundButton.OnCheckedChangeListener{

		private int position;
		
		public BossRemindCheckedChangeListener(int position){
			this.position = position;
		}
		
		@Override
		public void onCheckedChanged(CompoundButton v,
				boolean ischecked) {
			// Each checked change flips the selected flag, and that flag is the state that gets
			// persisted. For example, selected false becomes true, and true goes to the save
			// branch.
			v.setSelected(!v.isSelected()); //设置点击状态
			boolean isSelected = v.isSelected();
			BossRemind bossRemindItem = getItem(position);
			BossRemind entity = bossRemindDao.queryBossRemind(bossRemindItem.getBossServerId(), bossRemindItem.getBossName(), bossRemindItem.getBossMap());
			switch (v.getId()) {
			case R.id.cbox_boss_attention:
				if(isSelected){
					// Saving attention keeps the stored remind flag, which is false when no record
					// exists yet.
					bossRemindDao.saveOrUpdate(new BossRemind(bossRemindItem.getBossServerId(), bossRemindItem.getBossName(), bossRemindItem.getBossMap(), 
							bossRemindItem.getRefreshTime(), entity==null?false:entity.isRemind(), isSelected,0L));
					if(type == ALL_BOSS){ //发通知通知更新boss关注列表
						EventBus.getDefault().post(new RefreshBossAttente());
					}
				}else{
					// Turning attention off only updates an existing record, because without one
					// there is nothing to clear.
					if(entity != null){
						bossRemindDao.updateBossIsAttente(bossRemindItem.getBossServerId(), bossRemindItem.getBossName(), bossRemindItem.getBossMap(), false);
					}
					if(type == ALL_BOSS){
						EventBus.getDefault().post(new RefreshBossAttente());
					}
					// In the attention list the row is dropped locally, and the full list is told
					// to refresh.
					if(type == BOSS_ATTENTE){
						removeItem(position);
						EventBus.getDefault().post(new RefreshAllBoss());
					}
				}
				break;
			case R.id.cbox_boss_remind:
				if(isSelected){
					// Saving remind keeps the stored attention flag, which is false when no record
					// exists.
					bossRemindDao.saveOrUpdate(new BossRemind(bossRemindItem.getBossServerId(), bossRemindItem.getBossName(), bossRemindItem.getBossMap(), 
							bossRemindItem.getRefreshTime(), isSelected, entity==null?false:entity.isAttente(),0L));
					// The alarm key is server id, name and map joined with no separator. The
					// cancel branch builds the same string.
					String uniqueName = bossRemindItem.getBossServerId() + bossRemindItem.getBossName() + bossRemindItem.getBossMap();
					//先将boss闹钟取消，再打开，作覆盖处理
					CommonUtil.cancleBossClock(getContext(), uniqueName);
					CommonUtil.startBossClock(getContext(), position, new BossRemind(bossRemindItem.getBossServerId(), bossRemindItem.getBossName(), bossRemindItem.getBossMap(), 
							bossRemindItem.getRefreshTime()));
				}else{
					// As with attention, only an existing record is updated to off, and the alarm
					// is cancelled either way.
					if(entity != null){
						bossRemindDao.updateBossIsRemind(bossRemindItem.getBossServerId(), bossRemindItem.getBossName(), bossRemindItem.getBossMap(), false);
					}
					String uniqueName = bossRemindItem.getBossServerId() + bossRemindItem.getBossName() + bossRemindItem.getBossMap();
					CommonUtil.cancleBossClock(getContext(), uniqueName);
				}
				// Whichever way remind changed, the other screen is notified.
				if(type == ALL_BOSS){
					EventBus.getDefault().post(new RefreshBossAttente());
				}else{
					EventBus.getDefault().post(new RefreshAllBoss());
				}
				break;

			default:
				break;
			}
		}
	}
}
