package com.cyvotia.app504004.cache;

/**
 * Lets an expiring entry decide whether it gets removed.
 */
public interface ISuicidal {

    /**
     * Called when a CacheableEntry expires
     * @return false if you do not want it to be removed, true otherwise.
     */
    public boolean isDead();
}
