package automl.labeler;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.ml.vision.automl.internal.OnDeviceAutoMLImageLabelerOptionsParcel;

import parcel.ParcelReader;

public final class OptionsCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return new OnDeviceAutoMLImageLabelerOptionsParcel[i];
    }

    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int z = ParcelReader.validateObjectHeader(parcel);
        String str = null;
        String str2 = null;
        String str3 = null;
        float f = 0.0f;
        while (parcel.dataPosition() < z) {
            int s = ParcelReader.readHeader(parcel);
            int m = ParcelReader.getFieldId(s);
            if (m == 1) {
                f = ParcelReader.readFloat(parcel, s);
            } else if (m == 2) {
                str = ParcelReader.createString(parcel, s);
            } else if (m == 3) {
                str2 = ParcelReader.createString(parcel, s);
            } else if (m != 4) {
                ParcelReader.skipUnknownField(parcel, s);
            } else {
                str3 = ParcelReader.createString(parcel, s);
            }
        }
        ParcelReader.ensureAtEnd(parcel, z);
        return new OnDeviceAutoMLImageLabelerOptionsParcel(f, str, str2, str3);
    }
}
