/*
 * A vertical layout whose children from XML are followed by a red error label. The label is
 * created hidden in the constructor and only added in onFinishInflate, so it lands below every
 * child from XML.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

// Wraps a field and shows its error message under it.
public class CustomTextInputLayout extends LinearLayout {
    private final TextView tvError;

    public CustomTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tvError = new TextView(context);
        tvError.setTextColor(Color.rgb(0xB0, 0x00, 0x20));
        tvError.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addView(tvError);
    }

    public void setError(CharSequence error) {
        tvError.setText(error);
        // Only null hides the label; an empty string still leaves it visible.
        tvError.setVisibility(error == null ? GONE : VISIBLE);
    }

    public void setErrorEnabled(boolean enabled) {
        // Passing true changes nothing; the label reappears only through setError.
        if (!enabled) {
            tvError.setVisibility(GONE);
        }
    }
}
