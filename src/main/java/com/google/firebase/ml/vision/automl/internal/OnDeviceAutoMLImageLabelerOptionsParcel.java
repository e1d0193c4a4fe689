package com.google.firebase.ml.vision.automl.internal;

import android.os.Parcel;
import android.os.Parcelable;

import automl.labeler.OptionsCreator;

import parcel.ParcelWriter;

/**
 * Labeler options: the confidence threshold, and the model as a remote model name, a local asset
 * path or a local file path (the local paths name the model's manifest.json).
 */
public final class OnDeviceAutoMLImageLabelerOptionsParcel implements Parcelable {
	public static final Parcelable.Creator CREATOR = new OptionsCreator();
	public final float n;
	public final String o;
	public final String p;
	public final String q;

	public OnDeviceAutoMLImageLabelerOptionsParcel(float threshold, String remoteModelName, String assetFilePath, String filePath) {
		this.n = threshold;
		this.o = remoteModelName;
		this.p = assetFilePath;
		this.q = filePath;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Field ids as OptionsCreator reads them: 1 threshold, 2 remote name, 3 asset path, 4 file path.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		int start = ParcelWriter.beginObjectHeader(parcel);
		ParcelWriter.writeFloat(parcel, 1, this.n);
		ParcelWriter.writeString(parcel, 2, this.o);
		ParcelWriter.writeString(parcel, 3, this.p);
		ParcelWriter.writeString(parcel, 4, this.q);
		ParcelWriter.finishObjectHeader(parcel, start);
	}
}
