/*
 * An AppCompatButton that adds a setOnClickListener overload taking a NoShakeClickListener. The
 * overload forwards to the standard setter, which means NoShakeClickListener is a
 * View.OnClickListener.
 */
package com.ixvevik.sineo.library.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.ixvevik.sineo.library.listeners.NoShakeClickListener;

public class NoShakeButton extends AppCompatButton {

    public NoShakeButton(Context context) {
        super(context);
    }

    public NoShakeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoShakeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Passing a NoShakeClickListener picks this overload at compile time; other listeners still
     * use the inherited setter.
     */
    public void setOnClickListener(NoShakeClickListener listener) {
        super.setOnClickListener(listener);
    }
}
