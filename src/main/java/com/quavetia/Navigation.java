package com.quavetia;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import mt.com.ads.util.DisplayManager;

public class Navigation implements DragListener {
    /** tag for debug */
    private static final String TAG = Navigation.class.getSimpleName();

    /** position of the top-left corner */
    private int mX = 0;
    private int mY = 0;
    private boolean mIsFocus = false;
    private int mScreenWidth = 0;
    private int mOriginalX = 0;
    private int mOriginalY = 0;

    /** an array contains all the bitmaps to be drawn */
    private final Bitmap[] mBitmaps;
    private int mCurrentBitmapPosition = 0;
    private int mBitmapCount = 0;

    /** the flag that determines whether should draw the animation */
    private int mShouldDrawFlag = 0;

    /** the offset of the CAN-TOUCH-RECT from the y of navigation icon */
    private static final int OFFSET_SMALL_SCREEN_DEVICE = 0;
    private static final int OFFSET_LARGE_SCREEN_DEVICE = 5;

    /**
     *  Constructor.
     *
     * @param bitmaps
     * @param x
     * @param top
     * @param screenWidth
     */
    public Navigation(Bitmap[] bitmaps,
            final int x, final int top, final int screenWidth) {
        mBitmaps = bitmaps;
        mScreenWidth = screenWidth;
        mOriginalX = x;
        mOriginalY = top;
        // The x argument is ignored; the icon is always centred, e.g. screen 480, bitmap 100 gives
        // 190.
        mX = (screenWidth / 2) - (bitmaps[0].getWidth() / 2);
        // Screens wider than 320 px add a 5 dip offset below top; narrower ones add none.
        if (screenWidth > 320) {
            mY = DisplayManager.dipToPixel(OFFSET_LARGE_SCREEN_DEVICE) + top;
        } else {
            mY = DisplayManager.dipToPixel(OFFSET_SMALL_SCREEN_DEVICE) + top;
        }

        mBitmapCount = bitmaps.length;
        // This clears only the parameter; mBitmaps still holds the array.
        bitmaps = null;
    }

    /**
     * @param movement the distance to move
     */
    public void logic(float movement) {
        // The cast truncates, so a movement of 2.7 moves 2 px and -2.7 moves -2.
        mY += (int) movement;
    }

    /**
     * draw the navigation bar that will be on the center of the screen
     *
     * @param canvas
     * @param paint
     */
    public void draw(final Canvas canvas, final Paint paint) {
        // The frame advances on every second draw call, halving the animation speed relative to
        // the refresh rate.
        if (mShouldDrawFlag < 1) {
            mShouldDrawFlag += 1;
        } else {
            mShouldDrawFlag = 0;
            // Wrapping to -1 lets the increment land on 0; with one bitmap the index stays 0.
            if (mCurrentBitmapPosition == (mBitmapCount - 1)) {
                mCurrentBitmapPosition = -1;
            }
            mCurrentBitmapPosition += 1;
        }

        // draw the animation
        canvas.drawBitmap(mBitmaps[mCurrentBitmapPosition], mX, mY, paint);
    }

    @Override
    public int getX() {
        return mX;
    }

    @Override
    public int getY() {
        return mY;
    }

    @Override
    public void onKeyDown(MotionEvent mEvent) {
    }

    @Override
    public void onKeyUp(MotionEvent mEvent) {
    }

    @Override
    public void onMove(MotionEvent mEvent) {

    }

    @Override
    public boolean isTouched(MotionEvent m) {
        // The hit area uses the first frame's size, so all frames are treated as equally sized.
        final Rect rect = new Rect(mX, mY,
                mX + mBitmaps[0].getWidth(), mY + mBitmaps[0].getHeight());
        return rect.contains((int) m.getX(), (int) m.getY());
    }

    @Override
    public void setFocuse(boolean isFocus) {
        mIsFocus = isFocus;
    }

    @Override
    public void restore() {
        // Recomputes the same centred position as the constructor; mOriginalX plays no part.
        mX = (mScreenWidth / 2) - (mBitmaps[0].getWidth() / 2);
        if (mScreenWidth > 320) {
            mY = mOriginalY + DisplayManager.dipToPixel(OFFSET_LARGE_SCREEN_DEVICE);
        } else {
            mY = mOriginalY + DisplayManager.dipToPixel(OFFSET_SMALL_SCREEN_DEVICE);
        }
    }

    @Override
    public int getWidth() {
        return mBitmaps[0].getWidth();
    }

    @Override
    public int getHeight() {
        return mBitmaps[0].getHeight();
    }

    @Override
    public boolean isFocuse() {
        return mIsFocus;
    }
}
