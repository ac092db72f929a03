/*
 * Shows the boss refresh times of one game on one server, fetched from the app API and turned into
 * BossRemind rows for the list adapter. The base class lifecycle reads the game and server from
 * the arguments, builds the list and adapter, then loads the server from the arguments.
 * Pull-to-refresh reloads the current server. A RefreshAllBoss event of type 1 opens the server
 * picker when the host's action text asks for reselection. A successful load from any path makes
 * that server current, saves it and posts it on the EventBus.
 */
package com.cs.csgamecenter;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.cs.csgamecenter.adapter.AllBossAdapter;
import com.cs.csgamecenter.dao.entity.BossRemind;
import com.cs.csgamecenter.entity.Boss;
import com.cs.csgamecenter.entity.BossInfo;
import com.cs.csgamecenter.entity.GameInfo;
import com.cs.csgamecenter.eventbus.RefreshAllBoss;
import com.cs.csgamecenter.eventbus.RefreshBossAttente;
import com.cs.csgamecenter.eventbus.UpdateBossInfoTitle;
import com.cs.csgamecenter.httpcache.http.RequestParams;
import com.cs.csgamecenter.httpcache.work.JHttpClient;
import com.cs.csgamecenter.httpcache.work.SimpleDataCallback;
import com.cs.csgamecenter.util.CommonUtil;
import com.cs.csgamecenter.util.MD5;
import com.cs.csgamecenter.util.SharedPreferenceUtil;
import com.cs.csgamecenter.widget.HttpDialog;
import com.cs.csgamecenter.widget.UserInfoSelectDialog;
import com.cs.csgamecenter.widget.XListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 全部订阅界面
 */
public class AllBossInfoFragment extends BaseFragment {

