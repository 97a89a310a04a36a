/*
 * Progress callbacks for stream reads and writes, each giving the chunk's byte count and a running
 * total.
 */
package com.cyvotia.app504004.io;

import java.io.InputStream;
import java.io.OutputStream;

public interface IIOCallback {
    void onBytesRead(InputStream stream, int bytesRead, long totalBytesRead);

    void onBytesWritten(OutputStream stream, int bytesWritten, long totalBytesWritten);
}
