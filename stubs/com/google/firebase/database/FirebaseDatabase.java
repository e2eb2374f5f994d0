// Stand-in for Firebase Realtime Database (not served by any registry here): the database is a
// local JSON file named by the system property firebase.database.file; nothing goes over the
// network.
package com.google.firebase.database;

public class FirebaseDatabase {

    static final String FILE_SETTING = "firebase.database.file";
    private static final FirebaseDatabase instance = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }
}
