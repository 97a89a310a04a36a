/*
 * Turns the outcome of a feed load into Android Messages posted to the source activity's message
 * handler. onCompleteImmediate picks a message code from the result, sends the load bundle, and on
 * success follows it with a status-text message. onMessage forwards progress text, and onError
 * sends an error message carrying the result description. After cancel, onCompleteImmediate and
 * onMessage send nothing, and when recordHistory is set a failed load pops the previous history
 * entry.
 */
package com.cyvotia.app504004.feed.callback;

import android.os.Bundle;
import android.os.Message;

import com.cyvotia.app504004.SystemManager;
import com.cyvotia.app504004.activity.BaseActivity;
import com.cyvotia.app504004.cache.Result;
import com.cyvotia.app504004.error.ErrorHandler;
import com.cyvotia.app504004.event.ICallback;
import com.cyvotia.app504004.feed.components.Feed;
import com.cyvotia.app504004.systems.LogSystem;
import com.cyvotia.app504004.util.StringUtils;

public class FeedLoadCallBack implements ICallback<Feed> {

    private BaseActivity source;
    private String url;
    private String section;
    private int listViewId;
    private int sectionViewId;
    private int loadedMessage;
    private int errorMessage;
    private boolean recordHistory;
    /**
     * Set by cancel and never cleared; once true, onCompleteImmediate and onMessage send nothing.
     */
    private boolean cancelled = false;

    public FeedLoadCallBack(BaseActivity source, String url, String section, int listViewId, int sectionViewId,
                            int loadedMessage, int errorMessage, boolean recordHistory) {
        this.source = source;
        this.section = section;
        this.url = url;
        this.listViewId = listViewId;
        this.sectionViewId = sectionViewId;
        this.loadedMessage = loadedMessage;
        this.errorMessage = errorMessage;
        this.recordHistory = recordHistory;
    }

    public final void cancel() {
        this.cancelled = true;
    }

    @Override
    public void onCompleteImmediate(Feed object, Integer result) {
        if (!cancelled) {
            // Default code for failures. A result equal to RESULT_FAIL_NO_CONNECTION ends as
            // 10008, any other failing result stays 10006, and a successful result is overwritten
            // with loadedMessage.
            int msg = 10006;

            // RESULT_FAIL_NO_CONNECTION has bit 0x10000000 set, so it never passes the success test
            // below and 10008 is kept.
            if (result.intValue() == Result.RESULT_FAIL_NO_CONNECTION) {
                msg = 10008;
            }

            // a successful result has bit 0x01000000 set and bit 0x10000000 clear
            if ((result.intValue() & Result.MASK) == Result.SUCCESS) {
                msg = loadedMessage;
            } else {
                LogSystem.getLogger().warn("Feed load failed with error [" + Result.decode(result.intValue()) + "]");

                // A successful load leaves history untouched; only a failure with recordHistory
                // true pops the previous entry.
                if (recordHistory) {
                    SystemManager.getInstance().getHistorySystem().popPrevious();
                }
            }

            // FeedLoadMessageHandler reads url, view and section_view, and the error handlers read
            // view, section and result; the same bundle is sent whatever the outcome.
            Bundle data = new Bundle();
            data.putString("url", url);
            data.putString("section", section);
            data.putInt("view", listViewId);
            data.putInt("section_view", sectionViewId);
            data.putInt("result", result);

            Message message = new Message();
            message.setData(data);
            message.what = msg;

            source.getMessageHandler().sendMessage(message);

            // Only on success, and only after the load message, a status message is sent with the
            // same 10099 code onMessage uses for text.
            if ((result.intValue() & Result.MASK) == Result.SUCCESS) {
                Bundle statusData = new Bundle();
                statusData.putString("text", getFeedTitleText(object));

                Message statusMessage = new Message();
                statusMessage.setData(statusData);
                statusMessage.what = 10099;

                source.getMessageHandler().sendMessage(statusMessage);
            }
        }
    }

    @Override
    public void onCompleteUI(Feed object, Integer result) {
    }

    @Override
    public void onMessage(String message) {
        if (!cancelled) {
            Bundle statusData = new Bundle();
            statusData.putString("text", message);

            Message statusMessage = new Message();
            statusMessage.setData(statusData);
            statusMessage.what = 10099;

            source.getMessageHandler().sendMessage(statusMessage);
        }
    }

    @Override
    public void onError(Exception e, Integer result) {
        // Only this status text depends on cancelled; the exception is still handled and the error
        // message still sent after cancel.
        onMessage("Error");

        ErrorHandler.handleException(e);

        Message msg = new Message();
        msg.what = errorMessage;

        Bundle data = new Bundle();
        // FeedReloadErrorMessageHandler shows this text key in its dialog.
        data.putString("text", Result.getResultDescription(source, result));
        data.putInt("result", result);
        msg.setData(data);

        source.getMessageHandler().sendMessage(msg);
    }

    /**
     * Uses the section label when it is non-empty and the feed's title otherwise, so an empty
     * section needs a non-null feed.
     */
    private String getFeedTitleText(Feed feed) {
        String text;

        if (!StringUtils.isEmpty(section)) {
            text = section;
        } else {
            text = feed.getTitle();
        }

        return text;
    }
}
