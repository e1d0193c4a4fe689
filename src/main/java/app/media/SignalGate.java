/*
 * Gate that threads wait on: open sets a flag and wakes every thread blocked in await, which waits
 * at most the given milliseconds and returns whether the gate is open; reset closes it again.
 */
package app.media;

public class SignalGate {
    private final Object lock;
    private volatile boolean open;

    public SignalGate(boolean open) {
        this.lock = new Object();
        this.open = false;
        this.open = open;
    }

    public void reset() {
        this.open = false;
    }

    public void open() {
        synchronized(this.lock) {
            this.open = true;
            this.lock.notifyAll();
        }

    }

    public boolean await(long millis) throws InterruptedException {
        synchronized(this.lock) {
            if (this.open) {
                return true;
            } else {
                this.lock.wait(millis);
                return this.open;
            }
        }
    }
}
