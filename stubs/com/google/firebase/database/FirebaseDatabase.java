// Stand-in for Firebase Realtime Database's FirebaseDatabase: server and client in one process. Holds the one
// in-memory tree (nested sorted maps, replaced copy-on-write so snapshots stay immutable) shared by every
// getInstance(), applies writes and tells the attached value listeners whose view changed, on the main thread,
// until they are removed.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private Object root;
    private final List<Object[]> listeners = new ArrayList<>(); // {Query, ValueEventListener}

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new String[0]);
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    // Firebase key order: integer-looking keys first, by value; then the others as strings.
    static final java.util.Comparator<String> KEYS = (a, b) -> {
        Long x = number(a), y = number(b);
        if (x != null && y != null) return x.compareTo(y);
        if (x != null || y != null) return x != null ? -1 : 1;
        return a.compareTo(b);
    };

    private static Long number(String key) {
        if (!key.matches("-?\\d{1,18}")) return null;
        return Long.parseLong(key);
    }

    static String[] join(String[] path, String more) {
        List<String> list = new ArrayList<>(java.util.Arrays.asList(path));
        for (String s : more.split("/")) {
            if (!s.isEmpty()) list.add(s);
        }
        return list.toArray(new String[0]);
    }

    static Object at(Object node, String[] path) {
        for (String key : path) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    Object read(String[] path) {
        return at(root, path);
    }

    // Each entry of writes is {String[] path, Object value}; all are applied, then listeners are told once.
    void write(List<Object[]> writes) {
        Object old = root;
        for (Object[] w : writes) {
            root = put(root, (String[]) w[0], 0, normalize(w[1]));
        }
        for (Object[] l : new ArrayList<>(listeners)) {
            Query query = (Query) l[0];
            if (!Objects.equals(query.view(old), query.view(root))) {
                deliver(query, (ValueEventListener) l[1], true);
            }
        }
    }

    void listen(Query query, ValueEventListener listener, boolean keep) {
        if (keep) listeners.add(new Object[]{query, listener});
        deliver(query, listener, keep);
    }

    void unlisten(String[] path, ValueEventListener listener) {
        listeners.removeIf(l -> l[1] == listener && java.util.Arrays.equals(((Query) l[0]).path, path));
    }

    // A kept listener that is removed before the main thread gets to its event is not called.
    private void deliver(Query query, ValueEventListener listener, boolean keep) {
        DataSnapshot snapshot = new DataSnapshot(query.key(), query.view(root));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!keep || listeners.stream().anyMatch(l -> l[1] == listener)) listener.onDataChange(snapshot);
        });
    }

    private static Object put(Object node, String[] path, int i, Object value) {
        if (i == path.length) return value;
        TreeMap<String, Object> map = new TreeMap<>(KEYS);
        if (node instanceof Map) map.putAll((Map<String, Object>) node);
        Object child = put(map.get(path[i]), path, i + 1, value);
        if (child == null) map.remove(path[i]);
        else map.put(path[i], child);
        return map.isEmpty() ? null : map;
    }

    // What the server keeps: maps as sorted trees without empty branches, whole numbers as Long, others as Double.
    private static Object normalize(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Map) {
            TreeMap<String, Object> map = new TreeMap<>(KEYS);
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                Object child = normalize(e.getValue());
                if (child != null) map.put(String.valueOf(e.getKey()), child);
            }
            return map.isEmpty() ? null : map;
        }
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            return d == Math.rint(d) && Math.abs(d) < 9.0E18 ? (Object) (long) d : (Object) d;
        }
        throw new DatabaseException("Failed to convert value of type " + value.getClass().getName());
    }
}
