// Stand-in for Play Services' task success listener (not served).
package tasks;

public interface SuccessListener {
    void onSuccess(Object result);
}
