/*
 * Works as a drawer: every child except the one with R.id.handle is shown or hidden together,
 * stacked vertically. After inflation the drawer starts closed. open and close act only when the
 * state actually changes: they set the flag, toggle the other children's visibility, then call the
 * matching listener. A tap on the handle switches between the two.
 */
package com.obmebex.selvolix.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.obmebex.selvolix.R;

/**
 * A drawer opening from the top: its content above the handle (R.id.handle). A tap on the handle
 * opens or closes it.
 */
public class SlidingTray extends LinearLayout implements View.OnClickListener {

    public interface OnDrawerOpenListener {
        void onDrawerOpened();
    }

    public interface OnDrawerCloseListener {
        void onDrawerClosed();
    }

    private View _handle;
    private boolean _opened;
    private OnDrawerOpenListener _openListener;
    private OnDrawerCloseListener _closeListener;

    public SlidingTray(Context context) {
        this(context, null);
    }

    public SlidingTray(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The inflated layout must contain a view with R.id.handle. Otherwise findViewById returns
        // null and the next line throws.
        _handle = findViewById(R.id.handle);
        _handle.setOnClickListener(this);
        setContentVisible(false);
    }

    public void setOnDrawerOpenListener(OnDrawerOpenListener listener) {
        _openListener = listener;
    }

    public void setOnDrawerCloseListener(OnDrawerCloseListener listener) {
        _closeListener = listener;
    }

    public boolean isOpened() {
        return _opened;
    }

    public void open() {
        // Calling open on an open drawer does nothing, so the open listener fires once per real
        // change.
        if (_opened) return;
        _opened = true;
        setContentVisible(true);
        if (_openListener != null) _openListener.onDrawerOpened();
    }

    public void close() {
        if (!_opened) return;
        _opened = false;
        setContentVisible(false);
        if (_closeListener != null) _closeListener.onDrawerClosed();
    }

    @Override
    public void onClick(View v) {
        if (_opened) close();
        else open();
    }

    /**
     * GONE rather than INVISIBLE, so a closed drawer takes up only the handle's space.
     */
    private void setContentVisible(boolean visible) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != _handle) child.setVisibility(visible ? VISIBLE : GONE);
        }
    }
}
