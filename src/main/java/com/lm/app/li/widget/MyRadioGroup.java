/*
 * Keeps RadioButtons nested at any depth inside this layout mutually exclusive. After inflation,
 * bindButtons walks the tree, records the initially checked button and attaches one shared
 * listener. That listener and check() both track the single checked id in mCheckedId and report
 * changes through setCheckedId. Programmatic changes go through setCheckedStateForView, which
 * raises mProtectFromCheckedChange so the shared listener skips the events they cause.
 */
package com.lm.app.li.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * 可以把 RadioButton 放在子布局 (多行) 里的 RadioGroup: 其中所有 RadioButton 互斥。
 */
public class MyRadioGroup extends LinearLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(MyRadioGroup group, int checkedId);
    }

    /**
     * -1 means no button is checked.
     */
    private int mCheckedId = -1;
    private boolean mProtectFromCheckedChange = false;
    private OnCheckedChangeListener mOnCheckedChangeListener;

    private final CompoundButton.OnCheckedChangeListener mChildListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (mProtectFromCheckedChange) {
                return;
            }
            int id = buttonView.getId();
            if (isChecked) {
                // Unchecks the previously checked button so that only one stays checked.
                if (mCheckedId != -1 && mCheckedId != id) {
                    setCheckedStateForView(mCheckedId, false);
                }
                setCheckedId(id);
            } else if (mCheckedId == id) {
                setCheckedId(-1);
            }
        }
    };

    public MyRadioGroup(Context context) {
        super(context);
    }

    public MyRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs once, so buttons added after inflation get no listener and are not kept exclusive.
        bindButtons(this);
    }

    /** 给所有 (嵌套的) RadioButton 挂上监听, 并记下初始选中的那个 */
    private void bindButtons(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton) {
                RadioButton button = (RadioButton) child;
                if (button.getId() == View.NO_ID) {
                    // Each button needs an id because buttons are found again by id through
                    // findViewById.
                    button.setId(View.generateViewId());
                }
                if (button.isChecked()) {
                    // When several buttons start checked, the last one found wins and the earlier
                    // ones are unchecked; no listener is notified here.
                    if (mCheckedId != -1) {
                        setCheckedStateForView(mCheckedId, false);
                    }
                    mCheckedId = button.getId();
                }
                button.setOnCheckedChangeListener(mChildListener);
            } else if (child instanceof ViewGroup) {
                bindButtons((ViewGroup) child);
            }
        }
    }

    /** 选中 id 对应的 RadioButton; id 为 -1 时等同 clearCheck() */
    public void check(int id) {
        // Checking the current id again does nothing, but check(-1) with nothing checked still
        // notifies the listener with -1.
        if (id != -1 && id == mCheckedId) {
            return;
        }
        if (mCheckedId != -1) {
            setCheckedStateForView(mCheckedId, false);
        }
        if (id != -1) {
            setCheckedStateForView(id, true);
        }
        setCheckedId(id);
    }

    public void clearCheck() {
        check(-1);
    }

    public int getCheckedRadioButtonId() {
        return mCheckedId;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    private void setCheckedId(int id) {
        mCheckedId = id;
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChanged(this, id);
        }
    }

    private void setCheckedStateForView(int viewId, boolean checked) {
        View view = findViewById(viewId);
        if (view instanceof RadioButton) {
            // The flag makes mChildListener ignore the event that setChecked fires, so
            // setCheckedId is not called a second time.
            mProtectFromCheckedChange = true;
            ((RadioButton) view).setChecked(checked);
            mProtectFromCheckedChange = false;
        }
    }
}
