package com.zendelix.labeltile;

import androidx.collection.LruCache;

/**
 * An LRU of tile ids in which each entry also has an age limit. Expired entries are dropped only
 * when isFresh is asked.
 */
public class TimedCache {

    private static class Entry {
        boolean stale = false;     // remember: was this id stored in negative cache due to given network status?
        long timestamp = System.currentTimeMillis();

        public Entry() {
        }
    }

    LruCache<String, Entry> entries;
    private boolean offlineAware = false;   // drop entries stored while offline once the network is back?
    private long maxAgeMillis;

    public TimedCache(int maxNumItems, boolean offlineAware, long maxAgeMillis) {
        this.offlineAware = offlineAware;
        entries = new LruCache<>(maxNumItems);
        this.maxAgeMillis = maxAgeMillis;
    }

    public void put(String tileId) {
        // An entry put while offline is marked stale, so isFresh drops it at once when asked while
        // online.
        boolean notReachable = offlineAware && !LabelTileRepository.getInstance().isNetworkAvailable();
        Entry entry = new Entry();
        entry.stale = notReachable;
        entries.put(tileId, entry);
    }

    /**
     * True only if the entry exists, is not an offline entry being read while online, and is no
     * older than maxAgeMillis.
     */
    public boolean isFresh(String tileId) {
        Entry entry = entries.get(tileId);
        if (entry == null)
            return false;

        if (entry.stale && offlineAware && LabelTileRepository.getInstance().isNetworkAvailable()) {
            // entry was added while offline but now we're being asked while online
            // --> entry should retry
            entries.remove(tileId);
            return false;
        }

        // With 120000 ms, an entry put at time t counts as fresh up to and including t + 120000.
        if (entry.timestamp < System.currentTimeMillis() - maxAgeMillis) {
            // stored entry is too old and needs refresh
            entries.remove(tileId);
            return false;
        }

        // entry exists and is fresh
        return true;
    }

}
