// Stand-in for chauthai's SwipeRevealLayout (not served): a FrameLayout with a secondary view (first child)
// behind a main view (second child). Dragging the main view sideways reveals the secondary view, which sits
// at the edge named by its android:layout_gravity (start/left, or end/right; unset means right, so a
// swipe to the left reveals it). No custom XML attributes.
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

public class SwipeRevealLayout extends FrameLayout {

    interface OnStateChangeListener {
        void onStateChanged(boolean open);
    }

    private static final float MIN_FLING_VELOCITY_DP = 300f;

    private final ViewDragHelper dragHelper;
    private final float minFlingVelocity;

    private View mainView;
    private View secondaryView;
    private boolean lockDrag;
    private boolean open;
    private boolean settlingFromGesture;
    private int dragOffset;
    private OnStateChangeListener stateChangeListener;

    public SwipeRevealLayout(Context context) {
        this(context, null);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
        minFlingVelocity = MIN_FLING_VELOCITY_DP * context.getResources().getDisplayMetrics().density;
    }

    public void setLockDrag(boolean lock) {
        lockDrag = lock;
        if (lock && dragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING) {
            dragHelper.abort();
            requestLayout();
        }
    }

    public void open(boolean animation) {
        moveTo(true, animation);
    }

    public void close(boolean animation) {
        moveTo(false, animation);
    }

    void setOnStateChangeListener(OnStateChangeListener listener) {
        stateChangeListener = listener;
    }

    private void moveTo(boolean open, boolean animation) {
        this.open = open;
        settlingFromGesture = false;
        resolveChildren();
        if (mainView == null) {
            return;
        }
        if (animation && ViewCompat.isLaidOut(this)) {
            if (dragHelper.smoothSlideViewTo(mainView, targetLeft(open), mainView.getTop())) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        } else {
            dragHelper.abort();
            if (ViewCompat.isLaidOut(this)) {
                mainView.offsetLeftAndRight(targetLeft(open) - mainView.getLeft());
                invalidate();
            }
            requestLayout();
        }
    }

    private void resolveChildren() {
        int count = getChildCount();
        secondaryView = count >= 2 ? getChildAt(0) : null;
        mainView = count >= 2 ? getChildAt(1) : (count == 1 ? getChildAt(0) : null);
    }

    /**
     * The edge is read from the secondary view's layout_gravity; the library reads it from its own
     * dragEdge attribute instead.
     */
    private boolean dragEdgeLeft() {
        if (secondaryView == null) {
            return false;
        }
        int gravity = ((LayoutParams) secondaryView.getLayoutParams()).gravity;
        if (gravity == LayoutParams.UNSPECIFIED_GRAVITY) {
            return false;
        }
        int horizontal = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        return horizontal == Gravity.LEFT;
    }

    private int revealWidth() {
        return secondaryView != null ? secondaryView.getWidth() : 0;
    }

    private int closedLeft() {
        return getPaddingLeft() + ((LayoutParams) mainView.getLayoutParams()).leftMargin;
    }

    private int targetLeft(boolean open) {
        if (!open) {
            return closedLeft();
        }
        return dragEdgeLeft() ? closedLeft() + revealWidth() : closedLeft() - revealWidth();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        resolveChildren();
        if (secondaryView != null) {
            LayoutParams lp = (LayoutParams) secondaryView.getLayoutParams();
            int width = secondaryView.getMeasuredWidth();
            int secondaryLeft = dragEdgeLeft()
                    ? getPaddingLeft() + lp.leftMargin
                    : (right - left) - getPaddingRight() - lp.rightMargin - width;
            secondaryView.layout(secondaryLeft, secondaryView.getTop(), secondaryLeft + width, secondaryView.getBottom());
        }
        if (mainView != null && secondaryView != null) {
            // super.onLayout put the main view at its closed place; keep a drag in progress where it is.
            int offset = dragHelper.getViewDragState() != ViewDragHelper.STATE_IDLE
                    ? dragOffset
                    : targetLeft(open) - closedLeft();
            mainView.offsetLeftAndRight(offset);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        resolveChildren();
        if (lockDrag || secondaryView == null) {
            return super.onInterceptTouchEvent(ev);
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lockDrag || secondaryView == null) {
            return super.onTouchEvent(ev);
        }
        dragHelper.processTouchEvent(ev);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return !lockDrag && child == mainView && secondaryView != null;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return revealWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            int closed = closedLeft();
            int opened = targetLeft(true);
            return Math.max(Math.min(closed, opened), Math.min(Math.max(closed, opened), left));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return child.getTop();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            dragOffset = left - closedLeft();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            float towardsOpen = dragEdgeLeft() ? xvel : -xvel;
            boolean shouldOpen;
            if (Math.abs(xvel) >= minFlingVelocity) {
                shouldOpen = towardsOpen > 0;
            } else {
                shouldOpen = Math.abs(releasedChild.getLeft() - closedLeft()) > revealWidth() / 2;
            }
            open = shouldOpen;
            settlingFromGesture = true;
            dragHelper.settleCapturedViewAt(targetLeft(shouldOpen), releasedChild.getTop());
            ViewCompat.postInvalidateOnAnimation(SwipeRevealLayout.this);
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state == ViewDragHelper.STATE_DRAGGING && getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            } else if (state == ViewDragHelper.STATE_IDLE && mainView != null) {
                open = mainView.getLeft() != closedLeft();
                if (settlingFromGesture && stateChangeListener != null) {
                    stateChangeListener.onStateChanged(open);
                }
                settlingFromGesture = false;
            }
        }
    }
}
