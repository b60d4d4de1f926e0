/*
 * Callbacks that Request makes on the main thread around one request.
 */
package evvoro.application.gamgam.interfaces;

public interface RequestListener {
    void onStart();

    void onEnd(String response);
}
