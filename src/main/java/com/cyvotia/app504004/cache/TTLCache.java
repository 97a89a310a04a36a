/*
 * Holds objects under comparable keys in an access-ordered map, each entry stamped with its own
 * expiry time when it is put. Puts enforce the entry-count limit at once. A daemon Timer started
 * by init and scheduled by setReapCycle drops expired entries and enforces the byte limit in the
 * background. Objects hear of every change through onPut, onGet and onRemove, whose flag is true
 * only when their files should go. All map access is synchronized on the cache, so the timer
 * thread and callers never touch the map together.
 */
package com.cyvotia.app504004.cache;

import android.content.Context;

import com.cyvotia.app504004.error.ErrorHandler;
import com.cyvotia.app504004.systems.LogSystem;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Keyed cache whose entries expire after a time to live (TTL). A reaper runs every reap cycle
 * while not paused, removes expired entries and trims the cache to its byte capacity. The entry
 * count capacity is kept on every put. A TTL, capacity or reap cycle of 0 or less means none.
 */
public class TTLCache<K extends Comparable<K>, E extends ICacheable<K>> {

	private static final int DEFAULT_INITIAL_CAPACITY = 10;

	protected Context context;

	// Access ordered, so iteration starts at the least recently used entry
	private LinkedHashMap<K, CacheableEntry<E>> entries;
	private ICacheableFactory<K, E> objectFactory;

	private int maxCapacity;
	private long maxCapacityBytes = -1;
	private long defaultTTL = -1;
	private long reapCycle = -1;

	private Timer reaper;
	private TimerTask reapTask;
	/**
	 * Volatile because pause and resume are not synchronized while the reaper thread reads the
	 * flag.
	 */
	private volatile boolean paused = false;

	public TTLCache(Context context, int initialCapacity, int maxCapacity) {
		this.context = context;
		this.maxCapacity = maxCapacity;
		// The final true makes the map access ordered: both get and put move a key to the end.
		this.entries = new LinkedHashMap<K, CacheableEntry<E>>(initialCapacity, 0.75f, true);
	}

	public TTLCache(Context context, int initialCapacity) {
		this(context, initialCapacity, -1);
	}

	public TTLCache(Context context) {
		this(context, DEFAULT_INITIAL_CAPACITY);
	}

	/**
	 * Starts the reaper; it runs once a reap cycle above 0 is set.
	 */
	public synchronized void init(Context context) {
		// setReapCycle before init only stores the cycle, because no timer exists yet; this call
		// schedules it.
		reaper = new Timer("TTLCache reaper", true);
		scheduleReaper();
	}

	/**
	 * Stops the reaper and empties the cache. Entry files are kept.
	 */
	public synchronized void destroy(Context context) {
		if (reaper != null) {
			reaper.cancel();
			reaper = null;
			reapTask = null;
		}
		clear();
	}

	/**
	 * Returns the entry for the key. A new key gets an entry from the object factory, put with the
	 * default TTL; without a factory the result is null.
	 */
	public synchronized E get(K key) {
		E object = null;
		CacheableEntry<E> entry = entries.get(key);
		if (entry != null) {
			// A hit leaves the expiry time unchanged, but the access order still moves the key to
			// the end.
			object = entry.object;
		} else if (objectFactory != null) {
			object = objectFactory.create(key);
			// The new object is put before onGet runs, so it sees onPut and then onGet, and the
			// put can push the least recently used entry out through the count limit.
			doPut(key, object, defaultTTL);
		}

		if (object != null) {
			object.onGet(context);
		}
		return object;
	}

	/**
	 * Puts the object with the default TTL.
	 * 
	 * @return the object's onPut result; the object is cached either way
	 */
	public boolean put(K key, E object) {
		return doPut(key, object, defaultTTL);
	}

	/**
	 * Puts the object to expire ttl milliseconds from now, or never when ttl is 0 or less.
	 * 
	 * @return the object's onPut result; the object is cached either way
	 */
	public boolean put(K key, E object, long ttl) {
		return doPut(key, object, ttl);
	}

	private synchronized boolean doPut(K key, E object, long ttl) {
		CacheableEntry<E> old = entries.put(key, new CacheableEntry<E>(object, ttl));
		// onRemove is skipped when the same object is put again under its key, so re-putting only
		// resets its expiry time and calls onPut.
		if (old != null && old.object != object) {
			old.object.onRemove(context, false);
		}
		boolean result = object.onPut(context, key);

		// Past the entry count the least recently used leave; their files stay
		if (maxCapacity > 0) {
			// Example: with maxCapacity 3, keys A, B and C, and a put of D, A is removed and B, C,
			// D remain. The new key sits at the end, so it is reached last.
			Iterator<CacheableEntry<E>> it = entries.values().iterator();
			while (entries.size() > maxCapacity && it.hasNext()) {
				CacheableEntry<E> eldest = it.next();
				it.remove();
				eldest.object.onRemove(context, false);
			}
		}
		return result;
	}

