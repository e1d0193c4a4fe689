/*
 * Classifies a bitmap with an AutoML TensorFlow Lite model and returns the labels whose confidence
 * meets the configured threshold, highest first. The constructor picks either a remote model by
 * name or a local asset or file model. It hands the matching source to a LabelerModelLoader, along
 * with a callback that logs each load's errors, duration and model details. reset obtains the
 * model buffer from that loader, builds the interpreter and reads the label list. labelImage
 * scales the image to the input tensor size, feeds its RGB bytes, and turns the byte scores into
 * confidences.
 */
package com.google.firebase.ml.vision.automl;

import android.graphics.Bitmap;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.firebase_ml.d2_2;
import com.google.android.gms.internal.firebase_ml.d7_2;
import com.google.android.gms.internal.firebase_ml.e7_2;
import com.google.android.gms.internal.firebase_ml.i3_2;
import com.google.android.gms.internal.firebase_ml.r4_2;
import com.google.android.gms.internal.firebase_ml.t3_2;
import com.google.android.gms.internal.firebase_ml.v4_2;
import com.google.android.gms.internal.firebase_ml.zzsj;
import com.google.firebase.ml.common.FirebaseMLException;
import com.google.firebase.ml.common.modeldownload.FirebaseLocalModel;
import com.google.firebase.ml.vision.automl.internal.OnDeviceAutoMLImageLabelerOptionsParcel;
import com.google.firebase.ml.vision.automl.internal.zzl;

import d7.s_2;
import d7.y_2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.tensorflow.lite.Interpreter;
import org.tensorflow.lite.TensorFlowLite;

/**
 * Labels images with an AutoML model. The interpreter is created on the first labeling call, or by
 * an explicit reset call.
 */
final class AutoMLImageLabeler extends automl.labeler.OnDeviceImageLabeler.OnDeviceImageLabelerStub {
	/**
	 * Read once when the class loads and attached to every load event.
	 */
	private static final String TFLITE_VERSION = TensorFlowLite.version();
	/**
	 * Holds the duration of the most recent load; it is 0 until a load finishes.
	 */
	private final AtomicLong loadTimeMillis = new AtomicLong(0L);
	private final e7_2 eventLogger;
	private final OnDeviceAutoMLImageLabelerOptionsParcel options;
	private final RemoteModelLoader remoteLoader;
	private FirebaseAutoMLLocalModel localModel;
	private FirebaseAutoMLRemoteModel remoteModel;
	/**
	 * Both interpreter and modelLabels stay null until reset succeeds; modelLabels is indexed by
	 * output column.
	 */
	private ModelInterpreter interpreter;
	private List modelLabels;
	private final LabelerModelLoader modelLoader;
	private final LocalModelSource localSource;

	AutoMLImageLabeler(d7_2 firebaseApp, OnDeviceAutoMLImageLabelerOptionsParcel options) throws FirebaseMLException {
		RemoteModelLoader remoteLoader = null;
		this.interpreter = null;
		this.modelLabels = null;
		this.options = options;
		this.remoteModel = null;
		this.localModel = null;
		d7.g_2 remoteModelManager;
		// A non-empty remote model name takes priority. Local options are read only when it is
		// empty, and assetFilePath is preferred over filePath.
		if (!TextUtils.isEmpty(options.remoteModelName)) {
			this.localSource = null;
			this.remoteModel = (new FirebaseAutoMLRemoteModel.Builder(options.remoteModelName)).build();
			if (this.remoteModel == null) {
				throw new FirebaseMLException("Please make sure that the remoteModel has been downloaded before using it", FirebaseMLException.INVALID_ARGUMENT);
			}

			// forKey shares one loader per model name, so loaders are reused across labeler
			// instances that use the same name.
			remoteLoader = RemoteModelLoader.forKey(firebaseApp.b(), this.remoteModel.getModelName());
			remoteModelManager = d7.g_2.b(firebaseApp, this.remoteModel, new AutoMLModelValidator(), remoteLoader, s_2.AUTOML);
		} else {
			if (options.assetFilePath == null && options.filePath == null) {
				throw new FirebaseMLException("Please make sure that there is a remoteModel or localModel to be used", FirebaseMLException.INVALID_ARGUMENT);
			}

			if (options.assetFilePath != null) {
				this.localModel = (new FirebaseAutoMLLocalModel.Builder()).setAssetFilePath(options.assetFilePath).build();
			} else {
				this.localModel = (new FirebaseAutoMLLocalModel.Builder()).setFilePath(options.filePath).build();
			}

			this.localSource = new LocalModelSource(firebaseApp.b(), this.localModel);
			// On the local path, both remoteModelManager and remoteLoader stay null.
			remoteModelManager = null;
		}

		this.remoteLoader = remoteLoader;
		this.eventLogger = e7_2.a(firebaseApp, 5);
		// Logs the outcome of each model load.
		this.modelLoader = new LabelerModelLoader(remoteModelManager, this.remoteLoader, this.localSource, errors -> {
			// An empty error list is logged as NO_ERROR, so every event carries at least one
			// status.
			if (errors.isEmpty()) {
				errors.add(r4_2.NO_ERROR);
			}

			t3_2.a_2 loadLog = t3_2.E().y(this.loadTimeMillis.get()).z(errors);
			FirebaseAutoMLRemoteModel remoteModel = this.remoteModel;
			if (remoteModel != null) {
				loadLog.t(y_2.a(remoteModel, s_2.AUTOML));
			}

			FirebaseLocalModel localModel = this.localModel;
			if (localModel != null) {
				// Remote and local details are added independently, so an event includes whichever
				// model is set.
				loadLog.x(localModel.c(s_2.AUTOML));
			}

			d2_2.a_2 event = d2_2.I().x(i3_2.M().A(TFLITE_VERSION)).y(loadLog);
			this.eventLogger.b(event, v4_2.AUTOML_IMAGE_LABELING_LOAD);
		});
	}

