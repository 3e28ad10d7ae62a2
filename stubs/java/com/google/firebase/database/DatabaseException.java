// Stand-in for the Firebase Realtime Database: the error a failed call raises.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {

    public DatabaseException(String message) {
        super(message);
    }
}
