/*
 * Inflates the subclass layout, keeps its root for findViewById, and calls onInit once the host
 * activity has been created. The login, data, toast and progress helpers all forward to the host,
 * which must therefore be a BaseActivity.
 */
package com.lm.app.li.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lm.app.li.info.UserInfo;

import java.util.Map;

/**
 * 主页各 Tab 等 Fragment 的基类。onInit 在视图加入 Activity 之后 (onActivityCreated) 调用。
 * 登录、提示框等方法交给宿主 BaseActivity。
 */
public abstract class BaseFragment extends Fragment {

    protected FragmentActivity activity;

    private View rootView;

    public abstract int getLayoutId();

    public abstract void onInit(Bundle savedInstanceState);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set here so the host is known before the view and onInit exist.
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onInit(savedInstanceState);
    }

    /** 在本 Fragment 的布局里查找 */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(int id) {
        // Only valid after onCreateView, since rootView is null before that. The cast is
        // unchecked, so asking for the wrong view type fails at the caller's assignment.
        return (T) rootView.findViewById(id);
    }

    private BaseActivity host() {
        // Throws ClassCastException when the fragment sits in an activity that is not a
        // BaseActivity.
        return (BaseActivity) activity;
    }

    public boolean isLogin() {
        return host().isLogin();
    }

    public UserInfo getUserInfo() {
        return host().getUserInfo();
    }

    public String getData(Map<String, ?> map) {
        return host().getData(map);
    }

    public void showToast(String msg) {
        host().showToast(msg);
    }

    public void showProgress() {
        host().showProgress();
    }

    public void dismissProgress() {
        host().dismissProgress();
    }

    public void closeSelf() {
        host().closeSelf();
    }
}
