/*
 * Rebuilds an OnDeviceAutoMLImageLabelerOptionsParcel from tagged parcel fields, read until the
 * object's end position and then passed to the constructor in the order threshold, remote model
 * name, asset file path, file path, the same order as their field ids.
 */
package automl.labeler;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.ml.vision.automl.internal.OnDeviceAutoMLImageLabelerOptionsParcel;

import parcel.ParcelReader;

public final class OptionsCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        return new OnDeviceAutoMLImageLabelerOptionsParcel[size];
    }

    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        String remoteModelName = null;
        String assetFilePath = null;
        String filePath = null;
        float threshold = 0.0f;
        // Field ids: 1 threshold, 2 remote model name, 3 asset file path, 4 file path; a later
        // duplicate overwrites an earlier one.
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            int fieldId = ParcelReader.getFieldId(header);
            if (fieldId == 1) {
                threshold = ParcelReader.readFloat(parcel, header);
            } else if (fieldId == 2) {
                remoteModelName = ParcelReader.createString(parcel, header);
            } else if (fieldId == 3) {
                assetFilePath = ParcelReader.createString(parcel, header);
            } else if (fieldId != 4) {
                ParcelReader.skipUnknownField(parcel, header);
            } else {
                filePath = ParcelReader.createString(parcel, header);
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new OnDeviceAutoMLImageLabelerOptionsParcel(threshold, remoteModelName, assetFilePath, filePath);
    }
}
