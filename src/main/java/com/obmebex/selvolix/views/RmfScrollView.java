/*
 * Lays out every view of a BaseArrayAdapter side by side in one horizontally scrolling
 * LinearLayout. Taps and scroll direction are reported to a single listener. setAdapter gives the
 * adapter an AdapterUpdateHandler built on this view, then rebuilds the row. reload creates all
 * children at once, while updateElement asks the adapter again for one position, passing the
 * existing child, and swaps it in only if a different view comes back. A click hands on the
 * clicked view's tag.
 */
package com.obmebex.selvolix.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.obmebex.selvolix.adapters.AdapterUpdateHandler;
import com.obmebex.selvolix.adapters.BaseArrayAdapter;

/**
 * A horizontal row of an adapter's views. A click passes the clicked view's tag (its item) to the
 * listener; the adapter's late images redraw their element through an AdapterUpdateHandler.
 */
public class RmfScrollView extends HorizontalScrollView implements View.OnClickListener {

    public interface RmfScrollOnClickListener {
        void onClickRmfScroll(RmfScrollView sender, Object clicked);

        /** left: the row moved towards its start. */
        void onScrollRmfScroll(RmfScrollView sender, boolean left);
    }

    private final LinearLayout _row;
    private BaseArrayAdapter<?> _adapter;
    private RmfScrollOnClickListener _listener;

    public RmfScrollView(Context context) {
        this(context, null);
    }

    public RmfScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        _row = new LinearLayout(context);
        _row.setOrientation(LinearLayout.HORIZONTAL);
        // The row wraps its content's width so it can grow past this view and scroll, and it fills
        // this view's height.
        addView(_row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(BaseArrayAdapter<?> adapter) {
        _adapter = adapter;
        // The handler is built on this view, so updates from the adapter can reach this row.
        adapter.setUpdateHandler(new AdapterUpdateHandler(this));
        reload();
    }

    public void setOnRmfClickListener(RmfScrollOnClickListener listener) {
        _listener = listener;
    }

    /** Builds the row again from the adapter, then starts its image loading. */
    public void reload() {
        // Old children are dropped even when no adapter is set, which leaves an empty row.
        _row.removeAllViews();
        if (_adapter == null) return;
        _adapter.notifyDataSetChanged();
        for (int i = 0; i < _adapter.getCount(); i++) {
            // No convertView is passed, so each child is created fresh; a null view is skipped and
            // never gets a click listener.
            View view = _adapter.getView(i, null, _row);
            if (view == null) continue;
            view.setOnClickListener(this);
            _row.addView(view);
        }
        // Images are requested only once every child is already in the row.
        _adapter.loadImages();
    }

    /** Redraws the element at position. */
    public void updateElement(int position) {
        // Ignored when there is no adapter or when the position lies outside either the row or the
        // adapter; for example, position 5 is ignored in a row of 5 children.
        if (_adapter == null || position < 0 || position >= _row.getChildCount() || position >= _adapter.getCount())
            return;
        View old = _row.getChildAt(position);
        View view = _adapter.getView(position, old, _row);
        // If the adapter returns the old view, it has updated that view in place and nothing more
        // is done. A different view replaces the old one at the same index and must get the click
        // listener again.
        if (view != null && view != old) {
            view.setOnClickListener(this);
            _row.removeViewAt(position);
            _row.addView(view, position);
        }
    }

    @Override
    public void onClick(View v) {
        if (_listener != null)
            _listener.onClickRmfScroll(this, v.getTag());
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Only horizontal changes are reported. A smaller x than before counts as moving towards
        // the start: going from 120 to 80 gives left = true.
        if (_listener != null && l != oldl)
            _listener.onScrollRmfScroll(this, l < oldl);
    }
}
