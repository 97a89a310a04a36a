/*
 * Builds a cacheable item of type E for a given key.
 */
package com.cyvotia.app504004.cache;

public interface ICacheableFactory<K extends Comparable<K>, E extends ICacheable<K>> {

    public E create(K key); 
}
