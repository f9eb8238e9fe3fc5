// Stand-in for Firebase Realtime Database's Query: a location, optionally filtered by orderByChild(key).equalTo(value)
// to the children whose key equals value; value listeners are attached to (and removed from) the in-memory tree in
// FirebaseDatabase.
package com.google.firebase.database;

import java.util.Map;
import java.util.TreeMap;

public class Query {
    final FirebaseDatabase database;
    final String[] path;
    private final String orderKey;
    private final Object equalValue;
    private final boolean filtered;

    Query(FirebaseDatabase database, String[] path, String orderKey, Object equalValue, boolean filtered) {
        this.database = database;
        this.path = path;
        this.orderKey = orderKey;
        this.equalValue = equalValue;
        this.filtered = filtered;
    }

    public Query orderByChild(String key) {
        return new Query(database, path, key, null, false);
    }

    public Query equalTo(String value) {
        return new Query(database, path, orderKey, value, true);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(this, listener, true);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.listen(this, listener, false);
    }

    // Detaches the listener from this location, whichever query on it it was added through; it is called no more.
    public void removeEventListener(ValueEventListener listener) {
        database.unlisten(path, listener);
    }

    String key() {
        return path.length == 0 ? null : path[path.length - 1];
    }

    // What this query sees in the tree whose root is given.
    Object view(Object root) {
        Object node = FirebaseDatabase.at(root, path);
        if (!filtered) return node;
        if (!(node instanceof Map)) return null;
        TreeMap<String, Object> kept = new TreeMap<>(FirebaseDatabase.KEYS);
        for (Map.Entry<String, Object> e : ((Map<String, Object>) node).entrySet()) {
            if (same(FirebaseDatabase.at(e.getValue(), FirebaseDatabase.join(new String[0], orderKey)), equalValue)) {
                kept.put(e.getKey(), e.getValue());
            }
        }
        return kept.isEmpty() ? null : kept;
    }

    // Values of different types never match; numbers match by value.
    private static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        }
        return a != null && a.equals(b);
    }
}
