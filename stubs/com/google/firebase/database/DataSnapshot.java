// Stand-in for Firebase Realtime Database's DataSnapshot: a fixed copy of the data at one path,
// taken when the event was made, so later writes don't change it.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;

public class DataSnapshot {
    private final String key;
    private final Object value; // stored form (see Nodes.normalize); never changed after creation

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    /** The snapshot at a relative path ("a/b" allowed); an absent child has a null value. */
    public DataSnapshot child(String path) {
        List<String> segments = Nodes.split(path);
        if (segments.isEmpty()) {
            return this;
        }
        return new DataSnapshot(segments.get(segments.size() - 1), Nodes.get(value, segments));
    }

    public boolean hasChild(String path) {
        return child(path).exists();
    }

    public boolean exists() {
        return value != null;
    }

    /** Long, Double, Boolean, String, or a HashMap (a fresh copy), or null when absent. */
    public Object getValue() {
        // Never a List here; the real SDK returns a List for children keyed by array-like
        // integers.
        return Nodes.copy(value);
    }

    /** The children in Firebase key order. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> out = new ArrayList<>();
        for (String k : Nodes.sortedKeys(value)) {
            out.add(new DataSnapshot(k, Nodes.asMap(value).get(k)));
        }
        return out;
    }

    /** The last segment of the path; null for the root. */
    public String getKey() {
        return key;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + key + ", value = " + Nodes.describe(value) + " }";
    }
}
