package com.telvalin.mosipplus.ui.incall;

/**
 * Receives the orientation mode decided by AccelerometerListener.
 */
public interface ModeChangeListener {
    /**
     * Invoked when mode change take place.
     *
     * @param mode New mode
     */
    void onModeChanged(int mode);
}
