// Stand-in for Firebase Realtime Database's DatabaseReference: a path into the in-memory tree
// held by FirebaseDatabase. Writes apply at once; listeners hear of them on the main looper.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = Collections.unmodifiableList(new ArrayList<>(path));
    }

    /** A reference below this one; the path may contain '/', empty segments are ignored. */
    public DatabaseReference child(String path) {
        return new DatabaseReference(database, Nodes.join(this.path, Nodes.split(path)));
    }

    /** The last segment of the path; null at the root. */
    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** A child with a new unique key that sorts after every earlier push key. Writes nothing. */
    public DatabaseReference push() {
        return child(FirebaseDatabase.nextPushKey());
    }

    /** Replaces the value here; null removes it. */
    public void setValue(Object value) {
        List<List<String>> paths = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        paths.add(path);
        values.add(Nodes.normalize(value));
        // Returns nothing here; the real setValue returns a Task for the server's answer.
        database.write(paths, values);
    }

    /**
     * Merges only the given keys (each may be a path with '/'; a null value removes it) as one
     * change. Null keys, and keys with nothing but slashes, are skipped.
     */
    public void updateChildren(Map<String, Object> update) {
        List<List<String>> paths = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        for (Map.Entry<String, Object> e : update.entrySet()) {
            if (e.getKey() == null || Nodes.split(e.getKey()).isEmpty()) {
                continue;
            }
            // Overlapping keys such as "a" and "a/b" are applied in map order here; the real SDK
            // rejects them.
            paths.add(Nodes.join(path, Nodes.split(e.getKey())));
            values.add(Nodes.normalize(e.getValue())); // all checked before anything is written
        }
        if (!paths.isEmpty()) {
            database.write(paths, values);
        }
    }

    /** Hears the current value now (posted) and again whenever it changes. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addValueListener(path, listener, false);
        return listener;
    }

    /** Hears the current value once (posted). */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.addValueListener(path, listener, true);
    }

    /** Hears each existing child as added (posted), then each later add, change and removal. */
    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        database.addChildListener(path, listener);
        return listener;
    }

    /** Stops a listener added at this path: it hears of no later change. */
    public void removeEventListener(ValueEventListener listener) {
        database.removeListener(path, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        database.removeListener(path, listener);
    }
}
