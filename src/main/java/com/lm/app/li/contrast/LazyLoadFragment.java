/*
 * Loads content only while its page in a ViewPager is visible. isCanLoadData is the single
 * decision point, called both when the view is inflated and whenever the visibility hint changes,
 * since either may come first. The isInit flag drops calls that arrive before the view exists, and
 * isLoad records that a load happened so stopLoad runs only after one.
 */
package com.lm.app.li.contrast;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * 懒加载 Fragment (用于 ViewPager): 视图已创建且对用户可见时调用 lazyLoad(),
 * 加载过后变为不可见时调用 stopLoad()。lazyLoad() 可能在 onViewCreated 之前执行。
 */
public abstract class LazyLoadFragment extends Fragment {

    protected Activity activity;

    /** 视图是否已创建 */
    private boolean isInit = false;
    /** 是否已加载 */
    private boolean isLoad = false;

    private View view;

    /** 返回布局 id */
    protected abstract int setContentView();

    /** 可见时加载数据 */
    protected abstract void lazyLoad();

    /** 不可见时停止加载 */
    protected void stopLoad() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(setContentView(), container, false);
        isInit = true;
        isCanLoadData();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isCanLoadData();
    }

    private void isCanLoadData() {
        if (!isInit) {
            return;
        }
        if (getUserVisibleHint()) {
            // Runs on each call made while the hint is visible, not only the first time.
            lazyLoad();
            isLoad = true;
        } else if (isLoad) {
            stopLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that a recreated view loads again when shown, and a hidden page with no view
        // calls nothing.
        isInit = false;
        isLoad = false;
    }

    /** 在本 Fragment 的布局里查找 */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(int id) {
        return (T) view.findViewById(id);
    }

    protected void showToast(String message) {
        // Skipped before onAttach has set activity.
        if (activity != null) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }
}
