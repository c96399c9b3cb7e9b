// Part of the stand-in for Firebase Realtime Database (the server can't be had here): the value
// rules, paths and key order of the in-memory tree. No counterpart in the real SDK; package-private.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Nodes {
    private Nodes() {
    }

    /** Splits "a/b//c" into [a, b, c]; empty segments are ignored. */
    static List<String> split(String path) {
        List<String> out = new ArrayList<>();
        for (String s : path.split("/")) {
            if (!s.isEmpty()) {
                out.add(s);
            }
        }
        return out;
    }

    static List<String> join(List<String> a, List<String> b) {
        List<String> out = new ArrayList<>(a);
        out.addAll(b);
        return Collections.unmodifiableList(out);
    }

    /**
     * Turns a value given to setValue/updateChildren into the stored form: whole numbers as Long,
     * other decimals as Double, Boolean, String, maps as fresh HashMaps (null keys and null values
     * skipped). Empty maps become null: a node without children does not exist.
     */
    static Object normalize(Object v) {
        if (v == null || v instanceof String || v instanceof Boolean) {
            return v;
        }
        if (v instanceof Integer || v instanceof Long || v instanceof Short || v instanceof Byte) {
            return ((Number) v).longValue();
        }
        if (v instanceof Double || v instanceof Float) {
            double d = ((Number) v).doubleValue();
            if (d == Math.rint(d) && d >= -9.223372036854775808E18 && d < 9.223372036854775808E18) {
                return (long) d;
            }
            return d;
        }
        if (v instanceof Map) {
            HashMap<String, Object> out = new HashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                if (e.getKey() == null) {
                    continue;
                }
                if (!(e.getKey() instanceof String)) {
                    throw new IllegalArgumentException("Keys must be Strings, not " + e.getKey().getClass().getName());
                }
                String key = (String) e.getKey();
                // Only empty keys and '/' are refused here; the real SDK also rejects '.', '#',
                // '$', '[' and ']'.
                if (key.isEmpty() || key.contains("/")) {
                    throw new IllegalArgumentException("Invalid key in a map value: \"" + key + "\"");
                }
                Object child = normalize(e.getValue());
                if (child != null) {
                    out.put(key, child);
                }
            }
            return out.isEmpty() ? null : out;
        }
        // Lists and other Java objects are refused here; the real SDK stores a List under keys
        // "0", "1", and so on, and an object by its getters.
        throw new IllegalArgumentException("The stand-in database stores String, Boolean, numbers and Maps, not "
                + v.getClass().getName());
    }

    /** Deep copy: maps become new HashMaps, leaves (immutable) are shared. */
    static Object copy(Object v) {
        if (v instanceof Map) {
            HashMap<String, Object> out = new HashMap<>();
            for (Map.Entry<String, Object> e : asMap(v).entrySet()) {
                out.put(e.getKey(), copy(e.getValue()));
            }
            return out;
        }
        return v;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> asMap(Object v) {
        return v instanceof Map ? (Map<String, Object>) v : Collections.<String, Object>emptyMap();
    }

    /** The value at path under node, or null. */
    static Object get(Object node, List<String> path) {
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = asMap(node).get(key);
        }
        return node;
    }

    /**
     * Puts value (already normalized; null removes) at path[from..] under node, changing the maps
     * in place, and returns what node becomes (null when it ends up empty).
     */
    static Object set(Object node, List<String> path, int from, Object value) {
        if (from == path.size()) {
            return value;
        }
        if (!(node instanceof Map)) {
            if (value == null) {
                return node; // nothing there to remove
            }
            node = new HashMap<String, Object>(); // a leaf on the way is replaced by a node
        }
        Map<String, Object> map = asMap(node);
        String key = path.get(from);
        Object child = set(map.get(key), path, from + 1, value);
        if (child == null) {
            map.remove(key);
        } else {
            map.put(key, child);
        }
        return map.isEmpty() ? null : map;
    }

    /** Firebase's key order: keys that are 32-bit ints first, numerically; then the rest as strings. */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer ia = asInt(a);
            Integer ib = asInt(b);
            if (ia != null && ib != null) {
                return ia.compareTo(ib);
            }
            if (ia != null) {
                return -1;
            }
            if (ib != null) {
                return 1;
            }
            return a.compareTo(b);
        }
    };

    private static Integer asInt(String key) {
        if (!key.matches("-?(0|[1-9][0-9]{0,9})") || key.equals("-0")) {
            return null;
        }
        long n = Long.parseLong(key);
        return n < Integer.MIN_VALUE || n > Integer.MAX_VALUE ? null : Integer.valueOf((int) n);
    }

    static List<String> sortedKeys(Object node) {
        List<String> keys = new ArrayList<>(asMap(node).keySet());
        Collections.sort(keys, KEY_ORDER);
        return keys;
    }

    /** Text of a value with map keys in key order (for toString). */
    static String describe(Object v) {
        if (!(v instanceof Map)) {
            return String.valueOf(v);
        }
        StringBuilder sb = new StringBuilder("{");
        for (String key : sortedKeys(v)) {
            if (sb.length() > 1) {
                sb.append(", ");
            }
            sb.append(key).append('=').append(describe(asMap(v).get(key)));
        }
        return sb.append('}').toString();
    }
}
