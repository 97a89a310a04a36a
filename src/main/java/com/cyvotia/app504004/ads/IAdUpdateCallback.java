/*
 * Receives the one success or failure result of an ad update.
 */
package com.cyvotia.app504004.ads;

public interface IAdUpdateCallback {
    void onAdUpdateSucceeded();
    void onAdUpdateFailed(int code, String message);
}
