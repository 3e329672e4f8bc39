/*
 * An EditText with a clear icon as its right compound drawable: the icon appears when the field
 * has text, and tapping it empties the field. Attributes supply the icon and its size. The view
 * registers itself as its own focus and text listener, and the text callback toggles the icon.
 * Enter key presses are swallowed, so no line break is typed.
 */
package com.ixvevik.sineo.library.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.ixvevik.sineo.library.R;

/**
 * 通用EditText
 * 默认带X图标
 */

public class GeneralEditText extends AppCompatEditText implements TextWatcher, View.OnFocusChangeListener {

    /**
     * Fallback size in pixels, used when clear_image_size is not set.
     */
    private int defaultClearIconSize = 45;
    private int defaultClearIconRes = R.mipmap.icon_finish;
    private boolean focused;
    private Drawable clearIcon;
    private int clearIconResId;
    private int clearIconSize;
    /**
     * Current text length, updated on each text change and zeroed when the icon clears the field.
     */
    int textLength = 0;

    public GeneralEditText(Context context) {
        this(context, null);
    }

    public GeneralEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public GeneralEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
        initClearIcon();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a =
                context.obtainStyledAttributes(attrs, R.styleable.GeneralEditText);
        clearIconResId = a.getResourceId(R.styleable.GeneralEditText_clear_image_src, defaultClearIconRes);
        clearIconSize =
                a.getDimensionPixelSize(R.styleable.GeneralEditText_clear_image_size, defaultClearIconSize);
        a.recycle();
    }

    /**
     * A right drawable set in XML takes priority over the resource id. Bounds are a square of
     * clearIconSize, and the icon starts hidden.
     */
    private void initClearIcon() {
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(clearIconResId);
        }
        clearIcon.setBounds(0, 0, clearIconSize, clearIconSize);
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The tap counts only when the icon is showing and x lies over it: between width minus
        // total right padding and width minus plain right padding. With width 600, total padding
        // 80 and padding 20, that is x between 520 and 580. The event still reaches super
        // afterwards.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            final Drawable clearIcon = getCompoundDrawables()[2];
            if (clearIcon != null) {
                final boolean clearIconClicked = event.getX() > getWidth() - getTotalPaddingRight()
                        && event.getX() < getWidth() - getPaddingRight();
                if (clearIconClicked) {
                    textLength = 0;
                    setText("");
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        focused = hasFocus;
    }

    /**
     * Replaces only the right drawable and keeps the other three.
     */
    protected void setClearIconVisible(boolean visible) {
        Drawable x = visible ? this.clearIcon : null;
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], x,
                getCompoundDrawables()[3]);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Both branches show the icon exactly when the text is non-empty.
        textLength = s.length();
        if (focused) {
            setClearIconVisible(s.length() > 0);
        } else {
            if (s.length() > 0) {
                setClearIconVisible(s.length() > 0);
            } else {
                setClearIconVisible(false);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    //屏蔽自带的回车键换行
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming Enter here stops the default handler from inserting a newline.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
