// Stand-in for Firebase Realtime Database's DataSnapshot: an immutable node of the in-memory tree, read as
// Firebase's client reads it (numbers as Long/Double, maps as HashMap, model classes through their setters).
package com.google.firebase.database;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    public String getKey() {
        return key;
    }

    public DataSnapshot child(String path) {
        String[] p = FirebaseDatabase.join(new String[0], path);
        return new DataSnapshot(p.length == 0 ? key : p[p.length - 1], FirebaseDatabase.at(value, p));
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
                children.add(new DataSnapshot(e.getKey(), e.getValue()));
            }
        }
        return children;
    }

    public Object getValue() {
        return plain(value);
    }

    public <T> T getValue(Class<T> type) {
        return (T) convert(value, type);
    }

    /**
     * Maps always stay maps in this stub, unlike the library's getValue, which returns a List for
     * a node whose keys are mostly sequential integers.
     */
    private static Object plain(Object value) {
        if (!(value instanceof Map)) return value;
        Map<String, Object> map = new HashMap<>();
        for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
            map.put(e.getKey(), plain(e.getValue()));
        }
        return map;
    }

    private static Object convert(Object value, Class<?> type) {
        if (value == null || type == Object.class) return plain(value);
        if (type == String.class && value instanceof String) return value;
        if ((type == Boolean.class || type == boolean.class) && value instanceof Boolean) return value;
        if (value instanceof Number) {
            Number n = (Number) value;
            if (type == Integer.class || type == int.class) {
                if (n.doubleValue() >= Integer.MIN_VALUE && n.doubleValue() <= Integer.MAX_VALUE) return n.intValue();
            } else if (type == Long.class || type == long.class) {
                return n.longValue();
            } else if (type == Double.class || type == double.class) {
                return n.doubleValue();
            }
        }
        if (value instanceof Map) {
            if (type.isAssignableFrom(HashMap.class)) return plain(value);
            if (!type.isPrimitive() && !type.getName().startsWith("java.")) return bean((Map<String, Object>) value, type);
        }
        throw new DatabaseException("Failed to convert value of type " + value.getClass().getName() + " to " + type.getName());
    }

    // A model class: public no-arg constructor, then set<Key>(value) for each key it has a setter for.
    private static Object bean(Map<String, Object> map, Class<?> type) {
        try {
            Object bean = type.getConstructor().newInstance();
            for (Map.Entry<String, Object> e : map.entrySet()) {
                String name = "set" + Character.toUpperCase(e.getKey().charAt(0)) + e.getKey().substring(1);
                // Only setters are matched in this stub; the library's mapper also fills public
                // fields and honours @PropertyName.
                for (Method m : type.getMethods()) {
                    if (m.getName().equals(name) && m.getParameterTypes().length == 1) {
                        m.invoke(bean, convert(e.getValue(), m.getParameterTypes()[0]));
                        break;
                    }
                }
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Can't convert to " + type.getName() + ": " + e);
        }
    }
}
