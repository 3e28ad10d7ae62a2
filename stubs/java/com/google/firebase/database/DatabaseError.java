// Stand-in for the Firebase Realtime Database: a failed read (the in-memory tree never fails).
package com.google.firebase.database;

public class DatabaseError {

    public DatabaseException toException() {
        return new DatabaseException("read failed");
    }
}
