/*
 * Builds MediaState objects from a Parcel and allocates MediaState arrays; the untyped
 * Parcelable.Creator methods only delegate to the typed helpers, so both paths give identical
 * results.
 */
package com.telvalin.mosipplus.api;

import android.os.Parcel;
import android.os.Parcelable;

class MediaStateCreator implements Parcelable.Creator {
    public MediaState createMediaState(Parcel parcel) {
        return new MediaState(parcel);
    }

    public MediaState[] newMediaStateArray(int size) {
        return new MediaState[size];
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return createMediaState(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return newMediaStateArray(size);
    }
}
