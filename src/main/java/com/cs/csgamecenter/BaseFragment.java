/*
 * Base for the app's fragments: it wraps each subclass layout in a shared container that also
 * holds stubs for the loading and error views. While the view is created, it runs the subclass
 * hooks in a fixed order.
 */
package com.cs.csgamecenter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;

/**
 * 界面基类
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    private int resId = 0;
    
    private LinearLayout mFragmentContent;
    
    public View mContentView;
    
    public LayoutInflater mInflater;
    
    /**正在加载的界面*/
    protected ViewStub mHttpLoading;
    /**错误的界面*/
    protected ViewStub mHttpError;
    
    private View mProgressStart ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        // Lets this fragment and its subclasses take part in the options menu callbacks.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        
        mInflater = inflater;
        mFragmentContent = (LinearLayout) inflater.inflate(R.layout.fragment_base, container , false);
        
        mHttpLoading = (ViewStub) mFragmentContent.findViewById(R.id.viewstub_http_loading);
        mHttpError = (ViewStub) mFragmentContent.findViewById(R.id.viewstub_http_error);
        
        // Arguments are read first and the layout id is set next, so the later hooks can rely on
        // both.
        getExtraParams();
        loadViewLayout();
        
        // loadViewLayout must call setContentView. Without a layout id, none of the later hooks
        // run and the default Fragment view is returned.
        if (resId != 0) {
            mContentView = inflater.inflate(resId, container, false);
            mFragmentContent.addView(mContentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            // Order matters: views are found only after the content view exists, the logic uses
            // those views, and listeners attach last.
            findViewById();
            processLogic();
            setListener();
            return mFragmentContent;
        } else {
            return super.onCreateView(inflater, container,
                    savedInstanceState);
        }
    }
    

    /**
     * 设置 界面视图
     * @param resId
     */
    public void setContentView(int resId) {
        this.resId = resId;
    }

    /***
     * 初始化控件
     */
    protected abstract void findViewById();

    /***
     * 获取所需要的数据
     */
    protected abstract void getExtraParams();

    /***
     * 加载界面布局
     */
    protected abstract void loadViewLayout();

    /**
     * 界面的处理逻辑
     */
    protected abstract void processLogic();
    
    /**
     * 添加监听
     */
    protected abstract void setListener();

    public View findViewById(int resId) {
        // Searches only the subclass content view, so it works only after that view has been
        // inflated.
        return mContentView.findViewById(resId);
    }
    /**
     * 首次调用时加载进度界面，之后调用时将其隐藏
     * @return: void
     */
    public void httpStart()
    {
        // A ViewStub can be inflated only once, so the inflated view is kept and reused.
        if(mProgressStart == null)
        {
            mProgressStart = mHttpLoading.inflate();
        }
        else 
        {
            mProgressStart.setVisibility(View.GONE);
        }
        
    }
    /**
     * 结束加载
     * @return: void
     */
    public void httpFinish()
    {
        if(mProgressStart != null)
        {
            mProgressStart.setVisibility(View.GONE);
        }
    }
    

}
