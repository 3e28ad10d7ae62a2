// Stand-in for the Firebase Realtime Database: an in-memory tree kept for this process.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    // null, a String, a Number, a Boolean or a TreeMap of children; never changed in place.
    Object data;
    // Each registration is {Query, ValueEventListener}, compared by identity.
    final List<Object[]> registrations = new ArrayList<>();
    long pushCount;

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }

    void set(List<String> path, Object value) {
        data = put(data, path, 0, value);
        for (Object[] reg : new ArrayList<>(registrations)) {
            List<String> other = ((Query) reg[0]).path;
            int n = Math.min(path.size(), other.size());
            // Fires every listener whose path is above, at or below the written path, even if its
            // data did not change, where Firebase fires only on a change.
            if (path.subList(0, n).equals(other.subList(0, n))) {
                deliver(reg);
            }
        }
    }

    private static Object put(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) {
            return value;
        }
        TreeMap<String, Object> map = node instanceof TreeMap
                ? new TreeMap<>((TreeMap<String, Object>) node) : new TreeMap<String, Object>();
        Object child = put(map.get(path.get(i)), path, i + 1, value);
        if (child == null) {
            map.remove(path.get(i));
        } else {
            map.put(path.get(i), child);
        }
        return map.isEmpty() ? null : map;
    }

    void deliver(final Object[] reg) {
        final DataSnapshot snapshot = ((Query) reg[0]).snapshot();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (registrations.contains(reg)) {
                    ((ValueEventListener) reg[1]).onDataChange(snapshot);
                }
            }
        });
    }
}
