package com.quavetia;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Draws a static background with an animated overlay on top, both anchored at the top-left.
 */
public class TopBgView {
    /**
     * the top bg
     */
    private final Bitmap mBgBitmap;

    /** an array contains all the bitmaps to be drawn */
    private final Bitmap[] mAniamtions;

    /** the position of current bitmap */
    private int mCurrentBitmapPosition = 0;

    private boolean isShouldChangeBitmap = true;

    public TopBgView(final Bitmap b, final Bitmap[] animas) {
        mBgBitmap = b;
        mAniamtions = animas;
    }

    public void logic() {
    }

    /**
     * draw the background and the current animation frame,
     * advancing the frame every second call
     */
    public void draw(final Canvas canvas, final Paint paint) {
        // The background is painted first so the animation frame overlays it.
        canvas.drawBitmap(mBgBitmap, 0, 0, paint);

        // The frame advances on every second call; the first frame shown is index 1, reached by
        // wrapping through -1.
        if (isShouldChangeBitmap) {
            if (mCurrentBitmapPosition == (mAniamtions.length - 1)) {
                mCurrentBitmapPosition = -1;
            }
            mCurrentBitmapPosition += 1;
            isShouldChangeBitmap = false;
        } else {
            isShouldChangeBitmap = true;
        }
        canvas.drawBitmap(mAniamtions[mCurrentBitmapPosition], 0, 0, paint);
    }
}
