package automl.labeler;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.ml.vision.automl.internal.zzl;

import parcel.ParcelReader;

public final class LabelInfoCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return new zzl[i];
    }

    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int z = ParcelReader.validateObjectHeader(parcel);
        float f = 0.0f;
        String str = null;
        String str2 = null;
        while (parcel.dataPosition() < z) {
            int s = ParcelReader.readHeader(parcel);
            int m = ParcelReader.getFieldId(s);
            if (m == 1) {
                str = ParcelReader.createString(parcel, s);
            } else if (m == 2) {
                str2 = ParcelReader.createString(parcel, s);
            } else if (m != 3) {
                ParcelReader.skipUnknownField(parcel, s);
            } else {
                f = ParcelReader.readFloat(parcel, s);
            }
        }
        ParcelReader.ensureAtEnd(parcel, z);
        return new zzl(str, str2, f);
    }
}