    private XListView mXListView;
    private AllBossAdapter mAdapter;
    private GameInfo mGame;
    /**
     * Rows shown by the adapter. They are emptied and refilled on each good response, and the list
     * is never reassigned.
     */
    private List<BossRemind>mBossReminds;
    /**
     * Server whose list is shown. It starts from the arguments and is replaced by each server
     * whose load succeeds, which is the one a pull-to-refresh reloads.
     */
    private String mServerId;
    /**
     * Blocking dialog, created only for type 1 loads, which are those started from the server
     * picker. It is dismissed on finish or on failure.
     */
    private HttpDialog httpDialog;
    @Override
    protected void findViewById() {
        mXListView=(XListView) findViewById(R.id.boss_all_xlistview);
        // Only pull-to-refresh is offered; paging is off and onLoadMore does nothing.
        mXListView.setPullRefreshEnable(true);
        mXListView.setPullLoadEnable(false);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.fragment_boss_all);
    }

    @Override
    protected void processLogic() {
        mBossReminds=new ArrayList<BossRemind>();
        mAdapter=new AllBossAdapter(getActivity(), mBossReminds , AllBossAdapter.ALL_BOSS);
        mXListView.setAdapter(mAdapter);
        getBossInfoList(mServerId ,  0);
    }

    @Override
    public void onClick(View v) {
        
    }
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Skips the hint calls that come before the fragment is resumed, so the first load is left
        // to processLogic. The null check covers a view that is not yet built.
        if (isResumed()){
            if (isVisibleToUser&&mXListView!=null){
                mXListView.autoRefresh();
            }
        }
    }
    
    private void onLoad(){
         // Ends both pull animations so the list resets whichever one ran, then labels the last
         // refresh "刚刚" (just now).
         mXListView.stopRefresh();
         mXListView.stopLoadMore();
         mXListView.setRefreshTime("刚刚");
    }
    /**
     * type selects the progress display: 1 shows an HttpDialog, and any other value shows the
     * inline loading view. Nothing is requested while mGame is null, which is the case when no
     * "boss" argument was given.
     */
    private void getBossInfoList(final String serverId , final int type){
        if(mGame!=null){
            RequestParams params=new RequestParams();
            params.put("do", "boss_time_tips_list");
            params.put("category", mGame.getCategory());
            params.put("game_id", mGame.getId());
            params.put("alias", mGame.getAliax());
            params.put("server_id", serverId);
            // The signature is the MD5 of the action name joined with the key; no other parameter
            // goes into it.
            params.put("sign", MD5.getMD5("boss_time_tips_list"+"YOUR_SIGN_KEY"));
            
            JHttpClient.getFromServer(getActivity(), "http://s.gamecenter.example/api/app.php",
                    params, Boss.class, new SimpleDataCallback<Boss>() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, Boss data) {
                            // A non-zero status or a missing list leaves the current rows
                            // unchanged and only shows a "no data returned" message.
                            if (data.getStatus() == 0 && data.getBossInfos() != null) {
                                mBossReminds.clear();
                                for(BossInfo bossInfo:data.getBossInfos()){
                                    // serverId and each time string must parse as a decimal long,
                                    // or Long.parseLong throws NumberFormatException inside the
                                    // callback. For example, the time "1500" becomes 1500L.
                                    mBossReminds.add(new BossRemind(Long.parseLong(serverId), bossInfo.getBossName(), bossInfo.getMap(), Long.parseLong(bossInfo.getTime()), false, false, 0L));
                                }
                                mAdapter.notifyDataSetChanged();
                                onLoad();
                                // A server from the picker becomes this list's server, so a refresh
                                // keeps it. The id is stored under the game name, which
                                // BossAlarmClockActivity reads to skip the picker next time.
                                mServerId = serverId;
                                EventBus.getDefault().post(new RefreshBossAttente(serverId));
                                EventBus.getDefault().post(new UpdateBossInfoTitle(serverId));
                                SharedPreferenceUtil.savePreference(getActivity(), mGame.getName(), serverId);
                            } else {
                                CommonUtil.showMessage(getActivity(), "没有返回数据");
                            }
                            onLoad();
                        }

                        @Override
                        public void onStart() {
                            if(type==1){
                                httpDialog = new HttpDialog(getActivity());
                                httpDialog.show();
                            }else{
                                httpStart();
                            }
                        }

                        @Override
                        public void onFinish() {
                            httpStart();
                            onLoad();
                            if (null != httpDialog) {
                                httpDialog.dismiss();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                String responseString, Throwable throwable) {
                            httpStart();
                            CommonUtil.showMessage(getActivity(), "没有返回数据");
                            onLoad();
                            if (null != httpDialog) {
                                httpDialog.dismiss();
                            }
                        }
                    });
        }
    }

    @Override
    protected void setListener() {
       mXListView.setXListViewListener(new XListView.IXListViewListener() {
    	   @Override
    	public void onRefresh() {
    		 getBossInfoList(mServerId, 0);
    	}
    	
    	@Override
    	public void onLoadMore() {
    		
    	}
       });
    }
    
    private void selectServer(final int type) {
        // The host must be a BossInfoActivity, or this cast throws ClassCastException.
        BossInfoActivity activity=(BossInfoActivity) getActivity();
        // The picker opens only while the host's action text reads "重新选服" (reselect server);
        // otherwise the event opens nothing here.
        if (activity.mTxtAction.getText().toString().equals("重新选服")) {
            UserInfoSelectDialog dialog = new UserInfoSelectDialog(getActivity(),
                    6, false);
            dialog.setOnUserInfoCallback(new UserInfoSelectDialog.OnInfoCallback() {

                @Override
                public void editInfo(String serverId) {
                    // The chosen id is loaded with the caller's type, so a type 1 event shows the
                    // blocking dialog.
                    getBossInfoList(serverId,type);
                }
            });
            dialog.show();
        }
    }
    @Override
    protected void getExtraParams() {
        Bundle bundle=getArguments();
        if(bundle!=null){
            // The game arrives as JSON text parsed with fastjson. With no arguments, both mGame
            // and mServerId stay null and no load is sent.
            mGame=JSON.parseObject(bundle.getString("boss"), GameInfo.class);
            mServerId=bundle.getString("serverId");
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime; onDestroy unregisters so the bus stops
        // holding this fragment.
        EventBus.getDefault().register(this);
    }
    
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    /**
     * EventBus calls this on the main thread for each posted RefreshAllBoss. The list is redrawn
     * whatever the type.
     */
    public void onEventMainThread(RefreshAllBoss event){
        if(event.getType()==1){
            selectServer(event.getType());
        }
        mAdapter.notifyDataSetChanged();
    }

}
