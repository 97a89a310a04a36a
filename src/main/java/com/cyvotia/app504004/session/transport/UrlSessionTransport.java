/*
 * Sends sessions as HTTP GET requests to one of two URLs built once by init. init reads the app
 * config and, when sessions are enabled and a host is set, appends a path, the device id, app id,
 * build id and a signature to that host; otherwise it turns sending off. init must run before
 * send, since send reads the URLs it builds.
 */
package com.cyvotia.app504004.session.transport;

import android.content.Context;

import com.cyvotia.app504004.SystemManager;
import com.cyvotia.app504004.config.AppConfig;
import com.cyvotia.app504004.session.ISessionTransport;
import com.cyvotia.app504004.session.Session;
import com.cyvotia.app504004.systems.LogSystem;
import com.cyvotia.app504004.util.HashUtils;
import com.cyvotia.app504004.util.StringUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UrlSessionTransport implements ISessionTransport {

    /**
     * Cleared by init when sessions are disabled or no host is set; send then returns true without
     * any request.
     */
    private boolean sendOk = true;

    private String downloadUrl;
    private String openUrl;    
    
    public void init(Context context) {        
        final AppConfig appConfig = SystemManager.getInstance().getConfigSystem().getAppConfig();
        if (SystemManager.getInstance().getConfigSystem().getSysConfig().getBooleanProperty("session.enabled", true) && 
                !StringUtils.isNull(appConfig.getCyvotiaHost())) {
            final String md5Secret = "YOUR_MD5_SECRET";
            final String udid = appConfig.getDeviceID();
            final int appId= appConfig.getAppID();
            final String build = appConfig.getBuildID();
            // The signature is the upper-cased MD5 of the secret, device id and app id joined,
            // with the int app id as decimal text.
            final String strForSig = md5Secret + udid + appId;
            final String hash = HashUtils.getMd5Hash(strForSig).toUpperCase();

        	// Gives host + path + "?udid=" + id + "&app=" + appId + "&build=" + build + "&k=" +
        	// hash; the path comes from "download.url.root" or its default.
        	downloadUrl =  appConfig.getCyvotiaHost() +  
                    SystemManager.getInstance().getConfigSystem().getSysConfig().getStringProperty("download.url.root", "/analytics/log_application_new_user") + "?udid=" +
                    udid + "&app=" + appId + "&build=" + build + "&k=" + hash;

            openUrl =  appConfig.getCyvotiaHost() + 
            		SystemManager.getInstance().getConfigSystem().getSysConfig().getStringProperty("session.url.root", "/analytics/log_application_session") + "?udid=" +
            		udid + "&app=" + appId + "&build=" + build + "&k=" + hash;
        } else {
            sendOk = false;
        }
    }

    public boolean send(Context context, Session session) throws Exception {
        boolean retVal = true;
        
        if (sendOk) {            
            DefaultHttpClient httpclient = null;
	        try {                        	    
	            httpclient = new DefaultHttpClient();
	            // OPEN and any type other than DOWNLOAD use the open URL.
	            String url = openUrl;
	            switch (session.getSessionType()) {
	                case DOWNLOAD:
	                    url = downloadUrl;
	                    break;
	            }
	            LogSystem.getLogger().info("Calling session api [" + url + "]");
	            HttpGet httpget = new HttpGet(url);
	            HttpResponse response = httpclient.execute(httpget);
	            Integer statusCode = response.getStatusLine().getStatusCode(); 
	            // Any status but 200 returns false; exceptions from execute propagate after the
	            // finally block runs.
	            if (statusCode != HttpStatus.SC_OK) {
	            	LogSystem.getLogger().warn("Session api responded with [" + statusCode + "].  Session will be queued");
	            	retVal = false;
	            }
            } finally {
                // Shuts down the client's connections on success and on failure alike.
                httpclient.getConnectionManager().shutdown();
            }
        } 
        
        return retVal;
    }
    
}
