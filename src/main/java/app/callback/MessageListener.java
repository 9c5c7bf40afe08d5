package app.callback;

/**
 * Receives one message string; no separate error callback exists here.
 */
public interface MessageListener {
    void onMessage(String message);
}
