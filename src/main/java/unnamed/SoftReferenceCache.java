/*
 * Thread-safe map from key to a SoftReference, so values can be reclaimed under memory pressure; a
 * reclaimed value reads as null, but its key stays mapped until removed, cleared or overwritten.
 */
package unnamed;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public final class SoftReferenceCache {
	HashMap entries;

	public SoftReferenceCache() {
		this.entries = new HashMap();
	}

	public synchronized void put(Object key, Object obj) {
		this.entries.put(key, new SoftReference(obj));
	}

	public synchronized void remove(Object key) {
		this.entries.remove(key);
	}

	public synchronized Object get(Object key) {
		SoftReference ref = (SoftReference) this.entries.get(key);
		if (ref == null) {
			return null;
		}
		return ref.get();
	}

	public synchronized void clear() {
		this.entries.clear();
	}

}
