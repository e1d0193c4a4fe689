/*
 * Progress callback taking a current and a max count, used by NDKApi's native routines.
 */
package org.jalvitia.shrinkman;

public interface ProgressInterface {
    boolean OnProgress(int current, int max);
}
