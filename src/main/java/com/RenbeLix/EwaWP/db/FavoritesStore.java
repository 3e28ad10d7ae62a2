/*
 * Keeps favourite file names in one SQLite table, where the autoincrement _id records the order of
 * adding. Each read or write opens the helper's database on demand.
 */
package com.RenbeLix.EwaWP.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The favourite wallpapers, by file name such as "3_10.jpg", in the order they were added.
 */
public class FavoritesStore extends SQLiteOpenHelper {

    private static final String TABLE = "favorites";

    public FavoritesStore(Context context) {
        super(context, "favorites.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // UNIQUE on name means each file appears at most once. AUTOINCREMENT never reuses an id,
        // so a name that is removed and then added again goes to the end.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public ArrayList<String> getFavorites() {
        ArrayList<String> names = new ArrayList<>();
        // Rows come back sorted by _id ascending. Example: add 1_3.jpg (id 1), remove it, add it
        // again (id 2), then add 1_1.jpg (id 3); the list is 1_3.jpg, 1_1.jpg.
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"name"}, null, null, null, null, "_id");
        while (cursor.moveToNext()) {
            names.add(cursor.getString(0));
        }
        cursor.close();
        return names;
    }

    public void addFavorite(String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        // CONFLICT_IGNORE makes a duplicate add do nothing, so the existing row keeps its place in
        // the order.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void removeFavorite(String name) {
        getWritableDatabase().delete(TABLE, "name = ?", new String[]{name});
    }

    public boolean isFavorite(String name) {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE, "name = ?", new String[]{name}) > 0;
    }
}
