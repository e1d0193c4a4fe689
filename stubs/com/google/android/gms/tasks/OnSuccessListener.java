// Stand-in for Play Services' task success listener (not served).
package com.google.android.gms.tasks;

public interface OnSuccessListener {
    void onSuccess(Object result);
}
