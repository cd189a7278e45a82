// Stand-in: the obfuscated name of androidx.collection.LruCache; the real class under this name.
package androidx.b;

public class f<K, V> extends androidx.collection.LruCache<K, V> {
    public f(int maxSize) {
        super(maxSize);
    }
}
