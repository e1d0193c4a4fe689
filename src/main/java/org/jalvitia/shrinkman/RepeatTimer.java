/*
 * Counts 100 ms ticks on a Handler. After 100 ticks it reports a fading factor to the listener on
 * each tick. start restarts counting, stop cancels, and onRelease resets the count. Every access
 * to count locks on the handler object.
 */
package org.jalvitia.shrinkman;

import android.os.Handler;

public class RepeatTimer {
	protected OnRepeatListener listener = null;
	protected int count = 0;
	/**
	 * Bound to the looper of the thread that constructs the timer, which is where ticks run.
	 */
	protected Handler handler = new Handler();
	public interface OnRepeatListener {
		public void onProgress(RepeatTimer caller, float fade);
	}
	protected RepeatTask task = null;
	
	protected abstract class RepeatTask implements Runnable {
		protected boolean stopped = false;
		
		protected abstract void tick();
		
		public void run() {
			tick();
			if (stopped == false) handler.postDelayed(this, 100);
		}
		
		public void cancel() {
			stopped = true;
			// A tick already queued is dropped too.
			handler.removeCallbacks(this);
		}
	}
	
	/**
	 * Worked values: count 99 gives 1, count 125 gives 1 - 25*0.02 = 0.5, and 150 or more gives 0.
	 */
	public float getFadeFactor() {
		synchronized(handler) {
			if (count < 100) return 1.0f;
			if (count < 150) {
				float t = count - 100.0f;
				t *= 0.02f;
				if (t > 1.0f) return 0.0f;
				return (1.0f-t);
			}
			return 0.0f;
		}
	}
	
	public void onRelease() {
		boolean done = false;
		synchronized (handler) {
			// only a fade factor of at least 1 counts as not yet faded
			if ((int) getFadeFactor() != 0) done = true;
			count = 0;
		}
		if (done) {
			if (listener != null) listener.onProgress(this, 1.0f);
		}
	}
	
	public void start() {
		if (task != null) task.cancel();
		synchronized(handler) {
			count = 0;
		}
		task = new RepeatTask() {
			protected void tick() {
				synchronized(handler) {
					// The count stops at 200, but the listener keeps receiving 0 on each tick
					// until the timer is stopped.
					if (count < 200) count++;
					if (100 < count) {
						if (listener != null) listener.onProgress(RepeatTimer.this, getFadeFactor());
					}
				}
			}
		};
		handler.postDelayed(task, 100);
	}
	
	public void stop() {
		if (task != null) {
			task.cancel();
			task = null;
		}
	}
	
	public void setListener(OnRepeatListener list) {
		listener = list;
	}
}
