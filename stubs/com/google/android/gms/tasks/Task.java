// Stand-in for Play Services' Task (not served): the work runs on the main looper after the
// caller has registered its listeners; a listener added after completion is posted too.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class Task {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Object> listeners = new ArrayList<Object>();
    private boolean complete = false;
    private Object result = null;
    private Exception failure = null;

    /**
     * Unlike Play services, whose Task is abstract and comes from a TaskCompletionSource or
     * Tasks.call, this constructor runs the work itself, posted to the main looper.
     */
    public Task(final Callable<Object> work) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<Object> current;
                synchronized (Task.this) {
                    try {
                        result = work.call();
                    } catch (Exception e) {
                        failure = e;
                    }
                    complete = true;
                    current = new ArrayList<Object>(listeners);
                }
                for (Object listener : current) {
                    deliver(listener);
                }
            }
        });
    }

    public Task addOnSuccessListener(OnSuccessListener listener) {
        return add(listener);
    }

    public Task addOnFailureListener(OnFailureListener listener) {
        return add(listener);
    }

    private synchronized Task add(final Object listener) {
        listeners.add(listener);
        if (complete) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(listener);
                }
            });
        }
        return this;
    }

    private void deliver(Object listener) {
        if (failure == null && listener instanceof OnSuccessListener) {
            ((OnSuccessListener) listener).onSuccess(result);
        } else if (failure != null && listener instanceof OnFailureListener) {
            ((OnFailureListener) listener).onFailure(failure);
        }
    }
}
