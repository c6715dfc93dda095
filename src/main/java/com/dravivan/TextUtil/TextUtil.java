/*
 * Shows text in a TextView with a drawable as its final character, shortening the text and adding
 * an ellipsis when text and icon would overflow the allowed lines. addImage sizes the icon from
 * the view's font metrics and measures with the view's paint against its layout-param width. It
 * then cuts the string, and an ImageSpan replaces a trailing placeholder.
 */
package com.dravivan.TextUtil;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ImageSpan;
import android.widget.TextView;

public class TextUtil
{

    /**
     * 在文本末尾添加图标，过长时加省略号
     * 
     * @param _drawable 图标 
     * @param maxLines 显示最大行数 
     */
    public static void addImage(Context _context, TextView textView, String content, Drawable _drawable, int maxLines)
    {

        textView.setMaxLines(maxLines);

        TextPaint paint = textView.getPaint();

        Paint.FontMetrics fm = paint.getFontMetrics();
        // Height from the font's top to its descent, rounded up: a top of -30.2 and a descent of
        // 7.9 give 39.
        int textFontHeight = (int) Math.ceil(fm.descent - fm.top);
        textFontHeight -= 28;
        // Keeps the icon's aspect ratio at the reduced height: a height of 30 px with a 48×24
        // drawable gives 30 * 48 / 24 = 60 px wide.
        int imageWidth = textFontHeight * _drawable.getIntrinsicWidth() / _drawable.getIntrinsicHeight();

        // 设置图标的显示像素 
        _drawable.setBounds(0, dip2px(_context, 1), imageWidth, textFontHeight);

        // 获取显示长度 
        int maxWidth = textView.getLayoutParams().width;
        // Text that fits on one line skips the loop and only gets the icon appended.
        if (paint.measureText(content) > maxWidth)
        {
            // start is the first character of the line being measured, i extends the substring,
            // and j counts lines. Note that j is compared against maxLines below and in the
            // loop condition.
            int start = 0, i = 1, j = 1;
            // Set when the last line can no longer grow; later passes keep decrementing i until
            // text, icon and ellipsis fit, and then cut.
            boolean imG = false;
            do
            {
                String s = content.substring(start, i);
                float width = paint.measureText(s);
                if (width < maxWidth)
                {
                    if (j == maxLines)
                    {
                        if (imageWidth + width < maxWidth)
                        {
                            if (imageWidth + width + paint.measureText("...") < maxWidth)
                            {
                                if (imG)
                                {
                                    // Takes everything from the first character, so earlier lines
                                    // are kept and only the tail after i is dropped.
                                    String maxString = content.substring(0, i);
                                    content = maxString + "...";
                                    break;
                                }
                                else
                                {
                                    i++;
                                }
                            }
                            else
                            {
                                // "..." no longer fits after the icon, so the substring is
                                // shortened by one character and truncation begins.
                                i--;
                                imG = true;
                            }
                        }
                        else
                        {
                            i--;
                            imG = true;
                        }
                    }
                    else
                    {
                        i++;
                    }
                }
                else
                {
                    // The character that overflowed starts the next line, since i is not advanced.
                    start = i - 1;
                    j++;
                }
            }
            while (i <= content.length() && j <= maxLines);
        }

        ImageSpan span = new ImageSpan(_drawable, ImageSpan.ALIGN_BASELINE);
        content += "*";
        SpannableString spanString = new SpannableString(content);
        // 用图标替换末尾的占位字符
        spanString.setSpan(span, content.length() - 1, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spanString);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, int dpValue)
    {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
        // + 0.5 = 5 px.
        return (int) (dpValue * scale + 0.5f);
    }
}
