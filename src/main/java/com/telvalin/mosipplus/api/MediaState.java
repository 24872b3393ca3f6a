/*
 * Carries the engine's microphone mute, speaker and echo-cancel flags across the binder.
 * writeToParcel writes them as three ints, 1 or 0, in a fixed order, and the Parcel constructor
 * reads them back in that same order, so the two must change together.
 */
package com.telvalin.mosipplus.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The audio settings of the SIP engine; MediaStateCreator builds it from a parcel.
 */
public class MediaState implements Parcelable {
    public static final Parcelable.Creator CREATOR = new MediaStateCreator();

    public boolean micMute;
    public boolean speakerOn;
    public boolean echoCancel;

    public MediaState() {
    }

    /**
     * Any nonzero int read here counts as true.
     */
    MediaState(Parcel in) {
        micMute = in.readInt() != 0;
        speakerOn = in.readInt() != 0;
        echoCancel = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(micMute ? 1 : 0);
        out.writeInt(speakerOn ? 1 : 0);
        out.writeInt(echoCancel ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
