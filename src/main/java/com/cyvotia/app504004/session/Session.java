/*
 * Holds one session's start and end times, its type and a string map of extra values, and persists
 * them through the superclass by way of serialize and deserialize. serialize copies the fields
 * into the shared data map and returns that same map, so any extra keys a subclass stores, such as
 * a sent mark, are persisted with them. deserialize reads the fields back from a stored map; start
 * and stop update the times in memory only.
 */
package com.cyvotia.app504004.session;

import android.content.Context;

import com.cyvotia.app504004.cache.store.InternalStoragePersistable;

import java.util.HashMap;
import java.util.Map;

public class Session extends InternalStoragePersistable {

    /**
     * A value of -1 means the time has not been set; deserialize also uses -1 when the key is
     * missing.
     */
    private long startTimeMS = -1;
    private long endTimeMS = -1;
    private boolean running = false; 
    private SessionType sessionType = SessionType.OPEN;
    
    protected final Map<String, String> data = new HashMap<String, String>();
 
    /**
     * Passes the name on without the "session_" argument the public constructor adds.
     */
    protected Session(String name) {
        super(name);
    }

    public Session(final String name, final SessionType type) {
        super(name, "session_");
        sessionType = type;
    }

    public Session(final SessionType type) {
        // Builds a unique name from the lower-cased type and the current millis, e.g. OPEN gives
        // "open" followed by that number.
        this(type.name().toLowerCase() + System.currentTimeMillis(), type);
    }

    @Override
    public Map<String, String> serialize(Context context) {
        data.put("startTimeMS", String.valueOf(startTimeMS));
        data.put("endTimeMS", String.valueOf(endTimeMS));
        data.put("sessionType", sessionType.name());
        return data;
    }

    @Override
    public void deserialize(Context context, Map<String, String> data) {
        this.data.putAll(data);
        // A missing key gives -1; a non-numeric value throws NumberFormatException.
        this.startTimeMS = data.get("startTimeMS") == null ? -1 : Long.parseLong(data.get("startTimeMS"));
        this.endTimeMS = data.get("endTimeMS") != null ? Long.parseLong(data.get("endTimeMS")) : -1;
        final String sessionTypeStr = data.get("sessionType");
        // With no stored type the current type is kept; an unknown name falls back to OPEN.
        if (sessionTypeStr != null) {
            try {
                sessionType = SessionType.valueOf(SessionType.class, sessionTypeStr);
            } catch (Exception e) {
                e.printStackTrace();
                sessionType = SessionType.OPEN;
            }           
        }
    }

    public final long getStartTimeMS() {
        return startTimeMS;
    }

    public final long getEndTimeMS() {
        return endTimeMS;
    }
    
    public void start() {
        this.startTimeMS = System.currentTimeMillis();
        // Clears any earlier end time so a restarted session reads as open.
        this.endTimeMS = -1;
        this.running = true;
    }

    public void stop() {
        this.endTimeMS = System.currentTimeMillis();
        this.running = false; 
    }

    public boolean isRunning() {
        return this.running;
    }

    public boolean shouldSend() {
        return true;
    }
    
    public SessionType getSessionType() {
        return sessionType;
    }
    

}
