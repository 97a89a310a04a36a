/*
 * A single registry that holds the app's subsystems, each under an integer ID. The first call to
 * getInstance, or the first after onDestroy, builds and registers all sixteen systems. Lifecycle
 * calls go to each registered system whose isAutoInit returns true, in registration order.
 * onDestroy is the exception and walks the reverse of the order captured at the last onCreate. If
 * one system throws, the exception goes to ErrorHandler and the loop moves on to the rest.
 */
package com.cyvotia.app504004;

import android.content.Context;

import com.cyvotia.app504004.error.ErrorHandler;
import com.cyvotia.app504004.systems.AdSystem;
import com.cyvotia.app504004.systems.AnalyticsSystem;
import com.cyvotia.app504004.systems.AudioSystem;
import com.cyvotia.app504004.systems.CacheSystem;
import com.cyvotia.app504004.systems.ConfigSystem;
import com.cyvotia.app504004.systems.ConnectionSystem;
import com.cyvotia.app504004.systems.DeviceSystem;
import com.cyvotia.app504004.systems.FeedSystem;
import com.cyvotia.app504004.systems.HistorySystem;
import com.cyvotia.app504004.systems.IAppSystem;
import com.cyvotia.app504004.systems.LocationSystem;
import com.cyvotia.app504004.systems.LogSystem;
import com.cyvotia.app504004.systems.MessageSystem;
import com.cyvotia.app504004.systems.ORMSystem;
import com.cyvotia.app504004.systems.SessionSystem;
import com.cyvotia.app504004.systems.StorageSystem;
import com.cyvotia.app504004.systems.ViewSystem;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SystemManager implements IAppSystem {

    /**
     * The instance is created eagerly, but its systems are only added on the first call to
     * getInstance.
     */
    private static SystemManager instance = new SystemManager();

    /**
     * The IDs are spaced by ten. They are only keys for systemMap and getSystem; lifecycle order
     * comes from the registration order in init.
     */
    public static int LOG_SYSTEM = 10;
    public static int DEVICE_SYSTEM = 20;
    public static int CONFIG_SYSTEM = 30;
    public static int STORAGE_SYSTEM = 40;
    public static int CACHE_SYSTEM = 50;
    public static int MESSAGE_SYSTEM = 60;
    public static int HISTORY_SYSTEM = 70;
    public static int AD_SYSTEM = 80;
    public static int ANALYTICS_SYSTEM = 90;
    public static int VIEW_SYSTEM = 100;
    public static int SESSION_SYSTEM = 110;
    public static int CONNECTION_SYSTEM = 120;
    public static int ORM_SYSTEM = 130;
    public static int FEED_SYSTEM = 140;
    public static int LOCATION_SYSTEM = 150;
    public static int AUDIO_SYSTEM = 160;

    /**
     * Lookup by ID. Being a TreeMap, it is sorted by ID, but nothing here iterates it.
     */
    private Map<Integer, IAppSystem> systemMap = new TreeMap<Integer, IAppSystem>();
    /**
     * Holds systems in registration order, which drives onCreate, onStart, onStop, onPause and
     * onResume.
     */
    private List<IAppSystem> systemSet = Collections.synchronizedList(new LinkedList<IAppSystem>());
    /**
     * Rebuilt at each onCreate and read only by onDestroy. onDestroy itself leaves it as it is.
     */
    private List<IAppSystem> systemSetReversed = Collections.synchronizedList(new LinkedList<IAppSystem>());
    private boolean initialized = false;


    private SystemManager() {

    }

    /**
     * The lock makes sure only one thread runs init. After onDestroy resets the flag, the next
     * call here builds fresh system instances.
     */
    public static synchronized SystemManager getInstance() {
        if (!instance.initialized) {
            instance.init();
        }

        return instance;
    }

    public boolean isAutoInit() {
        return true;
    }

    /**
     * ORM is registered right after cache, so it is created before message even though its ID,
     * 130, is higher.
     */
    private void init() {
        instance.addSystem(LOG_SYSTEM, new LogSystem());
        instance.addSystem(DEVICE_SYSTEM, new DeviceSystem());
        instance.addSystem(CONFIG_SYSTEM, new ConfigSystem());
        instance.addSystem(STORAGE_SYSTEM, new StorageSystem());
        instance.addSystem(CACHE_SYSTEM, new CacheSystem());
        instance.addSystem(ORM_SYSTEM, new ORMSystem());
        instance.addSystem(MESSAGE_SYSTEM, new MessageSystem());
        instance.addSystem(HISTORY_SYSTEM, new HistorySystem());
        instance.addSystem(AD_SYSTEM, new AdSystem());
        instance.addSystem(ANALYTICS_SYSTEM, new AnalyticsSystem());
        instance.addSystem(VIEW_SYSTEM, new ViewSystem());
        instance.addSystem(SESSION_SYSTEM, new SessionSystem());
        instance.addSystem(CONNECTION_SYSTEM, new ConnectionSystem());
        instance.addSystem(FEED_SYSTEM, new FeedSystem());
        instance.addSystem(LOCATION_SYSTEM, new LocationSystem());
        instance.addSystem(AUDIO_SYSTEM, new AudioSystem());
        initialized = true;

    }


    /**
     * Each typed getter casts the stored system through getSystem. It returns null if the map has
     * been cleared by onDestroy.
     */
    public LogSystem getLogSystem() {
        return getSystem(LOG_SYSTEM);
    }

    public DeviceSystem getDeviceSystem() {
        return getSystem(DEVICE_SYSTEM);
    }

    public ConfigSystem getConfigSystem() {
        return getSystem(CONFIG_SYSTEM);
    }

    public StorageSystem getStorageSystem() {
        return getSystem(STORAGE_SYSTEM);
    }

    public CacheSystem getCacheSystem() {
        return getSystem(CACHE_SYSTEM);
    }

    public MessageSystem getMessageSystem() {
        return getSystem(MESSAGE_SYSTEM);
    }

    public HistorySystem getHistorySystem() {
        return getSystem(HISTORY_SYSTEM);
    }

    public AdSystem getAdSystem() {
        return getSystem(AD_SYSTEM);
    }

    public AnalyticsSystem getAnalyticsSystem() {
        return getSystem(ANALYTICS_SYSTEM);
    }

    public ViewSystem getViewSystem() {
        return getSystem(VIEW_SYSTEM);
    }

    public SessionSystem getSessionSystem() {
        return getSystem(SESSION_SYSTEM);
    }

    public ConnectionSystem getConnectionSystem() {
        return getSystem(CONNECTION_SYSTEM);
    }

    public ORMSystem getORMSystem() {
        return getSystem(ORM_SYSTEM);
    }
    
    public FeedSystem getFeedSystem() {
    	return getSystem(FEED_SYSTEM);
    }
    
    public LocationSystem getLocationSystem() {
    	return getSystem(LOCATION_SYSTEM);
    }
    
    public AudioSystem getAudioSystem() {
    	return getSystem(AUDIO_SYSTEM);
    }
    
    /**
     * Called only from init, where every ID is distinct. A repeated ID would replace the map entry
     * but leave both systems in the list.
     */
    private void addSystem(int id, IAppSystem system) {
        systemMap.put(id, system);
        systemSet.add(system);
    }

    /**
     * The new system is appended at the end of the list, so it is created and started last, not at
     * the old one's position. If no system held the ID, remove(null) fails and only a warning is
     * logged. Neither system receives lifecycle calls here, and the reversed list is refreshed
     * only at the next onCreate.
     */
    public void replaceSystem(int id, IAppSystem system) {
        IAppSystem toRemove = systemMap.get(id);
        systemMap.put(id, system);
        if (!systemSet.remove(toRemove)) {
            LogSystem.getLogger().warn("Could not locate existing system with ID [" + id + "] during replace");
        }
        systemSet.add(system);
    }

    /**
     * Returns null for an unknown ID. If T does not match the stored system, the
     * ClassCastException is thrown at the caller's assignment.
     */
    @SuppressWarnings("unchecked")
    public <T extends IAppSystem> T getSystem(int id) {
        return (T) systemMap.get(id);
    }

    /**
     * The reversed snapshot is taken first, so that onDestroy tears systems down in the opposite
     * order. For example, audio is destroyed first and log last.
     */
    public synchronized void onCreate(Context context) {
        systemSetReversed.clear();
        systemSetReversed.addAll(systemSet);
        Collections.reverse(systemSetReversed);


        for (IAppSystem system : systemSet) {

            try {
                if (system.isAutoInit()) {
                    LogSystem.getLogger().info("Creating " + system.getClass().getSimpleName());
                    system.onCreate(context);
                }
            } catch (Exception e) {
                // Dont break from on create; the remaining systems are still created.
                ErrorHandler.handleException(e);
            }
        }

        LogSystem.getLogger().info("System Manager Created");
    }

    /**
     * Unlike onStop, this walks the reversed list, so systems that were created later are
     * destroyed earlier.
     */
    public synchronized void onDestroy(Context context) {

        for (IAppSystem system : systemSetReversed) {
            try {
                if (system.isAutoInit()) {
                    LogSystem.getLogger().info("Destroying " + system.getClass().getSimpleName());
                    system.onDestroy(context);
                }
            } catch (Exception e) {
                // Dont break from on destroy; the remaining systems are still destroyed.
                ErrorHandler.handleException(e);
            }
        }
        // Clearing the map and list and resetting the flag makes the next getInstance call
        // register new systems from scratch.
        systemMap.clear();
        systemSet.clear();
        initialized = false;
        LogSystem.getLogger().info("System Manager Destroyed");
    }

    /**
     * Start, stop, pause and resume all follow forward registration order.
     */
    public synchronized void onStart(Context context) {
        for (IAppSystem system : systemSet) {
            try {
                if (system.isAutoInit()) {
                    system.onStart(context);
                }
            } catch (Exception e) {
                // Dont break from on start.
                ErrorHandler.handleException(e);
            }
        }
    }


    public synchronized void onStop(Context context) {
        for (IAppSystem system : systemSet) {
            try {
                if (system.isAutoInit()) {
                    system.onStop(context);
                }
            } catch (Exception e) {
                // Dont break from on stop.
                ErrorHandler.handleException(e);
            }
        }
    }

    public synchronized void onPause(Context context) {
        for (IAppSystem system : systemSet) {
            try {
                if (system.isAutoInit()) {
                    system.onPause(context);
                }
            } catch (Exception e) {
                // Dont break from on pause.
                ErrorHandler.handleException(e);
            }
        }
    }

    public synchronized void onResume(Context context) {
        for (IAppSystem system : systemSet) {
            try {
                if (system.isAutoInit()) {
                    system.onResume(context);
                }
            } catch (Exception e) {
                // Dont break from on resume.
                ErrorHandler.handleException(e);
            }
        }
    }

}
