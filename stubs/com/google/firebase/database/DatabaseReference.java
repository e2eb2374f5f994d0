// Stand-in for Firebase Realtime Database (not served by any registry here): a path in the
// database, which is read from the local JSON file that FirebaseDatabase names. Listeners are
// called once, on the main thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class DatabaseReference {

    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    public DatabaseReference child(String name) {
        return new DatabaseReference(path.isEmpty() ? name : path + "/" + name);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        String file = System.getProperty(FirebaseDatabase.FILE_SETTING);
        try {
            DataSnapshot snapshot = new DataSnapshot(null, new JSONObject(
                    new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)));
            for (String name : path.split("/")) {
                if (!name.isEmpty()) {
                    snapshot = snapshot.child(name);
                }
            }
            DataSnapshot result = snapshot;
            main.post(() -> listener.onDataChange(result));
        } catch (Exception e) {
            main.post(() -> listener.onCancelled(new DatabaseError("cannot read " + file + ": " + e)));
        }
        return listener;
    }
}
