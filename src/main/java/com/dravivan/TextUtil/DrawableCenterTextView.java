package com.dravivan.TextUtil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * TextView whose text and its left or right drawable are centred together, instead of the
 * drawable sitting at the edge of a wide view.
 */
public class DrawableCenterTextView extends TextView
{

    public DrawableCenterTextView(Context context)
    {
        super(context);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        Drawable[] drawables = getCompoundDrawables();
        Drawable left = drawables[0];
        Drawable right = drawables[2];
        // Top and bottom drawables (indices 1 and 3) play no part in the centring.
        if (left != null || right != null)
        {
            // The text is measured as one line, so the centring only fits single-line text.
            float textWidth = getPaint().measureText(getText().toString());
            float bodyWidth = textWidth;
            if (left != null)
            {
                bodyWidth += left.getBounds().width() + getCompoundDrawablePadding();
            }
            if (right != null)
            {
                bodyWidth += right.getBounds().width() + getCompoundDrawablePadding();
            }
            // Example: view 300 wide, padding 10 on each side, text 100, left drawable 24 with
            // drawable padding 6: offset = (300 - 20 - 130) / 2 = 75.
            float offset = (getWidth() - getPaddingLeft() - getPaddingRight() - bodyWidth) / 2;
            // When the body fills the space or overflows it, the gravity and drawing are left as
            // they are.
            if (offset > 0)
            {
                // Text and drawables are laid out from one side, then the whole body is shifted to
                // the centre.
                if (left != null)
                {
                    setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    canvas.translate(offset, 0);
                }
                else
                {
                    // With only a right drawable, the body is pushed to the right edge and shifted
                    // back left by the same offset.
                    setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    canvas.translate(-offset, 0);
                }
            }
        }
        super.onDraw(canvas);
    }
}
