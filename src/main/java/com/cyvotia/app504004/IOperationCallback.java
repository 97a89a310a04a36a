/*
 * Callback reporting an operation's outcome: success, or failure with an integer error ID.
 */
package com.cyvotia.app504004;

public interface IOperationCallback {
    public void onOperationSucceeded();
    public void onOperationFailed(int errorId);
}
