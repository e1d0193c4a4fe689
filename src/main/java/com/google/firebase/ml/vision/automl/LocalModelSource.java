/*
 * Reads a local AutoML model either from the app's assets or from the file system, choosing by
 * whether the model has a file path. load parses the manifest, memory-maps the model file it names
 * and reads the labels file, both resolved against the manifest's directory. getLabels then
 * returns those labels until the next successful load. readLines and map each open a path as an
 * asset or as a file, following the same flag.
 */
package com.google.firebase.ml.vision.automl;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import com.google.android.gms.internal.firebase_ml.o1_2;
import com.google.firebase.ml.common.FirebaseMLException;

import d7.s_2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads a local model: its manifest.json names the model file and the labels file (one label a
 * line), both beside the manifest.
 */
final class LocalModelSource {
	private final Context context;
	private final FirebaseAutoMLLocalModel localModel;
	private List<String> labels;

	LocalModelSource(Context context, FirebaseAutoMLLocalModel localModel) {
		this.context = context;
		this.localModel = localModel;
	}

	/**
	 * Maps the model file and reads the labels.
	 */
	final MappedByteBuffer load() throws FirebaseMLException {
		// A null file path selects the asset path, since the builder requires exactly one of the
		// two to be set.
		boolean asset = this.localModel.getFilePath() == null;
		String manifestPath = asset ? this.localModel.getAssetFilePath() : this.localModel.getFilePath();
		// For a manifest at models/manifest.json whose modelFile is model.tflite, the model is
		// mapped from models/model.tflite.
		String dir = new File(manifestPath).getParent();
		try {
			JSONObject manifest = new JSONObject(String.join("\n", readLines(asset, manifestPath)));
			MappedByteBuffer model = map(asset, new File(dir, manifest.getString("modelFile")).getPath());
			// Labels are replaced only after the model maps, so a failed load keeps the labels of
			// the previous load.
			this.labels = readLines(asset, new File(dir, manifest.getString("labelsFile")).getPath());
			return model;
		} catch (IOException | JSONException e) {
			throw new FirebaseMLException("Failed to load the local model " + manifestPath, FirebaseMLException.UNAVAILABLE, e);
		}
	}

	/**
	 * Labels of the last load, in model output order.
	 */
	final List<String> getLabels() {
		return this.labels;
	}

	/**
	 * Log record of the model.
	 */
	final o1_2 getModelInfo() {
		return this.localModel.c(s_2.AUTOML);
	}

	private List<String> readLines(boolean asset, String path) throws IOException {
		List<String> lines = new ArrayList<>();
		try (InputStream in = asset ? this.context.getAssets().open(path) : new FileInputStream(path);
			 BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			// Lines are trimmed and blank lines skipped, so each kept line counts as one label, or
			// one line of manifest JSON.
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				if (!line.trim().isEmpty()) {
					lines.add(line.trim());
				}
			}
		}
		return lines;
	}

	private MappedByteBuffer map(boolean asset, String path) throws IOException {
		if (asset) {
			try (AssetFileDescriptor fd = this.context.getAssets().openFd(path);
				 FileInputStream in = fd.createInputStream()) {
				// An asset is mapped from its offset and declared length inside the package file,
				// and openFd works only on assets stored uncompressed.
				return in.getChannel().map(FileChannel.MapMode.READ_ONLY, fd.getStartOffset(), fd.getDeclaredLength());
			}
		}
		// The mapping stays valid after the stream and its channel close.
		try (FileInputStream in = new FileInputStream(path)) {
			return in.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, in.getChannel().size());
		}
	}
}
