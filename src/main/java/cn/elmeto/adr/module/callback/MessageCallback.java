/*
 * Receives a message text paired with an event name.
 */
package cn.elmeto.adr.module.callback;

public interface MessageCallback {
    void sendMessage(String event, String message);
}
