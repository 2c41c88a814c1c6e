/*
 * Unlock bar drawn from a normal and a highlight bitmap, starting flush with the bottom of the
 * screen. SnowLockerView hit-tests it on touch down, moves it vertically through logic while
 * dragging, and calls restore to put it back at its start.
 */
package com.quavetia;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

public class UnlockDragView implements DragListener {
    private int mX = 0;
    private int mY = 0;
    private int mScreenHeight = 0;
    private boolean mIsFocus = false;
    private boolean isShouldHighlight = false;
    private static final int HIGHLIGHT_FLAG = 10;
    private int mDragCountBeforeHighlight = 0;

    /** the bitmaps */
    private final Bitmap[] mBitmaps;

    /**
     *  Constructor.
     *
     * @param bitmap
     * @param screenWidth
     * @param screenHeight
     */
    public UnlockDragView(Bitmap[] bitmap, final int screenWidth, final int screenHeight) {
        mScreenHeight = screenHeight;
        mBitmaps = bitmap;
        bitmap = null;
        // Top y that puts the bar's bottom edge on the screen bottom; restore uses the same
        // formula.
        mY = mScreenHeight - mBitmaps[0].getHeight();
    }

    public void logic(float movement) {
        // The float delta is truncated toward zero.
        mY += (int) movement;
    }

    public void draw(final Canvas canvas, final Paint paint) {
        // The counter runs 0 to 10: the 11th call after a reset finds 10 and draws the highlight
        // once, so at the 80 ms frame period the bar flashes about every 880 ms.
        if (mDragCountBeforeHighlight == HIGHLIGHT_FLAG) {
            isShouldHighlight = true;
            mDragCountBeforeHighlight =  -1;
        }
        mDragCountBeforeHighlight += 1;

        if (isShouldHighlight) {
            isShouldHighlight = false;
            canvas.drawBitmap(mBitmaps[1], mX, mY, paint);
        } else {
            canvas.drawBitmap(mBitmaps[0], mX, mY, paint);
        }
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
        // The hit area uses frame 0's size at the current position, so it follows the bar while it
        // is dragged.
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
        // No method in this class changes x, so only y actually moves back.
        mX = 0;
        mY = mScreenHeight - mBitmaps[0].getHeight();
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
