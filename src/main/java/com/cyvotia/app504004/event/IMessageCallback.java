package com.cyvotia.app504004.event;

/**
 * Simple handler for a single message.
 */
public interface IMessageCallback {
    /**
     * Takes one text message and sets no rule about which thread calls it.
     */
    public void onMessage(String text);
}
