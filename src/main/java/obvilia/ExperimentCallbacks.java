/*
 * Declares one progress callback, also implemented by a native proxy inside Obvilia.
 */
package obvilia;

public interface ExperimentCallbacks {
    void onProgress(double percentage, String message);
}
