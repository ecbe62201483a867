/*
 * Maps keys to values through soft references, so the garbage collector may reclaim cached values
 * when memory runs low. put and remove return the previous value, or null if there was none or it
 * was already collected.
 */
package gira.android.util.urlimageviewhelper;

import java.lang.ref.SoftReference;
import java.util.Hashtable;

public class SoftReferenceHashTable<K, V> {

    Hashtable<K, SoftReference<V>> mTable = new Hashtable<K, SoftReference<V>>();

    public V put(final K key, final V value) {
        final SoftReference<V> old = mTable.put(key, new SoftReference<V>(value));
        return old == null ? null : old.get();
    }

    public V get(final K key) {
        final Object ret;
        final SoftReference<V> val = mTable.get(key);
        if (val == null) {
            ret = null;
        }
        else {
            ret = val.get();
            // A cleared reference means the value was collected, so the stale key is dropped and
            // null is returned, as for a missing key.
            if (ret == null) {
                mTable.remove(key);
            }
        }
        return (V) ret;
    }

    public V remove(final K k) {
        final SoftReference<V> v = mTable.remove(k);
        return v == null ? null : v.get();
    }
}
