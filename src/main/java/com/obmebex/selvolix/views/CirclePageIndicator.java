/*
 * Draws one circle per page of the attached ViewPager's adapter, filling the selected page's
 * circle and outlining the rest. Attaching makes this view the pager's page-change listener.
 * onPageSelected updates the shared current index and redraws. All three page events are then
 * passed on to the optional outer listener, after the indicator's own handling.
 */
package com.obmebex.selvolix.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of dots under a ViewPager, the current page's filled. Page events are passed on to the
 * listener set here.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private ViewPager _pager;
    private ViewPager.OnPageChangeListener _listener;
    private int _current;
    private final Paint _fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint _stroke = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        _fill.setColor(0xFF444444);
        _stroke.setColor(0xFF444444);
        _stroke.setStyle(Paint.Style.STROKE);
        _stroke.setStrokeWidth(2f);
    }

    public void setViewPager(ViewPager pager) {
        // Unregisters from the previously attached pager, so switching pagers leaves only the new
        // one driving this indicator.
        if (_pager != null) _pager.removeOnPageChangeListener(this);
        _pager = pager;
        pager.addOnPageChangeListener(this);
        // Starts from the pager's current item, so the filled circle is right before any page
        // event arrives.
        _current = pager.getCurrentItem();
        invalidate();
    }

    /**
     * Only one outer listener is kept: a new one replaces the old, and null stops forwarding.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        _listener = listener;
    }

    public int getCurrentPage() {
        return _current;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until a pager with an adapter is attached, and nothing is drawn for an
        // empty adapter.
        if (_pager == null || _pager.getAdapter() == null) return;
        int count = _pager.getAdapter().getCount();
        if (count == 0) return;
        // The radius is a quarter of the height but never under 2 px, and centres are three radii
        // apart. The row of centres is then centred in the width. Example: height 40, width 300, 4
        // pages gives radius 10 and gap 30; the centres span 90, so the first centre is at (300 -
        // 90) / 2 = 105.
        float radius = Math.max(2f, getHeight() / 4f);
        float gap = radius * 3f;
        float start = (getWidth() - gap * (count - 1)) / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(start + i * gap, y, radius, i == _current ? _fill : _stroke);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (_listener != null) _listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        // Apart from setViewPager, _current changes only here; invalidate schedules onDraw to move
        // the filled circle.
        _current = position;
        invalidate();
        if (_listener != null) _listener.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (_listener != null) _listener.onPageScrollStateChanged(state);
    }
}
