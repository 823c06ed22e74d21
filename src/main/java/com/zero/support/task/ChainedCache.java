/*
 * Holds a private HashMap store and a parent link that the second constructor sets; the
 * no-argument constructor leaves parent null.
 */
package com.zero.support.task;

import java.util.HashMap;
import java.util.Map;

public class ChainedCache<K,V> {

    public interface CacheParent<K,V>{

    }

    private final Map<K,V> store = new HashMap<>();

    protected CacheParent<K,V> parent;

    public ChainedCache() {
    }

    public ChainedCache(CacheParent<K, V> parent) {
        this.parent = parent;
    }


}
