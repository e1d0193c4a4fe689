// Stand-in for Firebase ML's image metadata parcel (not served by the registries here): the
// labeler reads none of it, so it carries nothing.
package com.google.android.gms.internal.firebase_ml;

import android.os.Parcel;
import android.os.Parcelable;

public final class zzsj implements Parcelable {
    public static final Parcelable.Creator<zzsj> CREATOR = new Parcelable.Creator<zzsj>() {
        @Override
        public zzsj createFromParcel(Parcel parcel) {
            return new zzsj();
        }

        @Override
        public zzsj[] newArray(int size) {
            return new zzsj[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
    }
}
