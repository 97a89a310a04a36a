/*
 * Sends a text message, plus an optional picture, as one multipart HTTP POST on a background
 * thread and reports the outcome to a callback. The constructor rejects a blank url or text.
 * doInBackground builds the body, executes it with the client and turns the outcome into a boolean
 * plus an errorCode. onPostExecute, which AsyncTask runs on the main thread, reads errorCode only
 * when that boolean is false. setClient must be called before the task is executed, because
 * doInBackground uses whatever client the field holds at that moment.
 */
package com.cyvotia.app504004.messagepostage;

import android.os.AsyncTask;

import com.cyvotia.app504004.IOperationCallback;
import com.cyvotia.app504004.systems.LogSystem;
import com.cyvotia.app504004.util.ConnectionUtils;

import java.io.IOException;
import java.security.InvalidParameterException;

import javax.net.ssl.SSLException;

import org.apache.http.Consts;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Posts the text and the optional picture to the URL as multipart form data.
 */
public class MessagePostageAsyncTask extends AsyncTask<Void, Void, Boolean> {
    /**
     * Codes passed to callback.onOperationFailed: a non-success HTTP status gives 1, an
     * SSLException gives 2, and a ClientProtocolException or any other IOException gives 3.
     */
    public static final int SERVER_ERROR_CODE = 1;
    public static final int SECURE_CONNECTION_ERROR_CODE = 2;
    public static final int NETWORK_ERROR_CODE = 3;

    private final String url;
    private final String text;
    private final byte[] picture;
    private final String pictureFileName;
    private final String pictureContentType;
    private final IOperationCallback callback;
    /**
     * Each task starts with its own default client, and setClient can replace it.
     */
    private HttpClient client = new DefaultHttpClient();

    /**
     * Written only on the failure paths of doInBackground, so it stays 0 after a success.
     */
    private int errorCode;

    /**
     * picture may be null when no picture is attached.
     */
    public MessagePostageAsyncTask(String url, String text, byte[] picture, String pictureFileName,
            String pictureContentType, IOperationCallback callback) {
        // The check uses trim, so a url or text of only spaces also throws. The picture arguments
        // are not validated here.
        if ((url == null) || (url.trim().length() == 0)) {
            throw new InvalidParameterException();
        } else if ((text == null) || (text.trim().length() == 0)) {
            throw new InvalidParameterException();
        }

        this.url = url;

        this.text = text;
        this.picture = picture;
        this.pictureFileName = pictureFileName;
        this.pictureContentType = pictureContentType;

        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        boolean didPostageSucceed;

        try {
            MultipartEntityBuilder builder = MultipartEntityBuilder.create();
            // The text part always declares UTF-8, so non-ASCII text is encoded the same way
            // whatever the platform default is.
            builder.addTextBody("text", text, ContentType.create("text/plain", Consts.UTF_8));
            if (picture != null) {
                // pictureContentType and pictureFileName are used only when a picture is attached.
                builder.addBinaryBody("picture", picture, ContentType.create(pictureContentType), pictureFileName);
            }

            HttpPost post = new HttpPost(url);

            post.setEntity(builder.build());

            LogSystem.getLogger().debug(String.format("started posting a message through HTTP POST (URL=%s)", url));

            HttpResponse response = client.execute(post);
            int statusCode = response.getStatusLine().getStatusCode();
            // Success depends only on the status code; the response body is never read.
            if (ConnectionUtils.verifyRawResponseSuccess(statusCode)) {
                didPostageSucceed = true;

                LogSystem.getLogger().debug(String.format("the message was successfully delivered (StatusCode=%s)", statusCode));
            } else {
                didPostageSucceed = false;
                errorCode = SERVER_ERROR_CODE;

                LogSystem
                        .getLogger()
                        .debug(String.format(
                                "message postage failed because of a non-success HTTP status code received from the server (StatusCode=%s)",
                                statusCode));
            }
        } catch (ClientProtocolException e) {
            // This exception is a subclass of IOException, so it has to be caught first. It is
            // counted as a network error, not as a server error.
            didPostageSucceed = false;
            errorCode = NETWORK_ERROR_CODE;

            LogSystem.getLogger().debug(String.format("a ClientProtocolException occurred while posting a message: %s", e.getMessage()));
        } catch (IOException e) {
            didPostageSucceed = false;

            // SSLException is itself an IOException, so instanceof separates secure-connection
            // failures from other I/O failures inside one catch.
            if (e instanceof SSLException) {
                errorCode = SECURE_CONNECTION_ERROR_CODE;

                LogSystem.getLogger().debug(String.format("an SSLException occurred while posting a message: %s", e.getMessage()));
            } else {
                errorCode = NETWORK_ERROR_CODE;

                LogSystem.getLogger().debug(String.format("an IOException occurred while posting a message: %s", e.getMessage()));
            }
        }

        return didPostageSucceed;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // With no callback, the outcome is silently dropped.
        if (callback != null) {
            if (result) {
                callback.onOperationSucceeded();
            } else {
                callback.onOperationFailed(errorCode);
            }
        }
    }

    /**
     * Replaces the client that doInBackground executes the POST with; it only has an effect if
     * called before execute.
     */
    public void setClient(HttpClient client) {
        this.client = client;
    }
}
