// The in-process backend that stands in for the AVOS Cloud server: object store, users, files, cloud functions
// and the SMS gateway, all in memory. Its public static hooks let tests and the start run reset and inspect it.
package com.avos.avoscloud;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.BiConsumer;

public class AVBackend {
	// class name -> objectId -> stored fields (pointers as Ref, relations as parentless AVRelation of Refs)
	static final Map<String, Map<String, Map<String, Object>>> store = new HashMap<String, Map<String, Map<String, Object>>>();
	static final Map<String, Class<? extends AVObject>> classes = new HashMap<String, Class<? extends AVObject>>();
	static final Map<String, String> passwords = new HashMap<String, String>(); // user id -> password
	static final Map<String, String> authUsers = new HashMap<String, String>(); // platform account -> user id
	static final Map<String, String> smsCodes = new HashMap<String, String>();
	static final List<String> resetMails = new ArrayList<String>();
	static final List<Map<String, Object>> chargeLog = new ArrayList<Map<String, Object>>();
	static final List<File> files = new ArrayList<File>();
	static final Random random = new Random();
	static AVUser currentUser;
	static File fileDir;
	static boolean offline;

	public static synchronized void reset() {
		store.clear();
		passwords.clear();
		authUsers.clear();
		smsCodes.clear();
		resetMails.clear();
		chargeLog.clear();
		for (File f : files)
			f.delete();
		files.clear();
		currentUser = null;
		offline = false;
	}

	/** Takes the backend out of reach (true) or back (false): every call fails meanwhile, as on a device with no connection. */
	public static synchronized void setOffline(boolean value) {
		offline = value;
	}

	static synchronized void reach() throws AVException {
		if (offline)
			throw new AVException(100, "The network is not reachable");
	}

	/** The last code the SMS gateway sent to this number, as the phone would show it. */
	public static synchronized String lastSMSCode(String phone) {
		return smsCodes.get(phone);
	}

	/** The mailbox of password reset requests: one email address per request. */
	public static synchronized List<String> passwordResetEmails() {
		return new ArrayList<String>(resetMails);
	}

	/** Each createCharge's params plus "transactionId" and "cardToken". */
	public static synchronized List<Map<String, Object>> charges() {
		return new ArrayList<Map<String, Object>>(chargeLog);
	}

	static final class Ref {
		final String cls, id;

		Ref(String cls, String id) {
			this.cls = cls;
			this.id = id;
		}
	}

	interface Work<R> {
		R run() throws AVException;
	}

