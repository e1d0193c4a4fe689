/*
 * Rebuilds a zzl from a parcel by reading tagged fields until the object's end position, then
 * passes id, text and confidence to its constructor; newArray supplies the typed array used when a
 * parcel holds several of them.
 */
package automl.labeler;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.ml.vision.automl.internal.zzl;

import parcel.ParcelReader;

public final class LabelInfoCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        return new zzl[size];
    }

    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        float confidence = 0.0f;
        String id = null;
        String text = null;
        // Fields may arrive in any order; a repeated id overwrites the earlier value, and an
        // absent one keeps null or 0.0f.
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            int fieldId = ParcelReader.getFieldId(header);
            if (fieldId == 1) {
                id = ParcelReader.createString(parcel, header);
            } else if (fieldId == 2) {
                text = ParcelReader.createString(parcel, header);
            } else if (fieldId != 3) {
                ParcelReader.skipUnknownField(parcel, header);
            } else {
                confidence = ParcelReader.readFloat(parcel, header);
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new zzl(id, text, confidence);
    }
}
