package com.google.firebase.ml.vision.automl;

/**
 * Checks of a downloaded AutoML model, handed to the remote model manager. No model is downloaded
 * on this host, so it has nothing to check.
 */
final class AutoMLModelValidator {
}