	/** Does the work when the main looper gets to it, as a server answers after the call returns, then hands its
	 *  outcome to the callback (nothing if cb is null). */
	static <R> void later(final Object cb, final Work<R> work, final BiConsumer<R, AVException> deliver) {
		// The work itself runs on the main looper here, after the caller returns; the AVOS SDK
		// does its network work off the main thread and only delivers the callback on it.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				R result = null;
				AVException error = null;
				try {
					reach();
					result = work.run();
				} catch (AVException e) {
					error = e;
				}
				if (cb != null)
					deliver.accept(result, error);
			}
		});
	}

	static String newId() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 24; i++)
			sb.append(Integer.toHexString(random.nextInt(16)));
		return sb.toString();
	}

	static Map<String, Map<String, Object>> table(String cls) {
		Map<String, Map<String, Object>> t = store.get(cls);
		if (t == null) {
			t = new LinkedHashMap<String, Map<String, Object>>();
			store.put(cls, t);
		}
		return t;
	}

	static synchronized Map<String, Object> record(String cls, String id) {
		return id == null ? null : table(cls).get(id);
	}

	/** Creates (under id, or a new id when null) or updates a record with encoded fields; returns the record. */
	static synchronized Map<String, Object> write(String cls, String id, Map<String, Object> fields) {
		Date now = new Date();
		Map<String, Object> rec = record(cls, id);
		if (rec == null) {
			if (id == null)
				id = newId();
			rec = new HashMap<String, Object>();
			rec.put("objectId", id);
			rec.put("createdAt", now);
			table(cls).put(id, rec);
		}
		rec.putAll(fields);
		rec.put("updatedAt", now);
		return rec;
	}

	/** Turns a client value into its stored form; unsaved objects and files it points to are saved first. */
	static synchronized Object encode(Object v) throws AVException {
		if (v instanceof AVObject) {
			AVObject o = (AVObject) v;
			if (o.objectId == null)
				o.save();
			return new Ref(o.className, o.objectId);
		} else if (v instanceof AVFile) {
			((AVFile) v).save();
		} else if (v instanceof AVRelation) {
			AVRelation<?> r = (AVRelation<?>) v, out = new AVRelation<AVObject>(null, null);
			out.targetClass = r.targetClass;
			for (Object item : r.items)
				out.items.add(encode(item));
			return out;
		} else if (v instanceof List) {
			List<Object> out = new ArrayList<Object>();
			for (Object item : (List<?>) v)
				out.add(encode(item));
			return out;
		}
		return v;
	}

	/** A client copy of a stored value; pointers in lists are read back as objects. */
	static Object copyOut(Object v) {
		if (v instanceof AVRelation) {
			AVRelation<?> r = (AVRelation<?>) v, out = new AVRelation<AVObject>(null, null);
			out.targetClass = r.targetClass;
			out.items.addAll(r.items);
			return out;
		} else if (v instanceof List) {
			List<Object> out = new ArrayList<Object>();
			for (Object item : (List<?>) v)
				out.add(item instanceof Ref ? materialize((Ref) item) : item);
			return out;
		}
		return v;
	}

	static AVObject create(String cls) {
		Class<? extends AVObject> c = classes.get(cls);
		AVObject o;
		try {
			o = c != null ? c.getDeclaredConstructor().newInstance() : "_User".equals(cls) ? new AVUser() : new AVObject();
		} catch (Exception e) {
			throw new RuntimeException("Cannot create " + c, e);
		}
		o.className = cls;
		return o;
	}

	/** An object of the registered class holding the stored data of cls/id (only the id if not stored). */
	static synchronized AVObject materialize(Ref ref) {
		AVObject o = create(ref.cls);
		o.objectId = ref.id;
		Map<String, Object> rec = record(ref.cls, ref.id);
		if (rec != null)
			o.load(rec);
		return o;
	}

	static String idOf(Object o) {
		return o instanceof Ref ? ((Ref) o).id : o instanceof AVObject ? ((AVObject) o).objectId : null;
	}

	/** whereEqualTo on a stored value: pointers by objectId, numbers by value, lists and relations by membership. */
	static boolean matches(Object stored, Object wanted) {
		if (wanted instanceof AVObject || wanted instanceof Ref) {
			String id = idOf(wanted);
			if (id == null)
				return false;
			if (stored instanceof AVRelation)
				stored = ((AVRelation<?>) stored).items;
			if (stored instanceof List) {
				for (Object item : (List<?>) stored)
					if (id.equals(idOf(item)))
						return true;
				return false;
			}
			return id.equals(idOf(stored));
		}
		if (stored instanceof Number && wanted instanceof Number)
			return ((Number) stored).doubleValue() == ((Number) wanted).doubleValue();
		if (stored instanceof List && !(wanted instanceof List))
			return ((List<?>) stored).contains(wanted);
		return stored == null ? wanted == null : stored.equals(wanted);
	}

	/** The id of the user whose field key equals value, or null. */
	static synchronized String findUser(String key, String value) {
		for (Map.Entry<String, Map<String, Object>> e : table("_User").entrySet())
			if (value != null && value.equals(e.getValue().get(key)))
				return e.getKey();
		return null;
	}

	static synchronized String saveFile(String name, byte[] data) throws AVException {
		try {
			if (fileDir == null)
				fileDir = Files.createTempDirectory("avfiles").toFile();
			File f = new File(fileDir, newId() + "-" + name);
			Files.write(f.toPath(), data);
			files.add(f);
			// The url is a file: URL of a temporary file on this machine, where AVOS Cloud returns
			// an address on its own file storage.
			return f.toURI().toURL().toString();
		} catch (IOException e) {
			throw new AVException("File could not be saved", e);
		}
	}

	static synchronized String sendSMSCode(String phone) throws AVException {
		if (phone == null || phone.trim().isEmpty())
			throw new AVException(600, "Invalid mobile phone number");
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(phone, code);
		return code;
	}

	static synchronized void verifySMSCode(String code, String phone) throws AVException {
		if (code == null || phone == null || !code.equals(smsCodes.get(phone)))
			throw new AVException(603, "Invalid SMS code");
	}

	static synchronized Map<String, Object> currentUserRecord() throws AVException {
		Map<String, Object> rec = currentUser == null ? null : record("_User", currentUser.objectId);
		if (rec == null)
			throw new AVException(211, "No user is logged in");
		return rec;
	}

	/** The backend's cloud functions. */
	static synchronized Object call(String name, Map<String, ?> params) throws AVException {
		reach();
		if ("createCharge".equals(name)) {
			Object token = params.get("token");
			Object total = params.get("totalPriceInCent");
			if (token == null || token.toString().isEmpty())
				throw new AVException(141, "No card token to charge");
			if (!(total instanceof Number) || ((Number) total).intValue() <= 0)
				throw new AVException(141, "Nothing to charge");
			String transactionId = "ch_" + newId();
			Map<String, Object> charge = new HashMap<String, Object>(params);
			charge.put("transactionId", transactionId);
			charge.put("cardToken", token);
			chargeLog.add(charge);
			return transactionId;
		} else if ("updateCard".equals(name)) {
			Object tokenId = params.get("tokenId");
			if (tokenId == null)
				throw new AVException(141, "No card token");
			Map<String, Object> rec = currentUserRecord();
			rec.put("cardToken", tokenId);
			rec.put("updatedAt", new Date());
			return tokenId;
		} else if ("userLikedItemWithId".equals(name)) {
			Object liked = currentUserRecord().get("productLiked");
			return liked != null && matches(liked, new Ref("Product", (String) params.get("objectId"))) ? 1 : 0;
		}
		throw new AVException(141, "Cloud function not found: " + name);
	}
}
