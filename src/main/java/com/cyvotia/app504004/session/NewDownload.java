/*
 * Records the download event once: rather than removing its record, destroy marks it sent and
 * saves it, so shouldSend turns false.
 */
package com.cyvotia.app504004.session;

import android.content.Context;

public class NewDownload extends Session {

    public NewDownload() {
        super("download", SessionType.DOWNLOAD);
    }

    @Override
    public boolean destroy(Context context) throws Exception {
        data.put("sent", "true");
        save(context);
        
        return false;
    }

    @Override
    public boolean shouldSend() {
        return !data.containsKey("sent");
    }
}
