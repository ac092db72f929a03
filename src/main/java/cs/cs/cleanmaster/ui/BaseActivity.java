/*
 * Base activity whose onCreate runs five abstract hooks in a fixed order after super.onCreate, so
 * subclasses only fill in each step: read extras, set the layout, look up views, run setup logic,
 * then attach listeners.
 */
package cs.cs.cleanmaster.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 清理模块界面基类：各界面自带返回按钮（无标题栏由清单里的主题决定）。
 */
public abstract class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 子类依赖这个顺序：先取参数，再加载布局，之后才能查找控件
        getExtraParams();
        loadViewLayout();
        findViewById();
        processLogic();
        setListener();
    }

    /**
     * 获取所需要的数据
     */
    protected abstract void getExtraParams();

    /**
     * 加载界面布局
     */
    protected abstract void loadViewLayout();

    /**
     * 初始化控件
     */
    protected abstract void findViewById();

    /**
     * 界面的处理逻辑
     */
    protected abstract void processLogic();

    /**
     * 添加监听
     */
    protected abstract void setListener();
}
