// Stand-in for Firebase Realtime Database (the server can't be had here): a small in-memory database.
// One tree of values, started from /database.json on the classpath (stubs/database.json), and
// listeners that are told of changes, always by posting to the main looper.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Unlike the real database, it checks no security rules, so no read or write is ever refused, and
 * no code in it calls onCancelled or onChildMoved. Events are still posted to the main looper, as
 * with the real SDK.
 */
public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    private static long lastPushNumber; // kept across resetForTesting so push keys keep rising

    private final Object lock = new Object();
    private Object root; // stored form, see Nodes.normalize; null when empty
    private final List<Registration> registrations = new ArrayList<>();
    private volatile boolean closed;

    private static final class Registration {
        final List<String> path;
        final ValueEventListener valueListener;
        final ChildEventListener childListener;
        Object last; // copy of the value at path as last told to the listener

        Registration(List<String> path, ValueEventListener valueListener, ChildEventListener childListener) {
            this.path = path;
            this.valueListener = valueListener;
            this.childListener = childListener;
        }

        String key() {
            return path.isEmpty() ? null : path.get(path.size() - 1);
        }
    }

    private FirebaseDatabase(Object root) {
        this.root = root;
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase(loadStartingContent());
        }
        return instance;
    }

    /**
     * Test hook: drops the tree and every listener (events already posted are not delivered), so
     * that the next getInstance() starts again from database.json.
     */
    public static synchronized void resetForTesting() {
        if (instance != null) {
            synchronized (instance.lock) {
                instance.closed = true;
                instance.registrations.clear();
                instance.root = null;
            }
            instance = null;
        }
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.<String>emptyList());
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    /**
     * Real push keys are 20 characters that mix a timestamp with random characters. These are "-M"
     * followed by 16 digits, taken from the clock in milliseconds times 1000 and raised by one
     * whenever that would not rise.
     */
    static synchronized String nextPushKey() {
        long n = Math.max(System.currentTimeMillis() * 1000L, lastPushNumber + 1);
        lastPushNumber = n;
        return String.format(Locale.ROOT, "-M%016d", n);
    }

    /** Applies all (path, normalized value) pairs as one change, then tells the listeners. */
    void write(List<List<String>> paths, List<Object> values) {
        synchronized (lock) {
            for (int i = 0; i < paths.size(); i++) {
                root = Nodes.set(root, paths.get(i), 0, values.get(i));
            }
            for (Registration r : registrations) {
                Object now = Nodes.get(root, r.path);
                if (now == null ? r.last == null : now.equals(r.last)) {
                    continue;
                }
                Object old = r.last;
                r.last = Nodes.copy(now);
                if (r.valueListener != null) {
                    postValue(r.valueListener, new DataSnapshot(r.key(), r.last));
                } else {
                    postChildChanges(r.childListener, old, r.last);
                }
            }
        }
    }

    void addValueListener(List<String> path, ValueEventListener listener, boolean once) {
        synchronized (lock) {
            Registration r = new Registration(path, listener, null);
            r.last = Nodes.copy(Nodes.get(root, path));
            if (!once) {
                registrations.add(r);
            }
            postValue(listener, new DataSnapshot(r.key(), r.last));
        }
    }

    void addChildListener(List<String> path, ChildEventListener listener) {
        synchronized (lock) {
            Registration r = new Registration(path, null, listener);
            r.last = Nodes.copy(Nodes.get(root, path));
            registrations.add(r);
            postChildChanges(listener, null, r.last);
        }
    }

    void removeListener(List<String> path, Object listener) {
        synchronized (lock) {
            for (Iterator<Registration> i = registrations.iterator(); i.hasNext(); ) {
                Registration r = i.next();
                if (r.path.equals(path) && (r.valueListener == listener || r.childListener == listener)) {
                    i.remove();
                }
            }
        }
    }

    /** Posts removals (old key order), then adds and changes (new key order). */
    private void postChildChanges(final ChildEventListener listener, Object oldNode, Object newNode) {
        Map<String, Object> before = Nodes.asMap(oldNode);
        Map<String, Object> after = Nodes.asMap(newNode);
        for (String k : Nodes.sortedKeys(oldNode)) {
            if (!after.containsKey(k)) {
                final DataSnapshot s = new DataSnapshot(k, before.get(k));
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onChildRemoved(s);
                    }
                });
            }
        }
        String previous = null;
        for (String k : Nodes.sortedKeys(newNode)) {
            final DataSnapshot s = new DataSnapshot(k, after.get(k));
            final String prev = previous;
            if (!before.containsKey(k)) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onChildAdded(s, prev);
                    }
                });
            } else if (!after.get(k).equals(before.get(k))) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onChildChanged(s, prev);
                    }
                });
            }
            previous = k;
        }
    }

    private void postValue(final ValueEventListener listener, final DataSnapshot snapshot) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }

    private void post(final Runnable event) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!closed) {
                    event.run();
                }
            }
        });
    }

    private static Object loadStartingContent() {
        InputStream in = FirebaseDatabase.class.getResourceAsStream("/database.json");
        if (in == null) {
            System.err.println("FirebaseDatabase stand-in: /database.json not on the classpath; starting empty");
            return null;
        }
        try {
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
                return Nodes.normalize(fromJson(new JSONObject(bytes.toString("UTF-8"))));
            } finally {
                in.close();
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("FirebaseDatabase stand-in: cannot read /database.json", e);
        }
    }

    private static Object fromJson(Object json) throws JSONException {
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            Map<String, Object> out = new HashMap<>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                out.put(key, fromJson(object.get(key)));
            }
            return out;
        }
        if (json instanceof JSONArray) {
            throw new IllegalStateException("database.json: arrays are not supported, use objects");
        }
        return json == JSONObject.NULL ? null : json;
    }
}
