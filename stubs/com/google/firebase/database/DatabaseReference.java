// Stand-in for Firebase Realtime Database's DatabaseReference: a path in the in-memory tree of FirebaseDatabase;
// setValue/updateChildren write it (null removes) and return an already-completed Task.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {
    DatabaseReference(FirebaseDatabase database, String[] path) {
        super(database, path, null, null, false);
    }

    public DatabaseReference child(String path) {
        return new DatabaseReference(database, FirebaseDatabase.join(this.path, path));
    }

    public Task<Void> setValue(Object value) {
        database.write(Collections.singletonList(new Object[]{path, value}));
        return Tasks.forResult(null);
    }

    public Task<Void> updateChildren(Map<String, Object> update) {
        List<Object[]> writes = new ArrayList<>();
        for (Map.Entry<String, Object> e : update.entrySet()) {
            writes.add(new Object[]{FirebaseDatabase.join(path, e.getKey()), e.getValue()});
        }
        database.write(writes);
        return Tasks.forResult(null);
    }
}
