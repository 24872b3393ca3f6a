/*
 * Carries one pair of level readings to the UI thread and sets the low and high level bars from
 * it; each value is 0 to 255 as ProgressMonitorThread extracts it.
 */
package com.telvalin.mosipplus.ui.incall;

class ProgressUpdater implements Runnable {
    final InCallMediaControl mediaControl;
    private final int highByteLevel;
    private final int lowByteLevel;

    ProgressUpdater(InCallMediaControl mediaControl, int highByteLevel, int lowByteLevel) {
        this.mediaControl = mediaControl;
        this.highByteLevel = highByteLevel;
        this.lowByteLevel = lowByteLevel;
    }

    public void run() {
// Place methods that modify the UI here
        mediaControl.lowByteLevelBar.setProgress(lowByteLevel);
        mediaControl.highByteLevelBar.setProgress(highByteLevel);

    }
}
