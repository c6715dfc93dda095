/*
 * Shows text with clickable web links and emoticons: setTextSrc attaches a URLSpan to every URL
 * found by TextLinkHelper, passes the result to EmotionUtil.createRichText with a 24 dp icon size,
 * and installs LinkHelperMethod so that links react on finger release.
 */
package com.dravivan.component;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.View;

import com.dravivan.component.emoji.EmotionUtil;

import java.util.List;

/**
 * 支持表情text
 */
public class LinkEmotionTextView extends LinkHelperTextView {
    private static final String TAG = LinkEmotionTextView.class.getSimpleName();
    private View.OnLongClickListener onLongListener;
    private GestureDetector gestureDetector;
    private boolean handle = false;

    public LinkEmotionTextView(Context context) {
        super(context);
    }

    public LinkEmotionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public void setTextSrc(CharSequence text) {
        SpannableString ss = new SpannableString(text);
        List<TextLinkHelper.LinkSpec> results = TextLinkHelper.gatherLinks(ss, TextLinkHelper.WEB_URL);
        if (null != results) {
            for (TextLinkHelper.LinkSpec spec : results) {
                URLSpan urlSpan = new URLSpan(spec.url);
                // INCLUSIVE_EXCLUSIVE lets text inserted at a link's start join the link, while
                // text added at its end does not.
                ss.setSpan(urlSpan, spec.start, spec.end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }

        float scale = getContext().getResources().getDisplayMetrics().density;
        // 24 dp converted to pixels with rounding, for example density 2 gives 48.5, which
        // truncates to 48.
        int mWh = (int) (24*scale+0.5f);
        super.setText(EmotionUtil.createRichText(ss, text.toString(),getContext(),mWh));
        super.setMovementMethod(LinkHelperMethod.getInstance());
    }


}
