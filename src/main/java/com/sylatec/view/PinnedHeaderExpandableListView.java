/*
 * Draws one header view over the top of the list and keeps it in step with the group at the top.
 * After every layout and every scroll step, updateHeader asks the adapter for the top row's state,
 * lets it bind the header, and places the header at the top or partly above it. dispatchDraw
 * paints the header after the rows, so it covers them. dispatchTouchEvent keeps gestures that
 * start on the header away from the list.
 */
package com.sylatec.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView that keeps the header of the group at the top pinned over the list while
 * it scrolls. The adapter says how the header shows for the top row and binds it to that group.
 * The header is not a child of the list: the list measures, lays out and draws it, and hands the
 * clicks on it to its views.
 */
public class PinnedHeaderExpandableListView extends ExpandableListView {

    public interface PinnedHeaderAdapter {
        /** No pinned header: the top row is a collapsed group's own header. */
        int PINNED_HEADER_GONE = 0;
        /** The header sits at the top. */
        int PINNED_HEADER_VISIBLE = 1;
        /** The top row is the group's last child, so the next group pushes the header up. */
        int PINNED_HEADER_PUSHED_UP = 2;

        /**
         * The header state for the top row; childPosition is -1 when that row is a group header.
         */
        int getHeaderState(int groupPosition, int childPosition);

        /**
         * Binds header to groupPosition; alpha (0 to 255) falls as the header is pushed up.
         */
        void configureHeader(View header, int groupPosition, int childPosition, int alpha);
    }

    private static final int MAX_ALPHA = 255;

    /**
     * Measured and laid out by this list but never added as a child, so it gets no layout or touch
     * events of its own.
     */
    private View headerView;
    /**
     * Set only by updateHeader; it gates both drawing and touch handling.
     */
    private boolean headerVisible;
    private PinnedHeaderAdapter adapter;
    /**
     * True for the whole gesture that began on the header, so later events skip the list.
     */
    private boolean headerTouched;
    /**
     * The clickable header view that was under the finger at ACTION_DOWN, or null.
     */
    private View touchTarget;

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeaderView(View view) {
        headerView = view;
        // Fading edges are turned off, so the rows under the header are not faded.
        setFadingEdgeLength(0);
        requestLayout();
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // The cast means the adapter must also implement PinnedHeaderAdapter, or this throws
        // ClassCastException.
        this.adapter = (PinnedHeaderAdapter) adapter;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            // The header is measured against this list's own measured width, so the list must be
            // measured first.
            measureHeader();
        }
    }

    private void measureHeader() {
        // A positive layout height is forced exactly; otherwise the header takes whatever height
        // its content wants.
        int height = headerView.getLayoutParams().height;
        headerView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                height > 0 ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        updateHeader();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // AbsListView calls this after every scroll step, as it does its OnScrollListener.
        super.onScrollChanged(l, t, oldl, oldt);
        updateHeader();
    }

    /**
     * Asks the adapter how the header shows for the top row, binds it to that row's group and
     * places it: at the top, or pushed up by the next group's header.
     */
    private void updateHeader() {
        // With no header, no adapter or no rows, there is nothing to pin, so drawing and touch
        // handling are switched off.
        if (headerView == null || adapter == null || getChildCount() == 0) {
            headerVisible = false;
            return;
        }
        // The packed position holds both the group and the child index of the top row.
        long packedPosition = getExpandableListPosition(getFirstVisiblePosition());
        int groupPosition = getPackedPositionGroup(packedPosition);
        int childPosition = getPackedPositionChild(packedPosition);
        // -1: the top row is no group's (the footer).
        if (groupPosition < 0) {
            headerVisible = false;
            return;
        }
        int state = adapter.getHeaderState(groupPosition, childPosition);
        if (state == PinnedHeaderAdapter.PINNED_HEADER_GONE) {
            headerVisible = false;
            return;
        }
        int y = 0;
        int alpha = MAX_ALPHA;
        if (state == PinnedHeaderAdapter.PINNED_HEADER_PUSHED_UP) {
            // The bottom of the top row is how far the next group's header has pushed up.
            int bottom = getChildAt(0).getBottom();
            int height = headerView.getMeasuredHeight();
            if (bottom < height) {
                y = bottom - height;
                // For example, with height 60 and bottom 45, y is -15 and alpha is 255*45/60 =
                // 191.
                alpha = MAX_ALPHA * (height + y) / height;
            }
        }
        adapter.configureHeader(headerView, groupPosition, childPosition, alpha);
        // configureHeader may change the header's content, so it is measured again before layout.
        if (headerView.isLayoutRequested()) {
            measureHeader();
        }
        // A negative y puts the top of the header above the list, which gives the push-up effect.
        headerView.layout(0, y, headerView.getMeasuredWidth(), y + headerView.getMeasuredHeight());
        headerVisible = true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerVisible) {
            canvas.save();
            // The header is not a child, so the canvas is moved to its laid-out position before
            // drawing.
            canvas.translate(headerView.getLeft(), headerView.getTop());
            headerView.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Only ACTION_DOWN decides ownership; a down below the header's bottom goes to the
            // list as usual.
            headerTouched = headerVisible && ev.getY() < headerView.getBottom();
            // The y value is made relative to the header, which may be shifted up by a negative
            // top.
            touchTarget = headerTouched ? findClickable(headerView, ev.getX(), ev.getY() - headerView.getTop()) : null;
        }
        if (!headerTouched) {
            // Rows under the header never see a gesture that began on it.
            return super.dispatchTouchEvent(ev);
        }
        // A gesture that starts on the header belongs to it: the view under the finger is clicked
        // when the finger comes up on that same view.
        if (action == MotionEvent.ACTION_UP) {
            headerTouched = false;
            if (touchTarget != null && touchTarget == findClickable(headerView, ev.getX(), ev.getY() - headerView.getTop())) {
                touchTarget.performClick();
            }
        } else if (action == MotionEvent.ACTION_CANCEL) {
            headerTouched = false;
        }
        // Every event of a header gesture is consumed, including moves that leave the header.
        return true;
    }

    /**
     * The deepest clickable view under (x, y), given in view's own coordinates, or null.
     */
    private static View findClickable(View view, float x, float y) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are scanned from last to first, so the one drawn on top wins where views
            // overlap.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                // Converts the point into the child's coordinates: for example, x 25 with scrollX
                // 0 and child left 10 gives 15.
                float childX = x + group.getScrollX() - child.getLeft();
                float childY = y + group.getScrollY() - child.getTop();
                if (child.getVisibility() == VISIBLE && childX >= 0 && childY >= 0
                        && childX < child.getWidth() && childY < child.getHeight()) {
                    View target = findClickable(child, childX, childY);
                    if (target != null) {
                        return target;
                    }
                }
            }
        }
        // If no child holds a clickable view, the view itself is returned when it is clickable,
        // otherwise null.
        return view.isClickable() ? view : null;
    }
}
