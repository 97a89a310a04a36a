/*
 * Extends the single-message callback with completion and error methods that each receive the
 * request id.
 */
package com.cyvotia.app504004.event;

public interface ICallback<T> extends IMessageCallback {
    public void onCompleteUI(T data, Integer requestId);
    public void onCompleteImmediate(T data, Integer requestId);
    public void onError(Exception e, Integer requestId);
}
