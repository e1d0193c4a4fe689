/*
 * Declares an empty package-private abstract class that has no members.
 */
package com.google.firebase.ml.vision.automl;

abstract class j_2 {
}
