// Stand-in for Play Services' task failure listener (not served).
package tasks;

public interface FailureListener {
    void onFailure(Exception e);
}
