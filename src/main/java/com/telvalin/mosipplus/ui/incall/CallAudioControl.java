package com.telvalin.mosipplus.ui.incall;

/**
 * Mute contract: isMuted reports the state that setMuted last applied.
 */
public interface CallAudioControl {
    /**
     * Mute or unmute the audio.
     *
     * @param muted If true, mute the audio. Otherwise, unmute it.
     */
    public void setMuted(boolean muted);

    /**
     * Return whether the audio is currently muted.
     *
     * @return True is the audio is currently muted. Otherwise, false.
     */
    public boolean isMuted();

}
