/*
 * Fades a view in or out with a single alpha animation of the given length.
 */
package com.lm.app.li.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * 渐隐渐现动画
 */
public class AnimationUtils {

    public enum AnimationState {
        STATE_SHOW,
        STATE_HIDDEN
    }

    /** 显示时从透明渐变到不透明, 隐藏时相反; 隐藏后的可见性由调用者设置 */
    public static void showAndHiddenAnimation(View view, AnimationState state, long duration) {
        float start;
        float end;
        if (state == AnimationState.STATE_SHOW) {
            start = 0f;
            end = 1f;
            // The view is made visible first; otherwise a fade-in on a hidden view would not be
            // seen.
            view.setVisibility(View.VISIBLE);
        } else {
            start = 1f;
            end = 0f;
        }
        // Without fillAfter, the view returns to full opacity when the animation ends, which is
        // why hiding needs a visibility change afterwards.
        AlphaAnimation animation = new AlphaAnimation(start, end);
        animation.setDuration(duration);
        view.startAnimation(animation);
    }
}