	@Override
	public final void reset() throws RemoteException {
		// Load time runs from here until the interpreter is built. It is stored in loadTimeMillis and reported
		// in the load log.
		long start = SystemClock.elapsedRealtime();

		try {
			this.modelLoader.load(buffer -> {
				// The loader supplies the model buffer, and the interpreter is built with default
				// options.
				this.interpreter = new ModelInterpreter(new Interpreter(buffer, new Interpreter.Options()));
				this.loadTimeMillis.set(SystemClock.elapsedRealtime() - start);
			});
			// Labels are read only after the load returns, so they come from the same loader that
			// supplied the model.
			this.modelLabels = this.modelLoader.getLabels();
		} catch (Exception e) {
			RemoteException remoteException = new RemoteException();
			remoteException.initCause(e);
			throw remoteException;
		}
	}

	@Override
	public final void close() {
		// Clearing interpreter makes the next labelImage call load the model again through reset.
		ModelInterpreter interpreter = this.interpreter;
		if (interpreter != null) {
			interpreter.close();
			this.interpreter = null;
		}

	}

	@Override
	public final boolean isReady() {
		// Reports the loader's state, not whether an interpreter is currently held.
		return this.modelLoader.isLoaded();
	}

	@Override
	public final zzl[] labelImage(IObjectWrapper imageWrapper, zzsj imageMetadata) throws RemoteException {
		if (this.interpreter == null) {
			this.reset();
		}

		// The input shape is read as [batch, dim1, dim2, channels]; dim1 serves as the bitmap
		// width and row count, and dim2 as the height and column count.
		int[] inputShape = this.interpreter.getInputTensor(0).shape();
		int width = inputShape[1];
		int height = inputShape[2];
		Bitmap scaledBitmap = Bitmap.createScaledBitmap((Bitmap) ObjectWrapper.unwrap(imageWrapper), width, height, true);
		int rows = inputShape[1];
		int columns = inputShape[2];
		// One byte per element, so the shape [1, 224, 224, 3] gives 150528 bytes.
		ByteBuffer inputBuffer = ByteBuffer.allocateDirect(inputShape[0] * rows * columns * inputShape[3]);
		inputBuffer.order(ByteOrder.nativeOrder());
		inputBuffer.rewind();
		int[] pixels = new int[rows * columns];
		// Pixels are copied row by row from the scaled bitmap and consumed in order by pixelIndex
		// below.
		scaledBitmap.getPixels(pixels, 0, scaledBitmap.getWidth(), 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight());

		// Writes the RGB bytes of each pixel, dropping alpha.
		int pixelIndex = 0;
		for (int row = 0; row < rows; ++row) {
			for (int column = 0; column < columns; ++column) {
				int pixel = pixels[pixelIndex];
				// The cast keeps the low byte after each shift, writing bits 16–23, then 8–15,
				// then 0–7.
				inputBuffer.put((byte) (pixel >> 16));
				inputBuffer.put((byte) (pixel >> 8));
				inputBuffer.put((byte) pixel);
				++pixelIndex;
			}
		}

		int[] outputShape = this.interpreter.getOutputTensor(0).shape();
		// Holds one row of byte scores per batch entry; only row 0 is read below.
		byte[][] output = new byte[outputShape[0]][outputShape[1]];
		this.interpreter.run(inputBuffer, output);
		List results = new ArrayList();

		for (int index = 0; index < outputShape[1]; ++index) {
			// The byte is masked to 0..255 before scaling, so a byte of -128 becomes 128 and a
			// confidence of about 0.502.
			float confidence = (output[0][index] & 255) / 255.0F;
			// The threshold is inclusive. Output column index selects the label at the same
			// position in modelLabels.
			if (Float.compare(confidence, this.options.threshold) >= 0) {
				results.add(new zzl(null, (String) this.modelLabels.get(index), confidence));
			}
		}

		zzl[] labels = (zzl[]) results.toArray(new zzl[0]);
		// Sorts by descending confidence; Arrays.sort is stable, so equal confidences stay in
		// output-column order.
		Arrays.sort(labels, (first, second) -> Float.compare(second.confidence, first.confidence));
		return labels;
	}
}
