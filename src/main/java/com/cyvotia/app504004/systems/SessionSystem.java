package com.cyvotia.app504004.systems;

import android.content.Context;

import com.cyvotia.app504004.error.ErrorHandler;
import com.cyvotia.app504004.session.ISessionTransport;
import com.cyvotia.app504004.session.NewDownload;
import com.cyvotia.app504004.session.Session;
import com.cyvotia.app504004.session.SessionQueue;
import com.cyvotia.app504004.session.SessionType;
import com.cyvotia.app504004.session.transport.UrlSessionTransport;

/**
 * This system manages the creation, storage, and transmission of Session
 * records. These events track specific user activity in the app.
 */
public class SessionSystem extends BaseSystem
{
    private SessionQueue        queue;
    private ISessionTransport   transport;
    private Sender              sender = null;

    /**
     * -1 makes the first onSessionStart always record, since any current time minus -1 exceeds
     * 10000.
     */
    private long lastTime = -1;

    /** The ISessionTransport instance used to send the session data */
    public final ISessionTransport getTransport(){ return transport; }
    /** The ISessionTransport instance used to send the session data */
    public final void setTransport(ISessionTransport t){ this.transport = t; }

    public final void clear(Context context) {
        if(queue != null) {
            queue.destroy(context);
        }
    }

    @Override
    protected synchronized boolean doOnCreate( final Context context ) throws Exception
    {
        queue = new SessionQueue();
        queue.restore(context);

        UrlSessionTransport t = new UrlSessionTransport();
        t.init(context);
        this.transport = t;

        // Stops a sender from an earlier create so only one thread drains the queue.
        if(sender != null) {
        	sender.finish();
        }
        sender = new Sender(context);
        // A daemon thread never keeps the VM alive on its own.
        sender.setDaemon(true);
        sender.start();

        NewDownload ping = new NewDownload();

        // The ping is saved before being queued, so once exists finds that record, later creates
        // skip it.
        if( !ping.exists( context ) )
        {

            ping.save( context );
            queue.enqueue( ping );
            sender.wake();
        }

        return true;
    }

    @Override public void onStart( Context context ) throws Exception
    {
        super.onStart( context );
        onSessionStart( context );
    }
    
    @Override protected void doOnDestroy(Context context) throws Exception {
    	if(sender != null) {
    		sender.finish();
    		sender = null;
    	}
	}

	public void onSessionStart( Context context ) throws Exception
    {
        // queue is only set by doOnCreate; calling this earlier throws NullPointerException.
        queue.restore( context );

        long curTime = System.currentTimeMillis();

        // record at most one open session per 10 seconds
        if( curTime - lastTime > 10000 ){

            lastTime = curTime;
            Session openSession = new Session( SessionType.OPEN );
            openSession.start();
            openSession.save( context );
            queue.enqueue( openSession );
        }

        // Wakes the sender even when nothing new was queued, so restored sessions get sent.
        sender.wake();
    }

    public int getSessionQueueSize(){
        return queue.size();
    }

    private final class Sender extends Thread
    {
        /**
         * True from construction, so a finish before run starts still stops it; cleared only by
         * finish.
         */
        private volatile boolean running = true;
        private Context context;

        public Sender(Context context) {
			super("Session Sender");
			this.context = context;
		}

		@Override
        public void run()
        {
            while( running ){
                // Drains the queue before sleeping; checking running lets finish stop the loop
                // between sessions.
                while( !queue.isEmpty() && running ){

                    Session s = queue.dequeue();

                    // The local record is destroyed only after transport.send returns true;
                    // otherwise it stays stored for a later restore.
                    if( null != transport && s.shouldSend() ){
                        try
                        {
                            LogSystem.getLogger().info("Recording session of type ["+s.getSessionType()+"] "+s.getStartTimeMS());

                            if( transport.send( context, s ) ){
                                if(s.destroy(context)) {
                                	LogSystem.getLogger().info("Destroyed local session record "+s.getStartTimeMS());
                                }
                            }
                        }
                        catch( Exception e ){
                            ErrorHandler.handleSimpleWarning("Failed to record session", e);
                        }
                    }
                    else {
                    	LogSystem.getLogger().error("No transport for session recording");
                    }
                    
                }

                synchronized(this){
                    // Checked under the same monitor that finish and wake hold, so a finish or a
                    // session queued before this point stops the wait from starting.
                    if(running && queue.isEmpty()) {
	                	try
	                	{
	                		wait();
	                	}catch(InterruptedException e){
	                		//we've been interrupted. this is fine.
	                	}
                    }
                }
            }
        }

        /**
         * Clears the flag and notifies under the monitor run waits on.
         */
        public synchronized void finish() {
        	running = false;
            notifyAll();
        }
        
        public synchronized void wake() {
        	notifyAll();
        }
        
    }

	public final boolean isRunning() {
		return sender != null && sender.running;
	}



}
