/*
 * Draws a volume meter with a progress line: setVolumeAndProgress maps a volume number to 0–13
 * bars, stores a progress fraction and invalidates. onDraw then spreads the bar slots evenly
 * across the measured width, fills the lit bars from the left, and draws a horizontal line across
 * the middle with its filled part on top. All drawing shares one Paint whose colour and style are
 * set again before each shape.
 */
package com.dravivan.basePro.module.audio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class VolumeView extends View {
    private Paint mPaint;
    /**
     * Lower bounds, in steps of 5, for lighting 1 through 13 bars; convertVolume compares against
     * them in order.
     */
    protected static final int LINE_1 = 35;
    protected static final int LINE_2 = 40;
    protected static final int LINE_3 = 45;
    protected static final int LINE_4 = 50;
    protected static final int LINE_5 = 55;
    protected static final int LINE_6 = 60;
    protected static final int LINE_7 = 65;
    protected static final int LINE_8 = 70;
    protected static final int LINE_9 = 75;
    protected static final int LINE_10 = 80;
    protected static final int LINE_11 = 85;
    protected static final int LINE_12 = 90;
    protected static final int LINE_13 = 95;
    /**
     * Set by convertVolume and read by drawVolumeLine during the redraw that setVolumeAndProgress
     * triggers.
     */
    private int mVolumeLineCount; // 当前显示的音量栏个数
    /**
     * In pixels, recomputed on every draw from the current width.
     */
    private int mVolumeLineGap; // 音量栏之间间隙的长度

    private int VOLUME_LINE_TOTAL_COUNT = 13; // 总的音量栏个数
    private int VOLUME_LINE_WIDTH = 2; // 音量柱的宽度
    /**
     * Fraction of the width the progress line covers: 0.5 on a 300 px view ends it at x = 150.
     */
    private float mProgress;
    private int progressColor;
    /**
     * Stroke width of both progress lines, in dp.
     */
    private int PROGRESS_HEIGHT = 2;

    /**
     * The other constructors chain here, so the Paint is always created.
     */
    public VolumeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);// 设置画笔抗锯齿
    }

    public VolumeView(Context context) {
        this(context, null);
    }

    public VolumeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 设置音量和进度
     * @param volume
     * @param progress
     */
    public void setVolumeAndProgress(int volume, float progress) {
        // convertVolume already writes mVolumeLineCount itself; this assignment stores the same
        // value again.
        mVolumeLineCount = convertVolume(volume);
        mProgress = progress;
        // 触发重绘，执行onDraw回调
        invalidate();
    }

    public void setProgressColor(int color) {
        this.progressColor = color;
    }

    private int convertVolume(int volume) {
        // Thresholds step by 5: volume 47 falls in [45, 50) and gives 3 bars; below 35 gives none,
        // 95 and above gives all 13.
        if (volume < LINE_1) {
            mVolumeLineCount = 0;
        } else if (volume >= LINE_1 && volume < LINE_2) {
            mVolumeLineCount = 1;
        } else if (volume >= LINE_2 && volume < LINE_3) {
            mVolumeLineCount = 2;
        } else if (volume >= LINE_3 && volume < LINE_4) {
            mVolumeLineCount = 3;
        } else if (volume >= LINE_4 && volume < LINE_5) {
            mVolumeLineCount = 4;
        } else if (volume >= LINE_5 && volume < LINE_6) {
            mVolumeLineCount = 5;
        } else if (volume >= LINE_6 && volume < LINE_7) {
            mVolumeLineCount = 6;
        } else if (volume >= LINE_7 && volume < LINE_8) {
            mVolumeLineCount = 7;
        } else if (volume >= LINE_8 && volume < LINE_9) {
            mVolumeLineCount = 8;
        } else if (volume >= LINE_9 && volume < LINE_10) {
            mVolumeLineCount = 9;
        } else if (volume >= LINE_10 && volume < LINE_11) {
            mVolumeLineCount = 10;
        } else if (volume >= LINE_11 && volume < LINE_12) {
            mVolumeLineCount = 11;
        } else if (volume >= LINE_12 && volume < LINE_13) {
            mVolumeLineCount = 12;
        } else {
            mVolumeLineCount = 13;
        }
        return mVolumeLineCount;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 重新计算每一个音量柱的间隙
        mVolumeLineGap = (getMeasuredWidth() - VOLUME_LINE_TOTAL_COUNT * dp2px(VOLUME_LINE_WIDTH)) / (VOLUME_LINE_TOTAL_COUNT - 1);
        // Order matters: the grey background line is drawn over the bars, and the green progress
        // line over the background.
        drawVolumeLine(canvas);
        drawProgressBackground(canvas);
        drawProgress(canvas);
    }

    private void drawProgress(Canvas canvas) {
        mPaint.setColor(Color.parseColor("#10B165"));
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(dp2px(PROGRESS_HEIGHT));
        float startX = 0;
        float startY = getHeight()/2;
        // Progress is not clamped, so a value above 1 runs past the view's width.
        float stopX = getMeasuredWidth()*mProgress;
        float stopY = getHeight()/2;
        canvas.drawLine(startX, startY, stopX, stopY, mPaint);
    }

    private void drawProgressBackground(Canvas canvas) {
        mPaint.setColor(Color.parseColor("#333333"));
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(dp2px(PROGRESS_HEIGHT));
        float startX = 0;
        float startY = getHeight()/2;
        float stopX = getMeasuredWidth();
        float stopY = getHeight()/2;
        canvas.drawLine(startX, startY, stopX, stopY, mPaint);
    }

    private void drawVolumeLine(Canvas canvas) {
        mPaint.setColor(Color.parseColor("#10B165"));
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < mVolumeLineCount; i++) {
            // Bar i starts after i bars and i gaps: with 4 px bars and 20 px gaps the third bar (i
            // = 2) starts at x = 48.
            int startX = i * (dp2px(VOLUME_LINE_WIDTH) + mVolumeLineGap);
            canvas.drawRect(startX, 0, startX + dp2px(VOLUME_LINE_WIDTH), getHeight(),
                    mPaint);
        }
    }

    private void drawBackgroundVolumeLine(Canvas canvas){
        mPaint.setColor(Color.parseColor("#ffffff"));
        mPaint.setStyle(Paint.Style.FILL);// 设置画笔颜色为白色
        for (int i = 0; i < VOLUME_LINE_TOTAL_COUNT; i++) {
            int startX = i * (dp2px(VOLUME_LINE_WIDTH) + mVolumeLineGap);// 计算出柱状条开始的x位置
            // 依次画出每个方形（left，top，right，bottom）
            canvas.drawRect(startX, 0, startX + dp2px(VOLUME_LINE_WIDTH), getHeight(),
                    mPaint);
        }
    }

    /**
     * dp转换为px
     *
     * @param dpValue dp值
     * @return 像素尺寸
     */
    public int dp2px(int dpValue) {
        // 获取当前手机的像素密度（1个dp对应几个像素）
        float scale = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 2 dp at density 1.5 gives
        // 3.5, which becomes 3, and at density 2.75 gives 6.0, which becomes 6.
        return (int) (dpValue * scale + 0.5f); // 四舍五入取整
    }
}
