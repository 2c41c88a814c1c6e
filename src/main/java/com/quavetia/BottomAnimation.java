package com.quavetia;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Loops through its frames at the bottom of the screen, one frame per draw call.
 */
public class BottomAnimation {
    /**
     * the array contains all the animations
     */
    private final Bitmap[] mAniamtions;

    /**
     * the flag that determines whether should draw the animation
     */
    private final int mShouldDrawFlag = 0;

    /** the position of current bitmap */
    private int mCurrentBitmapPosition = 0;

    private int mScreenHeight = 0;
    private int mHeight = 0;

    public BottomAnimation(final Bitmap[] animas, final int screenHeight) {
        mAniamtions = animas;
        mScreenHeight = screenHeight;
        // The first frame's height places every frame, so animas must be non-empty and all frames
        // should share that height.
        mHeight = animas[0].getHeight();
    }

    public void logic() {

    }

    /**
     * draw the next animation frame at the bottom of the screen
     */
    public void draw(final Canvas canvas, final Paint paint) {
        // Wrapping to -1 lets the increment land on 0, so the first frame drawn is index 1.
        if (mCurrentBitmapPosition == (mAniamtions.length - 1)) {
            mCurrentBitmapPosition = -1;
        }
        mCurrentBitmapPosition += 1;
        canvas.drawBitmap(mAniamtions[mCurrentBitmapPosition],
                0, mScreenHeight - mHeight, paint);
    }
}
