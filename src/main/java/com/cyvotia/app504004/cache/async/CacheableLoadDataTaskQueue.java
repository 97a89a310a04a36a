package com.cyvotia.app504004.cache.async;

import com.cyvotia.app504004.error.ErrorHandler;
import com.cyvotia.app504004.event.ICallback;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;

/**
 * Feeds load tasks to AsyncTask one at a time. The runner blocks on each task's get(), so loads
 * never overlap.
 */
public final class CacheableLoadDataTaskQueue <T extends IAsyncCacheable<K>, C extends ICallback<T>, K extends Comparable<K>> {
    
    private boolean running;
    private boolean dead;
    private ConcurrentLinkedQueue<CacheableLoadDataTask<T, C, K>> queue;
    private Runner runner;
    private AsyncCacheableLoadTask<T, K, C> asyncTask;
    
    {
        running = false;
        dead = false;
        queue = new ConcurrentLinkedQueue<CacheableLoadDataTask<T, C, K>>();
    }
    
    /**
     * Queues an item in the TaskQueue
     * @return true if successfully queued
     */
    public final boolean enqueue(CacheableLoadDataTask<T, C, K> item) {
        boolean queued = false;

        // Locking on runner means start must have run first. notifyAll wakes the runner if it is
        // waiting.
        synchronized (runner) {
            queued = queue.add(item);
            runner.notifyAll();
        }
        
        return queued;
    }
    
    /**
     * Starts the TaskQueue.  This method spawns a daemon Thread to do the executing.
     */
    public final void start() {
    	// Stopping first tells any previous runner to exit before a new one replaces it.
    	this.stop();
    	
    	runner = new Runner();
    	// A daemon thread, so it does not keep the process alive.
    	runner.setDaemon(true);
        runner.start();
    }
    
    /**
     * Returns true once the runner thread has finished
     */
    public boolean isDead() {
        return dead;
    }
    
    /**
     * Stops the TaskQueue
     */
    public final void stop() {
    	if (running) {
	    	synchronized (runner) {
	    		running = false;
	        	cancelAll();
	        	runner.notifyAll();
	    	}
    	}
    }
    
    /**
     * Cancels the last load command
     */
    public final void cancelLast() {
        // Interrupts the running load. The runner treats the resulting CancellationException as
        // done and moves on.
        if (asyncTask != null) {
            asyncTask.cancel(true);
        }
    }
    
    /**
     * Cancels all load commands
     */
    public final void cancelAll() {
        queue.clear();
        cancelLast();
    }

    private final class Runner extends Thread {
        
        public Runner() {
            super("CacheableLoadDataTaskQueue");
        }
        
        public void run() {
            CacheableLoadDataTask<T, C, K> task = null;
            
        	running = true;
        	dead = false;
            
            while (running) {
                while (!queue.isEmpty()) {
                    task = queue.poll();
                    asyncTask = new AsyncCacheableLoadTask<T, K, C>();
                    asyncTask.execute(task);

                    try {
                        asyncTask.get();
                    } catch (InterruptedException e) {
                    } catch (CancellationException e) {
                    } catch (ExecutionException e) {
                        ErrorHandler.handleException(e);
                    } catch (Exception e) {
                        ErrorHandler.handleException(e);
                    }                    
                }
                
                if (running) {
                    // Running and the queue are checked again under the same lock stop and enqueue
                    // use, so a stop or a task issued just before waiting is not slept through.
                    synchronized (this) {
                    	if (running && queue.isEmpty()) {                    	
	                        try {
	                            wait();
	                        } catch (InterruptedException e) {
	                        }
                    	}
                    }
                }
            }
            
            dead = true;
        }
    }
}
