package com.cyvotia.app504004.session;

import android.content.Context;

import com.cyvotia.app504004.error.ErrorHandler;
import com.cyvotia.app504004.systems.LogSystem;

import java.io.File;
import java.util.HashSet;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SessionQueue {

    /**
     * ConcurrentLinkedQueue lets save iterate while other threads add or poll without
     * ConcurrentModificationException.
     */
    private Queue<Session> sessions;
    /** Every session this queue has taken, sent or not, so restore queues each file once. */
    private final Queue<Session> taken = new ConcurrentLinkedQueue<Session>();
    
    public SessionQueue() {
        sessions = new ConcurrentLinkedQueue<Session>();
    }

    public final Queue<Session> getSessions() {
        return sessions;
    }

    public synchronized void enqueue(final Session session) {
        sessions.add(session);
        taken.add(session);
    }

    public synchronized Session dequeue() {
        return sessions.poll();
    }

    /**
     * Each save failure is handled on its own, so one bad session does not stop the rest.
     */
    public final void save(Context context) {
        if (!sessions.isEmpty()) {
            for (final Session session : sessions) {
                try {                    
                    session.save(context);                    
                } catch (Exception e) {
                    ErrorHandler.handleException(e);
                }
            }            
        }
    }
    
    /**
     * The download record is loaded as a NewDownload, so its shouldSend sees the stored "sent"
     * mark; every other matching file as a plain Session. A file whose session this queue has
     * already taken is skipped, so calling this again adds only new files.
     */
    public final synchronized void restore(final Context context) {        
        final File[] files = context.getFilesDir().listFiles(new SessionFileFilter());
        if (files != null) {
            final Set<String> known = new HashSet<String>();
            for (final Session session : taken) {
                known.add(session.getFilePath(context).getName());
            }
            for (final File f : files) {
                if (known.contains(f.getName())) {
                    continue;
                }
                try {
                    final Session session = f.getName().equals("session_download") ? new NewDownload() : new Session(f.getName());
                    LogSystem.getLogger().info("Restoring session from file [" + f.getName() + "]");
                    session.restore(context);
                    enqueue(session);
                } catch (Exception e) {
                    ErrorHandler.handleException(e);
                }                    
            }
        }        
    }

    /**
     * Removes only the files; sessions already in memory stay queued.
     */
    public final void destroy(Context context) {
        final File dir = context.getFilesDir();
        if (dir != null) {
            final File[] files = dir.listFiles(new SessionFileFilter()); 
            if (files != null) {
                for (final File f : files) {
                    f.delete();
                }                
            }            
        }
    }

    public final boolean isEmpty() {
        return sessions.isEmpty();
    }

    public int size() {
        return sessions.size();
    }
}
