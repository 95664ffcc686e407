// Stand-in for the AVOS Cloud SDK's AVObject: an object of a backend class (fields, pointers, files, relations)
// saved to and read from the in-process backend (AVBackend).
package com.avos.avoscloud;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "rawtypes"})
public class AVObject {
	String className;
	protected String objectId;
	Map<String, Object> data = new HashMap<String, Object>(); // pointers not read yet stay AVBackend.Refs
	final Set<String> dirty = new HashSet<String>(); // keys to send on the next save
	boolean fetched; // holds the stored data (read, fetched or saved)

	public AVObject() {
		className = classNameOf(getClass());
	}

	static String classNameOf(Class<?> c) {
		for (; c != null; c = c.getSuperclass()) {
			AVClassName name = c.getAnnotation(AVClassName.class);
			if (name != null)
				return name.value();
			if (c == AVUser.class)
				return "_User";
		}
		return null;
	}

	public static <T extends AVObject> void registerSubclass(Class<T> cls) {
		synchronized (AVBackend.class) {
			AVBackend.classes.put(classNameOf(cls), cls);
		}
	}

	public static <T extends AVObject> AVQuery<T> getQuery(Class<T> cls) {
		return AVQuery.getQuery(cls);
	}

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public Date getCreatedAt() {
		return (Date) data.get("createdAt");
	}

	public void put(String key, Object value) {
		data.put(key, value);
		dirty.add(key);
	}

	public Object get(String key) {
		Object v = data.get(key);
		if (v instanceof AVBackend.Ref) {
			v = AVBackend.materialize((AVBackend.Ref) v);
			data.put(key, v);
		}
		return v;
	}

	public String getString(String key) {
		Object v = get(key);
		return v instanceof String ? (String) v : null;
	}

	public Number getNumber(String key) {
		Object v = get(key);
		return v instanceof Number ? (Number) v : null;
	}

	public int getInt(String key) {
		Number n = getNumber(key);
		return n == null ? 0 : n.intValue();
	}

	public boolean getBoolean(String key) {
		return Boolean.TRUE.equals(get(key));
	}

	/** The object's own list: changes made to it are saved with the object. */
	public List getList(String key) {
		Object v = get(key);
		if (!(v instanceof List))
			return null;
		dirty.add(key);
		return (List) v;
	}

	public AVObject getAVObject(String key) {
		return (AVObject) get(key);
	}

	public AVUser getAVUser(String key) {
		return (AVUser) get(key);
	}

	public <T extends AVUser> T getAVUser(String key, Class<T> cls) {
		return AVUser.cast(getAVUser(key), cls);
	}

	public AVFile getAVFile(String key) {
		return (AVFile) get(key);
	}

	public <T extends AVObject> AVRelation<T> getRelation(String key) {
		Object v = data.get(key);
		AVRelation<T> relation = v instanceof AVRelation ? (AVRelation<T>) v : new AVRelation<T>(this, key);
		relation.parent = this;
		relation.key = key;
		data.put(key, relation);
		return relation;
	}

	// Adds locally and stores the sum as a plain value, unlike the SDK, which sends an increment
	// operation that the server applies to the stored number.
	public void increment(String key, Number amount) {
		Number n = getNumber(key);
		if (n == null)
			n = 0;
		boolean whole = !(n instanceof Double || n instanceof Float || amount instanceof Double || amount instanceof Float);
		put(key, whole ? (Number) (int) (n.longValue() + amount.longValue()) : (Number) (n.doubleValue() + amount.doubleValue()));
	}

	// Saves the whole edited list, unlike the SDK, which sends an add operation that the server
	// applies to the stored list.
	public void addAll(String key, Collection<?> values) {
		List list = getList(key);
		if (list == null)
			list = new ArrayList();
		list.addAll(values);
		put(key, list);
	}

	// Saves the whole edited list, unlike the SDK, which sends a remove operation that the server
	// applies to the stored list.
	public void removeAll(String key, Collection<?> values) {
		List list = getList(key);
		if (list != null) {
			list.removeAll(values);
			put(key, list);
		}
	}

	/** Sends the changed fields; creates the object (under its objectId if it has one) when the store lacks it. */
	public void save() throws AVException {
		synchronized (AVBackend.class) {
			AVBackend.reach();
			Map<String, Object> fields = new HashMap<String, Object>();
			for (String key : new ArrayList<String>(dirty))
				fields.put(key, AVBackend.encode(data.get(key)));
			Map<String, Object> rec = AVBackend.write(className, objectId, fields);
			objectId = (String) rec.get("objectId");
			data.put("createdAt", rec.get("createdAt"));
			data.put("updatedAt", rec.get("updatedAt"));
			dirty.clear();
			fetched = true;
		}
	}

	public void saveInBackground() {
		saveInBackground(null);
	}

	public void saveInBackground(final SaveCallback callback) {
		AVBackend.later(callback, () -> {
			save();
			return null;
		}, (r, e) -> callback.done(e));
	}

	public static void saveAll(Collection<? extends AVObject> objects) throws AVException {
		for (AVObject o : objects)
			o.save();
	}

	/** Replaces the local data with the stored data. */
	public AVObject fetch() throws AVException {
		synchronized (AVBackend.class) {
			AVBackend.reach();
			Map<String, Object> rec = AVBackend.record(className, objectId);
			if (rec == null)
				throw new AVException(101, "Object not found: " + className + " " + objectId);
			data = new HashMap<String, Object>();
			dirty.clear();
			load(rec);
		}
		return this;
	}

	public void refresh() throws AVException {
		fetch();
	}

	public <T extends AVObject> void fetchInBackground(final GetCallback<T> callback) {
		AVBackend.later(callback, () -> (T) fetch(), (r, e) -> callback.done(r, e));
	}

	public <T extends AVObject> void fetchIfNeededInBackground(final GetCallback<T> callback) {
		AVBackend.later(callback, () -> (T) (fetched ? this : fetch()), (r, e) -> callback.done(r, e));
	}

	void load(Map<String, Object> rec) {
		for (Map.Entry<String, Object> e : rec.entrySet())
			if (!"objectId".equals(e.getKey()))
				data.put(e.getKey(), AVBackend.copyOut(e.getValue()));
		fetched = true;
	}
}
