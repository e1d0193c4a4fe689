/*
 * Runs on the activity's handler after ImageProcessor finishes its loop and closes the progress
 * dialog, passing the activity as the StateListener. A failure to dismiss is logged as an
 * analytics event instead of being thrown.
 */
package org.jalvitia.shrinkman.activity;

import android.os.Bundle;

import org.jalvitia.shrinkman.StateListener;

class PreviewRunnable implements Runnable {
        final ImageProcessor processor;
        public PreviewRunnable(ImageProcessor processor) {
            this.processor=processor;
        }
        public void run() {
            try {
                processor.progress.dismiss((StateListener) processor.activity);
            }
            catch(Exception ex) {
                Bundle bundle=new Bundle();
                bundle.putString("Exception",ex.getMessage());
                bundle.putString("Kind","CreatePreviewBitmap 進捗ダイアログ閉じる");
                processor.owner.logEvent("PreviewBaseActivity",bundle);
            }
        }

    }
