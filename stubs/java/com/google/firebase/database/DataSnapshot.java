// Stand-in for the Firebase Realtime Database: an unchanging copy of the data at one path.
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof TreeMap) {
            for (Object child : ((TreeMap<?, ?>) value).values()) {
                children.add(new DataSnapshot(child));
            }
        }
        return children;
    }

    public <T> T getValue(Class<T> type) {
        return (T) convert(value, type);
    }

    private static Object convert(Object value, Class<?> type) {
        // Uses public fields only and keeps leaf values as stored, so a Long read as Integer stays
        // a Long; Firebase also uses setters and converts numbers.
        if (!(value instanceof TreeMap) || type.isInstance(value)) {
            return value;
        }
        try {
            Object object = type.getConstructor().newInstance();
            for (Field field : type.getFields()) {
                Object child = ((TreeMap<?, ?>) value).get(field.getName());
                if (!Modifier.isStatic(field.getModifiers()) && child != null) {
                    field.set(object, convert(child, field.getType()));
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException(e.toString());
        }
    }
}
