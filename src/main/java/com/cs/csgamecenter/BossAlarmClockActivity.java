/*
 * Home screen of the boss alarm: a banner carousel sits in a list header above the games fetched
 * from the app API. Tapping a game that is switched on opens BossInfoActivity for it. That uses
 * the server saved under the game's name, or opens the server picker when none is saved. Any other
 * game shows a "暂未开放" (not yet open) message.
 */
package com.cs.csgamecenter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cs.csgamecenter.adapter.BannerAdapter;
import com.cs.csgamecenter.adapter.GameAdapter;
import com.cs.csgamecenter.entity.Banner;
import com.cs.csgamecenter.entity.GameInfo;
import com.cs.csgamecenter.httpcache.http.RequestParams;
import com.cs.csgamecenter.httpcache.parserimpl.FastJsonParserArray;
import com.cs.csgamecenter.httpcache.work.JHttpClient;
import com.cs.csgamecenter.httpcache.work.SimpleDataCallback;
import com.cs.csgamecenter.util.CommonUtil;
import com.cs.csgamecenter.util.MD5;
import com.cs.csgamecenter.util.SharedPreferenceUtil;
import com.cs.csgamecenter.widget.AutoScrollViewPager;
import com.cs.csgamecenter.widget.CircleLoopPageIndicator;
import com.cs.csgamecenter.widget.UserInfoSelectDialog;
import com.cs.csgamecenter.widget.XListView;

import java.util.List;

import org.apache.http.Header;

/**
 * BOSS闹钟首页
 */
public class BossAlarmClockActivity extends BaseActivity {

    private XListView mXListView;
    private AutoScrollViewPager mAutoScrollViewPager;
    private CircleLoopPageIndicator mIndicator;
    /**
     * Banner header, inflated separately and added above the list rows.
     */
    private View mHeader;
    private TextView mTxtNote;

    @Override
    protected void findViewById() {
        mXListView = (XListView) findViewById(R.id.xlv_boss_alarmclock);
        mAutoScrollViewPager = (AutoScrollViewPager) mHeader
                .findViewById(R.id.auto_vp);
        mIndicator = (CircleLoopPageIndicator) mHeader
                .findViewById(R.id.circle_loopindicator);
        // These views are taken from the header, so the header must already be inflated by
        // loadViewLayout.
        mTxtNote=(TextView) mHeader.findViewById(R.id.txt_note);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_boss_alarmclock);
        // No parent is given; the header is attached later through addHeaderView.
        mHeader = LayoutInflater.from(this).inflate(R.layout.auto_viewpager, null);
    }

    @Override
    protected void processLogic() {
        mTxtNote.setVisibility(View.VISIBLE);
        mTxtNote.setText("Boss刷新提醒，记得先选定区服哦！");
        // The header goes in now, before the game adapter arrives in getBossList's callback.
        mXListView.addHeaderView(mHeader);
        mXListView.setPullLoadEnable(false);
        // Both pulls are off, so the game list loads once per creation.
        mXListView.setPullRefreshEnable(false);
        mTxtTitle.setText("BOSS闹钟");
        getBossList();
        setBanner();

    }

    private void setBanner() {
        List<Banner> banners = CommonUtil.getApplication(mContext).getBanner();
        mAutoScrollViewPager.startAutoScroll(4000);
        mAutoScrollViewPager
                .setInterval(4000L);
        mAutoScrollViewPager.setAdapter(new BannerAdapter(mContext, banners));
        mIndicator.setPageCount(banners.size());
        // The start index is the banner count times 10000. For example, 3 banners give 30000, a
        // multiple of the count that leaves many pages on each side. With no banners the index is
        // 0.
        mAutoScrollViewPager.setCurrentItem(banners.size() * 10000);
        mIndicator.setViewPager(mAutoScrollViewPager);
        mXListView.setAutoScrollViewPager(mAutoScrollViewPager);
    }

    private void getBossList() {
        RequestParams params = new RequestParams();
        String action = "boss_time_game_list";
        String key = "YOUR_SIGN_KEY";
        params.put("do", action);
        // The signature is the MD5 of the action and key joined, the same scheme the boss list
        // request uses.
        params.put("sign", MD5.getMD5(action + key));
        params.put("referer", "YOUR_APP_REFERER");

        // The response is parsed as a JSON array into a list of GameInfo.
        JHttpClient.get(this, "http://s.gamecenter.example/api/app.php", params,
                new FastJsonParserArray<GameInfo>(GameInfo.class),
                new SimpleDataCallback<List<GameInfo>>() {

                    @Override
                    public void onStart() {
                        httpStart();
                    }

                    @Override
                    public void onFinish() {
                        httpStart();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                            String responseString, Throwable throwable) {
                        httpStart();
                        CommonUtil.showMessage(mContext, "没有返回数据");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                            List<GameInfo> data) {
                        // Each success replaces the adapter with a new one over the new list.
                        GameAdapter adapter = new GameAdapter(mContext, data);
                        mXListView.setAdapter(adapter);
                    }
                });
    }

    @Override
    protected void setListener() {
        mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The item comes from the list's own adapter, whose positions count the header. A
                // null item takes the same path as a switched-off game.
                GameInfo game = (GameInfo) parent.getAdapter().getItem(position);
                // Only the exact text "on" opens a game, and getOnSwitch must not return null
                // here.
                if (game != null && game.getOnSwitch().equals("on")) {
                    String serverId = (String) SharedPreferenceUtil
                            .getPreference(mContext, game.getName(), "");
                    if (!TextUtils.isEmpty(serverId)) {
                        acessBossInfo(game, serverId);
                    } else {
                        selectServer(game);
                    }
                } else {
                    CommonUtil.showMessage(mContext, "暂未开放");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void getExtraParams() {

    }

    private void selectServer(final GameInfo game) {
        UserInfoSelectDialog dialog = new UserInfoSelectDialog(mContext, 6,
                false);
        dialog.setOnUserInfoCallback(new UserInfoSelectDialog.OnInfoCallback() {

            @Override
            public void editInfo(String serverId) {
                // The picked server is passed straight on; it is not saved here.
                acessBossInfo(game, serverId);
            }
        });
        dialog.show();
    }

    private void acessBossInfo(GameInfo game, String serverId) {
        Intent intent = new Intent(mContext, BossInfoActivity.class);
        // The game goes as JSON under "boss" and the server under "serverId", the same argument
        // keys AllBossInfoFragment reads.
        intent.putExtra("boss", JSON.toJSONString(game));
        intent.putExtra("serverId", serverId);
        startActivity(intent);
    }
}
