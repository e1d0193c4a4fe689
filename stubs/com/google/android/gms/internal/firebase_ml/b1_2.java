// Stand-in for Firebase ML's parcel helpers (not served by the registries here): booleans, typed
// objects (a presence flag, then the object) and interfaces (their binder).
package com.google.android.gms.internal.firebase_ml;

import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

public final class b1_2 {
    public static void a(Parcel parcel, boolean value) {
        parcel.writeInt(value ? 1 : 0);
    }

    public static Object b(Parcel parcel, Parcelable.Creator creator) {
        return parcel.readInt() == 0 ? null : creator.createFromParcel(parcel);
    }

    public static void c(Parcel parcel, IInterface value) {
        parcel.writeStrongBinder(value == null ? null : value.asBinder());
    }

    public static void d(Parcel parcel, Parcelable value) {
        if (value == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            value.writeToParcel(parcel, 0);
        }
    }
}
