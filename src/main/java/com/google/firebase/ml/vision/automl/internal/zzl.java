package com.google.firebase.ml.vision.automl.internal;

import android.os.Parcel;
import android.os.Parcelable;

import automl.labeler.LabelInfoCreator;

import parcel.ParcelWriter;

/**
 * One image label: an id (may be null), the label text and its confidence from 0 to 1.
 */
public final class zzl implements Parcelable {
	public static final Parcelable.Creator CREATOR = new LabelInfoCreator();
	public final String id;
	public final String text;
	public final float confidence;

	public zzl(String id, String text, float confidence) {
		this.id = id;
		this.text = text;
		this.confidence = confidence;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Field ids as LabelInfoCreator reads them: 1 id, 2 text, 3 confidence.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		int start = ParcelWriter.beginObjectHeader(parcel);
		ParcelWriter.writeString(parcel, 1, this.id);
		ParcelWriter.writeString(parcel, 2, this.text);
		ParcelWriter.writeFloat(parcel, 3, this.confidence);
		ParcelWriter.finishObjectHeader(parcel, start);
	}
}
