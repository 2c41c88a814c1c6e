package com.quavetia;

import android.view.MotionEvent;

/**
 * Contract for lock-screen elements; restore returns an element to its resting position after a
 * cancelled drag.
 */
public interface DragListener {
    void onKeyDown(MotionEvent mEvent);

    void onKeyUp(MotionEvent mEvent);

    void onMove(MotionEvent mEvent);

    boolean isTouched(MotionEvent m);

    void setFocuse(boolean isFocus);

    void restore();

    /**
     *
     * @return the x of the top-left
     */
    int getX();

    /**
     *
     * @return the y of the top-left
     */
    int getY();

    int getWidth();

    int getHeight();

    boolean isFocuse();
}
