// Stand-in for the Firebase Realtime Database: a path, maybe limited to its last children.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class Query {

    final FirebaseDatabase database;
    final List<String> path;
    private final int limit;

    Query(FirebaseDatabase database, List<String> path, int limit) {
        this.database = database;
        this.path = path;
        this.limit = limit;
    }

    /**
     * A zero or negative limit is kept and means no limit here, where Firebase throws for a limit
     * that is not positive.
     */
    public Query limitToLast(int limit) {
        return new Query(database, path, limit);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        Object[] reg = {this, listener};
        database.registrations.add(reg);
        database.deliver(reg);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        for (Object[] reg : new ArrayList<>(database.registrations)) {
            if (reg[1] == listener && ((Query) reg[0]).path.equals(path)) {
                database.registrations.remove(reg);
            }
        }
    }

    DataSnapshot snapshot() {
        Object value = database.data;
        for (int i = 0; i < path.size() && value != null; i++) {
            value = value instanceof TreeMap ? ((TreeMap<?, ?>) value).get(path.get(i)) : null;
        }
        if (limit > 0 && value instanceof TreeMap) {
            TreeMap<String, Object> last = new TreeMap<>((TreeMap<String, ?>) value);
            while (last.size() > limit) {
                last.pollFirstEntry();
            }
            value = last;
        }
        return new DataSnapshot(value);
    }
}
