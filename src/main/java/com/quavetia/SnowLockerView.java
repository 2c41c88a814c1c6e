/*
 * Full-screen lock surface that draws a snow scene and a draggable unlock bar on its own refresh
 * thread. Bitmaps are decoded in the constructor, scaled to the view size in surfaceCreated, and
 * handed to UnlockDragView, TopBgView, BottomAnimation and Time, which each paint one layer per
 * frame. Touch handlers on the UI thread move the bar and the clock, while run redraws about every
 * 80 ms. mPaint doubles as the lock that keeps release from recycling bitmaps mid-frame, and
 * dragging the bar down far enough before lifting reports onScreenUnlockFinish.
 */
package com.quavetia;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.pelvalix.unlock.mt.robot.R;
import com.pelvalix.unlock.mt.utils.BitmapUtil;
import com.pelvalix.unlock.mt.views.OnScreenUnlockListener;

public class SnowLockerView extends SurfaceView
                                implements SurfaceHolder.Callback, Runnable {
    /** TAG */
    private static final String TAG = SnowLockerView.class.getSimpleName();

    /**
     * Raw pixels, not dp, by which the scaled top background reaches below the top of the unlock
     * bar; loadTopBg picks one by screen width.
     */
    private static final int TOP_BG_HEIGHT_LARGE_SCREEN_OFFSET = 40;
    private static final int TOP_BG_HEIGHT_MIDDLE_SCREEN_OFFSET = 30;
    private static final int TOP_BG_HEIGHT_SMALL_SCREEN_OFFSET = 23;

    /** the ScreenUnlockListener */
    private OnScreenUnlockListener mOnScreenUnlockListener;

    /** some parameters */
    private int mScreenWidth = 0;
    private int mScreenHeight = 0;
    /**
     * Set once by release and never cleared; run and myDraw both stop on it, so a released view
     * cannot draw again.
     */
    private boolean isShouldFinish = false;

    /** graphics */
    private final SurfaceHolder mSurfaceHolder;
    private Canvas mCanvas;
    /**
     * Marks the current refresh thread: run loops only while this equals itself, and
     * surfaceDestroyed clears it to end that loop.
     */
    private volatile Thread mRefreshThread;
    private final Paint mPaint;
    private static final long MAX_INTERVAL_REFRESH_TIME = 80;

    /** view-related bitmaps */
    private final Bitmap[] mUnlockerDragBitmaps = new Bitmap[2];
    /**
     * The array lengths set how many frames loadResource reads from consecutive resource ids.
     */
    private final Bitmap[] mTopBgAnimaBitmaps = new Bitmap[9];
    private final Bitmap[] mBottomAnimaBitmaps = new Bitmap[10];
    private Bitmap mTopBgBitmap;

    /** a smart unlocker view */
    private UnlockDragView mUnlockDragView;
    private BottomAnimation mBottomAnimation;
    private TopBgView mTopBgView;
    Typeface mTimeTypeface;
    Time mTime;


    // Unlocker drag y
    private float mDownY = 0;
    private boolean isLegalDrag = false;
    /**
     * Per-move vertical delta, positive downward, which dragLogic applies on the following move
     * event.
     */
    private float mDragDistance = 0.0f;

    public SnowLockerView(final Context context) {
        super(context);
        mSurfaceHolder = getHolder();
        mSurfaceHolder.addCallback(this);
        setFocusable(true);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Loaded once per view from the app assets; Time uses it for the clock text.
        mTimeTypeface = Typeface.createFromAsset(context.getAssets(), "EnigmaU_2.TTF");
        loadResource();
    }

    public void setOnScreenUnlockListener(final OnScreenUnlockListener l) {
        mOnScreenUnlockListener = l;
    }

    /**
     * Draws the given wallpaper as the top background; null keeps ic_top_bg.
     */
    public void setTopBg(final Bitmap bm) {
        // A replacement only shows if set before surfaceCreated, since loadTopBg scales this field
        // into the TopBgView; whatever the field holds at release is recycled.
        if (bm != null) {
            mTopBgBitmap = bm;
        }
    }

    /**
     * load the source of the view.
     * we need to consider the size of the screen
     */
    private void loadResource() {
        final Resources resources = getResources();
        mUnlockerDragBitmaps[0] = BitmapFactory.decodeResource(resources, R.drawable.ic_locker_bg_normal);
        mUnlockerDragBitmaps[1] = BitmapFactory.decodeResource(resources, R.drawable.ic_locker_bg_highlight);
        /** load TOP BG Resource */
        mTopBgBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_top_bg);

        /** load TOP Animate Resource */
        for (int i = 0; i < mTopBgAnimaBitmaps.length; i += 1) {
            // Assumes the nine snow frame ids are consecutive, starting at ic_snow_anim_1.
            mTopBgAnimaBitmaps[i] = BitmapFactory.decodeResource(resources, R.drawable.ic_snow_anim_1 + i);
        }

        /** load BOTTOM Animate Resource */
        for (int i = 0; i < mBottomAnimaBitmaps.length; i += 1) {
            mBottomAnimaBitmaps[i] = BitmapFactory.decodeResource(resources, R.drawable.ic_bottom_bg_anim_1 + i);
        }
    }

    /**
     * the release function.
     */
    public void release() {
        // A frame still drawing holds mPaint, so the bitmaps are recycled after it ends.
        isShouldFinish = true;
        // myDraw checks isShouldFinish inside this same lock, so once this block is entered no
        // later frame touches the recycled bitmaps.
        synchronized (mPaint) {
            /** recycle the source */
            for (int i = 0; i < mUnlockerDragBitmaps.length; i += 1) {
                mUnlockerDragBitmaps[i].recycle();
            }

            for (int i = 0; i < mBottomAnimaBitmaps.length; i += 1) {
                mBottomAnimaBitmaps[i].recycle();
            }

            mTopBgBitmap.recycle();
            for (int i = 0; i < mTopBgAnimaBitmaps.length; i += 1) {
                mTopBgAnimaBitmaps[i].recycle();
            }
        }
    }

    private void loadUnlockDragViewBg() {
        Bitmap tmp = mUnlockerDragBitmaps[0];
        // Scales to the screen width and keeps the aspect ratio, e.g. a 480x100 bitmap on a
        // 720-wide screen becomes 720x150.
        mUnlockerDragBitmaps[0] = BitmapUtil.scaleBitmap(tmp, mScreenWidth,
                (int) (((float) mScreenWidth / tmp.getWidth()) * tmp.getHeight()));
        tmp = mUnlockerDragBitmaps[1];
        mUnlockerDragBitmaps[1] = BitmapUtil.scaleBitmap(tmp, mScreenWidth,
                (int) (((float) mScreenWidth / tmp.getWidth()) * tmp.getHeight()));
        mUnlockDragView = new UnlockDragView(mUnlockerDragBitmaps, mScreenWidth, mScreenHeight);
    }

    private void loadTopBg() {
        /** calculate the height of the top bg image. */
        int minus = TOP_BG_HEIGHT_LARGE_SCREEN_OFFSET;
        if (mScreenWidth < 480) {
            minus = TOP_BG_HEIGHT_SMALL_SCREEN_OFFSET;
        } else if (mScreenWidth < 540) {
            minus = TOP_BG_HEIGHT_MIDDLE_SCREEN_OFFSET;
        }else {
            minus = TOP_BG_HEIGHT_LARGE_SCREEN_OFFSET;
        }

        final int bottomBgHeight = mUnlockDragView.getHeight();

        // The top background ends minus pixels below the bar's top edge, e.g. an 800-high,
        // 480-wide screen with a 120-high bar gives 680 + 30 = 710.
        final int height = (mScreenHeight - bottomBgHeight) + minus;
        final int width = mScreenWidth;

        mTopBgBitmap = BitmapUtil.scaleBitmap(mTopBgBitmap, width, height);

        /** scale the top animation */
        for (int i = 0; i < mTopBgAnimaBitmaps.length; i += 1) {
            // Frames take the background's exact size so TopBgView can draw them over it at the
            // origin.
            mTopBgAnimaBitmaps[i] = BitmapUtil.scaleBitmap(mTopBgAnimaBitmaps[i], width, height);
        }

        mTopBgView = new TopBgView(mTopBgBitmap, mTopBgAnimaBitmaps);
    }

    private void loadBottomBg() {
        for (int i = 0; i < mBottomAnimaBitmaps.length; i += 1) {
            mBottomAnimaBitmaps[i] = BitmapUtil.scaleBitmapByWidth(mBottomAnimaBitmaps[i], mScreenWidth);
        }

        mBottomAnimation = new BottomAnimation(mBottomAnimaBitmaps, mScreenHeight);
    }

    private void loadDate() {
        // Reads mUnlockDragView, so it must run after loadUnlockDragViewBg; the clock is placed
        // relative to the bar's top edge.
        mTime = new Time(getContext(), getResources(), 0, mUnlockDragView.getY(), mScreenWidth, mTimeTypeface);
    }

    @Override
    public void surfaceChanged(final SurfaceHolder holder,
            final int format, final int width, final int height) {
        // it seems that it's not necessary to add codes in this function
    }

    /**
     * View size is known only once the surface exists, so all scaling waits until here; each call
     * starts a new refresh thread, which surfaceDestroyed stops.
     */
    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
        mScreenWidth = getWidth();
        mScreenHeight = getHeight();
        // Order matters: loadDate and loadTopBg read the bar's position or height, so the bar is
        // built first.
        loadUnlockDragViewBg();
        loadDate();
        loadTopBg();
        loadBottomBg();

        mRefreshThread = new Thread(this);
        mRefreshThread.start();
    }

    @Override
    public void surfaceDestroyed(final SurfaceHolder holder) {
        // The refresh thread must stop touching the surface before this returns.
        final Thread refreshThread = mRefreshThread;
        // Clearing the field first makes run's identity check fail; join then waits for the
        // current frame plus up to 80 ms of sleep, since nothing interrupts it.
        mRefreshThread = null;
        try {
            refreshThread.join();
        } catch (final InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * my draw function.
     */
    private void myDraw() {
        synchronized (mPaint) {
            if (isShouldFinish) {
                return;
            }
            try {
                mCanvas = mSurfaceHolder.lockCanvas();
                // lockCanvas returns null while the surface is unavailable; the finally block then
                // skips posting.
                if (mCanvas == null) {
                    return;
                }
                // Layers are painted back to front: the bottom animation, the top background over
                // it, then the bar and the clock.
                mCanvas.drawColor(Color.BLACK);
                drawBottomAnimation(mCanvas);
                drawTopBg(mCanvas);
                drawDragView(mCanvas);
                drawDate(mCanvas);

            } catch (final Exception e)  {
                // a failed frame is skipped silently
            } finally {
                // Runs on every exit, including the returns above and caught exceptions, so a
                // canvas locked in this frame is posted even when a draw call throws.
                if (mCanvas != null) {
                    mSurfaceHolder.unlockCanvasAndPost(mCanvas);
                }
            }
        }
    }

    private void drawDragView(final Canvas canvas) {
        mUnlockDragView.draw(canvas, mPaint);
    }

    private void drawDate(final Canvas canvas) {
        mTime.draw(canvas);
    }

    private void drawTopBg(final Canvas canvas) {
        mTopBgView.draw(canvas, mPaint);
    }

    private void drawBottomAnimation(final Canvas canvas) {
        mBottomAnimation.draw(canvas, mPaint);
    }

    private void dragLogic() {
        // Only moves the bar and the clock during a gesture that started on the bar.
        if (isLegalDrag) {
            mUnlockDragView.logic(mDragDistance);
            mTime.logic(mDragDistance);
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        boolean isHandled = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handleMotionDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                handleMotionMove(event);
                break;
            // No break here: the case falls through to default, so after handleMotionUp the return
            // value comes from super.onTouchEvent.
            case MotionEvent.ACTION_UP:
                handleMotionUp(event);
            default:
                isHandled = super.onTouchEvent(event);
                break;
        }
        return isHandled;
    }

    private void handleMotionDown(final MotionEvent event) {
        if (mUnlockDragView.isTouched(event)) {
            mUnlockDragView.setFocuse(true);
            mDownY = event.getY();
            isLegalDrag = true;
        } else {
            mUnlockDragView.setFocuse(false);
            isLegalDrag = false;
        }
    }

    private void handleMotionMove(final MotionEvent event) {
        final float y = event.getY();
        final float distance = y - mDownY;

        // The check uses the position before this move is applied, so a bar already pushed above
        // its start snaps back on the next move.
        if (!isLegalUnlockerDrag()) {
            isLegalDrag = false;
            restoreAllUnlockerDragViewUI();
            restoreAllUnlockerDragView();
        } else {
            // dragLogic applies the delta stored by the previous move before the new one is
            // stored, so each move event shows the preceding move's distance.
            dragLogic();
            mDownY = event.getY();
            mDragDistance = distance;
        }
    }

    private boolean isLegalUnlockerDrag() {
        // Legal while the bar's top is at or below its start, i.e. y >= screenHeight - barHeight,
        // so the bar may only travel downward.
        return (isLegalDrag && mUnlockDragView.getY() > (mScreenHeight - mUnlockDragView.getHeight() - 1));
    }

    private boolean isUnlockSuccessfully() {
        // Example: an 800 screen and a 120 bar (start y 680) give a threshold of 800 - 60 - 50 =
        // 690, so the bar must sit more than 10 px below its start.
        return mUnlockDragView.getY() > (mScreenHeight - (mUnlockDragView.getHeight() / 2) - 50);
    }

    private void handleMotionUp(final MotionEvent event) {
        if (isLegalDrag) {
            if (isUnlockSuccessfully()) {
                // Requires setOnScreenUnlockListener to have been called; on success the bar stays
                // where it is.
                mOnScreenUnlockListener.onScreenUnlockFinish();
            } else {
                isLegalDrag = false;
                restoreAllUnlockerDragViewUI();
                restoreAllUnlockerDragView();
            }
        }
        isLegalDrag = false;
    }

    private void restoreAllUnlockerDragViewUI() {
        mUnlockDragView.setFocuse(false);
        mDragDistance = 0.0f;
        mDownY = 0.0f;
    }

    private void restoreAllUnlockerDragView() {
        mUnlockDragView.restore();
        mTime.restore();
    }

    @Override
    public void run() {
        while (!isShouldFinish && mRefreshThread == Thread.currentThread()) {
            final long beginTime = System.currentTimeMillis();
            myDraw();
            final long drawUseTime = System.currentTimeMillis() - beginTime;
            if (drawUseTime < MAX_INTERVAL_REFRESH_TIME) {
                try {
                    // Sleeps out the rest of the 80 ms period, e.g. a 30 ms frame sleeps 50 ms;
                    // frames of 80 ms or more run back to back.
                    Thread.sleep(Math.abs(MAX_INTERVAL_REFRESH_TIME - drawUseTime));
                } catch (Exception e) {
                    // An interrupt does not end the loop; only isShouldFinish or surfaceDestroyed
                    // does.
                    e.printStackTrace();
                }
            }
        }
    }
}
