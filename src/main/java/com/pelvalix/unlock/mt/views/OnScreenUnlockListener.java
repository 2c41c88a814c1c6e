/*
 * Callbacks for finished unlocks; SnowLockerView calls only onScreenUnlockFinish.
 */
package com.pelvalix.unlock.mt.views;

public interface OnScreenUnlockListener {
    void onScreenUnlockFinish();

    void onSmsUnlockFinish();

    void onCameraUnlockFinish();

    void onCallUnlockFinish();
}
