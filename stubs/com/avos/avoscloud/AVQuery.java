// Stand-in for the AVOS Cloud SDK's AVQuery: finds, sorts and counts the objects of one class in the
// in-process backend (AVBackend).
package com.avos.avoscloud;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "rawtypes"})
public class AVQuery<T extends AVObject> {
	public enum CachePolicy {
		NETWORK_ELSE_CACHE
	}

	String className;
	final Map<String, Object> equal = new LinkedHashMap<String, Object>();
	final List<String> order = new ArrayList<String>(); // keys, "-key" for descending
	// A limit of -1, the default, means no limit in this stub, whereas the SDK's server returns at
	// most 100 objects when no limit is set.
	int limit = -1;
	AVObject relationParent; // set on a relation's query: only the objects in that relation
	String relationKey;

	public AVQuery(String className) {
		this.className = className;
	}

	public static <T extends AVObject> AVQuery<T> getQuery(Class<T> cls) {
		return new AVQuery<T>(AVObject.classNameOf(cls));
	}

	public AVQuery<T> whereEqualTo(String key, Object value) {
		equal.put(key, value);
		return this;
	}

	public AVQuery<T> orderByAscending(String key) {
		order.clear();
		return addAscendingOrder(key);
	}

	public AVQuery<T> orderByDescending(String key) {
		order.clear();
		order.add("-" + key);
		return this;
	}

	public AVQuery<T> addAscendingOrder(String key) {
		order.add(key);
		return this;
	}

	public AVQuery<T> setLimit(int limit) {
		this.limit = limit;
		return this;
	}

	// Every object is at hand, so these change nothing.
	public AVQuery<T> include(String key) {
		return this;
	}

	public AVQuery<T> selectKeys(Collection<String> keys) {
		return this;
	}

	// The policy is ignored here, while the SDK uses it to choose between the network and its
	// local query cache.
	public void setCachePolicy(CachePolicy policy) {
	}

	/** Matching stored records, sorted; no limit. */
	private List<Map<String, Object>> records() {
		synchronized (AVBackend.class) {
			Set<String> ids = null;
			if (relationParent != null) {
				ids = new HashSet<String>();
				Map<String, Object> parent = AVBackend.record(relationParent.className, relationParent.objectId);
				Object relation = parent == null ? null : parent.get(relationKey);
				if (relation instanceof AVRelation)
					for (Object item : ((AVRelation<?>) relation).items) {
						ids.add(AVBackend.idOf(item));
						if (className == null)
							className = ((AVBackend.Ref) item).cls;
					}
			}
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			if (className == null)
				return out;
			for (Map<String, Object> rec : AVBackend.table(className).values()) {
				boolean ok = ids == null || ids.contains(rec.get("objectId"));
				for (Map.Entry<String, Object> c : equal.entrySet())
					ok = ok && AVBackend.matches(rec.get(c.getKey()), c.getValue());
				if (ok)
					out.add(rec);
			}
			Collections.sort(out, (a, b) -> {
				for (String o : order) {
					String key = o.startsWith("-") ? o.substring(1) : o;
					int c = compare(a.get(key), b.get(key));
					if (c != 0)
						return o.startsWith("-") ? -c : c;
				}
				return 0;
			});
			return out;
		}
	}

	private static int compare(Object a, Object b) {
		if (a == null || b == null)
			return a == null ? (b == null ? 0 : -1) : 1;
		if (a instanceof Number && b instanceof Number)
			return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
		if (a instanceof Comparable && a.getClass() == b.getClass())
			return ((Comparable) a).compareTo(b);
		return 0;
	}

	private T read(Map<String, Object> rec) {
		return (T) AVBackend.materialize(new AVBackend.Ref(className, (String) rec.get("objectId")));
	}

	public List<T> find() throws AVException {
		synchronized (AVBackend.class) {
			AVBackend.reach();
			List<T> out = new ArrayList<T>();
			for (Map<String, Object> rec : records())
				if (limit < 0 || out.size() < limit)
					out.add(read(rec));
			return out;
		}
	}

	public void findInBackground(final FindCallback<T> callback) {
		AVBackend.later(callback, this::find, (r, e) -> callback.done(r, e));
	}

	public void countInBackground(final CountCallback callback) {
		AVBackend.later(callback, () -> records().size(), (r, e) -> callback.done(r == null ? 0 : r, e));
	}

	public void getFirstInBackground(final GetCallback<T> callback) {
		AVBackend.later(callback, () -> {
			synchronized (AVBackend.class) {
				List<Map<String, Object>> recs = records();
				if (recs.isEmpty())
					throw new AVException(101, "No " + className + " matches the query");
				return read(recs.get(0));
			}
		}, (r, e) -> callback.done(r, e));
	}

	public void getInBackground(final String objectId, final GetCallback<T> callback) {
		AVBackend.later(callback, () -> {
			synchronized (AVBackend.class) {
				if (AVBackend.record(className, objectId) == null)
					throw new AVException(101, "Object not found: " + className + " " + objectId);
				return read(AVBackend.record(className, objectId));
			}
		}, (r, e) -> callback.done(r, e));
	}
}
