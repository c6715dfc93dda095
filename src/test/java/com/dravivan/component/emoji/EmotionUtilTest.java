/*
 * Registers the emoji through ProductIniter.init, then checks EmotionUtil.createRichText. Each key
 * from R.array.emoji found in the text becomes an ImageSpan over exactly its characters, drawn
 * with the picture at the same position. Other text, brackets included, stays plain.
 */
package com.dravivan.component.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.dravivan.mainPro.ProductIniter;
import com.dravivan.mainPro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Emoji in chat text: after the start-up registration, each known key in a message is drawn as
 * its picture and everything else stays text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EmotionUtilTest {

    private Application context;

    @Before
    public void registerEmoji() {
        context = RuntimeEnvironment.getApplication();
        ProductIniter.init(context);
    }

    @Test
    public void knownKeysBecomeTheirPictures() {
        String[] keys = context.getResources().getStringArray(R.array.emoji);
        // The first key starts at index 2, after the two characters of 你好.
        String text = "你好" + keys[0] + "再见" + keys[9];

        SpannableStringBuilder rich = EmotionUtil.createRichText(text, context, 20);

        ImageSpan[] spans = rich.getSpans(0, rich.length(), ImageSpan.class);
        assertEquals(2, spans.length);
        assertEquals(2, rich.getSpanStart(spans[0]));
        assertEquals(2 + keys[0].length(), rich.getSpanEnd(spans[0]));
        int second = text.indexOf(keys[9]);
        // getSpans does not promise an order, so the second key's span is picked by its start.
        ImageSpan last = rich.getSpanStart(spans[0]) == second ? spans[0] : spans[1];
        assertEquals(second, rich.getSpanStart(last));
        // The tenth key is drawn with the tenth picture.
        assertNotNull(last.getDrawable());
        assertEquals(R.drawable.emotion010, shadowOf(last.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void textWithoutKnownKeysStaysPlain() {
        // Leading and trailing spaces, plus bracketed words that are not keys, one of them with an
        // inner space.
        SpannableStringBuilder rich = EmotionUtil.createRichText("  [没有这个] 普通文字 [微 笑]  ", context, 20);

        assertEquals(0, rich.getSpans(0, rich.length(), ImageSpan.class).length);
        // The text is trimmed.
        assertEquals("[没有这个] 普通文字 [微 笑]", rich.toString());
    }
}
