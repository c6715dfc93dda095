/*
 * A TextView that decides tap, link and long-press handling itself. A GestureDetector sees every
 * event; a detected long press calls the long-click listener once and sets handle, so the
 * following ACTION_UP is consumed without a click. Otherwise ACTION_UP on spannable text runs
 * every ClickableSpan under the finger, or performClick when there is none. Other events, and text
 * that is not spannable, go to TextView.
 */
package com.dravivan.component;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lanmenix.util.LogUtil;

public class LinkHelperTextView extends TextView implements GestureDetector.OnGestureListener{

    private static final String TAG = LinkHelperTextView.class.getSimpleName();
    private View.OnLongClickListener onLongListener;
    private GestureDetector gestureDetector;
    private View.OnClickListener onClickListener;
    private boolean handle = false;

    /**
     * Set only by onLongPress, so calls to performLongClick from elsewhere do not reach the
     * listener.
     */
    private boolean isLongEvent;

    public LinkHelperTextView(Context context) {
        super(context);
        initParams(context);
    }

    public LinkHelperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initParams(context);
    }

    private void initParams(Context context) {
        gestureDetector   = new GestureDetector(getContext(),this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Every event is fed to the detector first so it can time long presses.
        gestureDetector.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The gesture already ended in a long press, so the flag is reset and the release does
            // not also count as a click.
            if (handle) {
                handle = false;
                return true;
            }
            CharSequence mText = getText();
            if (mText instanceof Spannable) {
                boolean isLinkProc = isNeedMethodProc((Spannable) mText, event);
                if (!isLinkProc) {
                    performClick();
                    return true;
                } else {
                    ClickableSpan[] link = getClickLinks(((Spannable) mText), event);
                    if (link.length != 0) {
                        // Every ClickableSpan covering the touched offset gets onClick.
                        for (ClickableSpan clickSpan : link) {
                            clickSpan.onClick(LinkHelperTextView.this);
                        }
                    }
                    return true;
                }
            }
        }
        return super.onTouchEvent(event);
    }

    private boolean isNeedMethodProc(Spannable buffer,MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP && event.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }

        ClickableSpan[] link = getClickLinks(buffer,event);

        if (link.length != 0) {
            return true;
        }

        return false;
    }

    /**
     * 查找点击事件的link
     * @param buffer
     * @param event
     * @return
     */
    private ClickableSpan[] getClickLinks(Spannable buffer,MotionEvent event ) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        // Converts view coordinates into layout coordinates, for example x = 50 with 10 px left
        // padding and no scroll gives 40, and then finds the line and the character offset under
        // the touch.
        x -= getTotalPaddingLeft();
        y -= getTotalPaddingTop();

        x += getScrollX();
        y += getScrollY();

        Layout layout = getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);

        ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

        return link;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        LogUtil.printInfo(TAG,"onLongPress e:" + e.getAction());
        isLongEvent = true;
        performLongClick();
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        onLongListener = l;
        super.setOnLongClickListener(l);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        onClickListener = l;
        super.setOnClickListener(l);
    }

    @Override
    public boolean performLongClick() {
        LogUtil.printInfo(TAG,"performLongClick onLongListener:" + onLongListener + "  longHandle:" + handle+" isLongEvent:"+isLongEvent);
        // The listener runs only after the detector flagged a long press and only once per press.
        // The method returns true either way.
        if (null != onLongListener && !handle&&isLongEvent) {
            onLongListener.onLongClick(LinkHelperTextView.this);
            handle = true;
            isLongEvent = false;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        // A stored click listener is called directly and reported as handled.
        if (null != onClickListener) {
            onClickListener.onClick(LinkHelperTextView.this);
            return true;
        }
        return super.performClick();
    }
}
