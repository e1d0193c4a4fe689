/*
 * Callback that receives a single boolean state from whatever it is registered with.
 */
package org.jalvitia.shrinkman;

public interface StateListener {
    void onStateChanged(boolean state);
}
