package app.callback;

/**
 * Asks for an operation to be retried, or reports a failure message.
 */
public interface RetryListener {
    void onRetry();
    void onError(String message);
}
