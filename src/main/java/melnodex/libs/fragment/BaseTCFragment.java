/*
 * Gives the home-tab fragments a fixed startup order: the root view is inflated from the layout id
 * the subclass returns, and once the activity exists the subclass builds its widgets and then runs
 * a first, non-manual refresh. The host activity is cast to BaseActivity and kept with the root
 * view for subclasses to use.
 */
package melnodex.libs.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import melnodex.thridpart.activity.BaseActivity;

public abstract class BaseTCFragment extends TCAgentFragment{
    protected BaseActivity mAct;
    protected View mView;
    
    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mAct = (BaseActivity) getActivity();
        mView = inflater.inflate(addLayoutResID(), container, false);
        return mView;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Widgets are set up before the first refresh, so onAutoRefresh can rely on them existing.
        initViews(savedInstanceState);
        onAutoRefresh(false);
    }
    
    /**
     * 获取layoutID
     */
    protected abstract int addLayoutResID();
    
    /**
     * 初始化
     *
     * @param savedInstanceState
     */
    protected abstract void initViews(Bundle savedInstanceState);
    
    /**
     * 通过自动刷新的方式获取数据
     */
    public abstract void onAutoRefresh(boolean isManual);
}