	/**
	 * Removes every entry. Entry files are kept.
	 */
	public synchronized void clear() {
		for (CacheableEntry<E> entry : entries.values()) {
			entry.object.onRemove(context, false);
		}
		entries.clear();
	}

	/**
	 * A copy of the keys, least recently used first, so callers may get or put while iterating.
	 */
	public synchronized Set<K> keySet() {
		return new LinkedHashSet<K>(entries.keySet());
	}

	/**
	 * Removes expired entries (unless an ISuicidal entry says it is not dead), then the least
	 * recently used until the entries' size is within the byte capacity. Their files go.
	 */
	protected synchronized void reap() {
		long now = System.currentTimeMillis();
		int removed = 0;
		Iterator<CacheableEntry<E>> it = entries.values().iterator();
		while (it.hasNext()) {
			CacheableEntry<E> entry = it.next();
			// An expired ISuicidal entry whose isDead() is false stays and is checked again on
			// every cycle. Entries stored with expires -1 never match.
			if (entry.expires > 0 && entry.expires <= now
					&& (!(entry.object instanceof ISuicidal) || ((ISuicidal) entry.object).isDead())) {
				it.remove();
				entry.object.onRemove(context, true);
				removed++;
			}
		}

		if (maxCapacityBytes > 0) {
			// The sizes are summed afresh on each run. Example: a limit of 100 with sizes 60, 30
			// and 40 in least-recent order sums to 130; removing the 60 leaves 70 and the loop
			// stops.
			long size = 0;
			for (CacheableEntry<E> entry : entries.values()) {
				size += entry.object.getSizeInBytes(context);
			}
			it = entries.values().iterator();
			while (size > maxCapacityBytes && it.hasNext()) {
				CacheableEntry<E> entry = it.next();
				size -= entry.object.getSizeInBytes(context);
				it.remove();
				entry.object.onRemove(context, true);
				removed++;
			}
		}

		if (removed > 0) {
			LogSystem.getLogger().debug("Reaper removed [" + removed + "] entries");
		}
	}

	// Replaces the reaper's task with one for the current reap cycle
	private void scheduleReaper() {
		if (reapTask != null) {
			reapTask.cancel();
			reapTask = null;
		}
		if (reaper != null && reapCycle > 0) {
			reapTask = new TimerTask() {
				@Override
				public void run() {
					if (!paused) {
						try {
							reap();
						} catch (Exception e) {
							// The exception is caught inside the task because an uncaught one
							// would cancel the Timer and stop all later reaps.
							ErrorHandler.handleException(e);
						}
					}
				}
			};
			// The first run comes one full cycle after scheduling; later runs follow with a fixed
			// delay of one cycle.
			reaper.schedule(reapTask, reapCycle, reapCycle);
		}
	}

	/**
	 * The reaper skips its runs until resume.
	 */
	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
	}

	public synchronized void setObjectFactory(ICacheableFactory<K, E> objectFactory) {
		this.objectFactory = objectFactory;
	}

	/**
	 * TTL in milliseconds for later puts without their own; 0 or less means they never expire.
	 */
	public synchronized void setDefaultTTL(long defaultTTL) {
		this.defaultTTL = defaultTTL;
	}

	/**
	 * Limit on the entries' getSizeInBytes sum, kept by the reaper; 0 or less means no limit.
	 */
	public synchronized void setMaxCapacityBytes(long maxCapacityBytes) {
		this.maxCapacityBytes = maxCapacityBytes;
	}

	/**
	 * Milliseconds between reaper runs; 0 or less stops the reaper.
	 */
	public synchronized void setReapCycle(long reapCycle) {
		this.reapCycle = reapCycle;
		scheduleReaper();
	}

	/**
	 * One cached object and the time it expires at (0 or less: never).
	 */
	private static final class CacheableEntry<E> {
		private E object;
		private long expires;

		private CacheableEntry(E object, long ttl) {
			this.object = object;
			// Example: a ttl of 60000 at time T gives expires T+60000. A ttl of 0 or less stores
			// -1, which the expires > 0 check in reap never removes.
			this.expires = (ttl > 0) ? System.currentTimeMillis() + ttl : -1;
		}
	}
}
