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
	public final float threshold;
	public final String remoteModelName;
	public final String assetFilePath;
	public final String filePath;

	public OnDeviceAutoMLImageLabelerOptionsParcel(float threshold, String remoteModelName, String assetFilePath, String filePath) {
		this.threshold = threshold;
		this.remoteModelName = remoteModelName;
		this.assetFilePath = assetFilePath;
		this.filePath = filePath;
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
		ParcelWriter.writeFloat(parcel, 1, this.threshold);
		ParcelWriter.writeString(parcel, 2, this.remoteModelName);
		ParcelWriter.writeString(parcel, 3, this.assetFilePath);
		ParcelWriter.writeString(parcel, 4, this.filePath);
		ParcelWriter.finishObjectHeader(parcel, start);
	}
}
