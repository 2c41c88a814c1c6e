/*
 * Draws the current time with the date below it, horizontally centred and moved up or down
 * together with the unlock bar. The constructor measures the text once to fix the x positions and
 * the starting baseline. draw refetches both strings each frame, logic shifts the baseline by a
 * drag delta, and restore returns it to the start. As a DragListener it is never touched or
 * focused.
 */
package com.quavetia;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.MotionEvent;

import com.example.team_admob_snowlocker.util.TextDrawUtil;
import com.pelvalix.unlock.mt.utils.FormatUtil;

import mt.com.ads.util.DisplayManager;

public class Time implements DragListener {
    /** TAG */
    private static final String TAG = Time.class.getSimpleName();

    /** position of the time text baseline */
    private int mX = 0;
    private int mY = 0;
    private final boolean mIsFocus = false;
    private int mScreenWidth = 0;
    private int mOriginalX = 0;
    private int mOriginalY = 0;
    private final Context mContext;
    private final Typeface mTypeface;
    /**
     * Refreshed on every draw; the constructor's values are used only for measuring.
     */
    private String mCurrentDate = "";
    private String mCurrentTime = "";

    /** diverse textSize */
    private static final int TIME_TEXT_SIZE = 45;
    private static final int DATE_TEXT_SIZE = 20;

    /** the vertical offset of the time text */
    private static final int OFFSET_SMALL_SCREEN_DEVICE = 50;
    /**
     * Both offsets are 50, so every screen width gets the same starting baseline.
     */
    private static final int OFFSET_LARGE_SCREEN_DEVICE = 50;

    private final Paint mTimePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDatePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Resources mResources;

    /**
     * Fixed at construction from the date width at that moment; draw does not re-centre.
     */
    private int mDateX = 0;
    private int mTimeTextHeight = 0;
    private int mDataeTextHeight = 0;

    /**
     *  Constructor.
     *
     * @param ctx
     * @param resources
     * @param x
     * @param y
     * @param screenWidth
     * @param tf
     */
    public Time(final Context ctx, final Resources resources,
            final int x, final int y, final int screenWidth, final Typeface tf) {
        mScreenWidth = screenWidth;
        mResources = resources;
        mContext = ctx;
        mTypeface = tf;
        /** get the time and date text */
        mCurrentDate = FormatUtil.getIphoneStyleDate(mResources);
        mCurrentTime = FormatUtil.formatIphoneTime(mContext);
        /** initialize Paints */
        initTimePaint();
        initDatePaint();
        // Centring uses these construction-time widths, so a later string of a different width
        // keeps the same left edge.
        final int timeTextWidth = (int) mTimePaint.measureText(mCurrentTime);
        mTimeTextHeight = (int) TextDrawUtil.measureTextHeight(mTimePaint);
        mDataeTextHeight = (int) TextDrawUtil.measureTextHeight(mDatePaint);
        final int dateTextWidth = (int) mDatePaint.measureText(mCurrentDate);
        mOriginalX = (screenWidth / 2) - (timeTextWidth / 2);
        mX = mOriginalX;
        mDateX = (screenWidth / 2) - (dateTextWidth / 2);
        // The baseline sits one text height below y so the glyphs start near y, e.g. y 680 and
        // height 60 give 740; the dp offset is added on top here and in restore.
        mOriginalY = y + mTimeTextHeight;
        if (screenWidth > 320) {
            mY = y + mTimeTextHeight + DisplayManager.dipToPixel(OFFSET_LARGE_SCREEN_DEVICE);
        } else {
            mY = y + mTimeTextHeight + DisplayManager.dipToPixel(OFFSET_SMALL_SCREEN_DEVICE);
        }
    }

    /**
     * initialize the time paint
     */
    private void initTimePaint() {
        mTimePaint.setTextSize(DisplayManager.dipToPixel(TIME_TEXT_SIZE));
        mTimePaint.setColor(0xff006ebe);
        mTimePaint.setTypeface(mTypeface);
    }

    /**
     * initialize the date paint
     */
    private void initDatePaint() {
        mDatePaint.setTextSize(DisplayManager.dipToPixel(DATE_TEXT_SIZE));
        mDatePaint.setColor(0xff006ebe);
    }

    /**
     * @param movement the distance to move
     */
    public void logic(float movement) {
        // Fractions are dropped on each call, e.g. 2.7 moves 2 px.
        mY += (int) movement;
    }

    /**
     * draw the time text
     *
     * @param canvas
     */
    public void draw(final Canvas canvas) {
        // Refetched each frame so the clock stays current while shown.
        mCurrentDate = FormatUtil.getIphoneStyleDate(mResources);
        mCurrentTime = FormatUtil.formatIphoneTime(mContext);

        canvas.drawText(mCurrentTime, mX, mY, mTimePaint);
        // The date baseline sits 6 dp plus the date text height below the time baseline.
        canvas.drawText(mCurrentDate, mDateX,
                mY + DisplayManager.dipToPixel(6) + mDataeTextHeight, mDatePaint);
    }

    @Override
    public int getX() {
        return mX;
    }

    @Override
    public int getY() {
        return mY;
    }

    /**
     * when key is down.
     * @param mEvent
     */
    @Override
    public void onKeyDown(MotionEvent mEvent) {}

    @Override
    public void onKeyUp(MotionEvent mEvent) {}

    /**
     * @param movementEvent
     */
    @Override
    public void onMove(MotionEvent movementEvent) {
    }

    /**
     * Time is never touched, regardless of his Y axies.
     * @param e
     * @return
     */
    @Override
    public boolean isTouched(MotionEvent e) {
        return false;
    }

    /**
     * Time can never focus on.
     *
     * @param isFocus
     */
    @Override
    public void setFocuse(boolean isFocus) {
    }

    @Override
    public void restore() {
        // Both branches set the same x and differ only in which offset constant they add.
        if (mScreenWidth > 320) {
            mX = mOriginalX;
            mY = mOriginalY + DisplayManager.dipToPixel(OFFSET_LARGE_SCREEN_DEVICE);
        } else {
            mX = mOriginalX;
            mY = mOriginalY + DisplayManager.dipToPixel(OFFSET_SMALL_SCREEN_DEVICE);
        }
    }

    @Override
    public int getWidth() {
        // Reports zero regardless of the text width.
        return 0;
    }

    @Override
    public int getHeight() {
        // Returns the y of the date baseline in screen coordinates, not a height, so it grows as
        // the clock is dragged down.
        return mY + DisplayManager.dipToPixel(6) + mDataeTextHeight;
    }

    @Override
    public boolean isFocuse() {
        return false;
    }

}
