/*
 * Keeps liked entries in SQLite. onCreate builds the table from COLUMNS, and save writes one row
 * in that same column order. get only checks whether a pidx is present, remove deletes it, and
 * getAll reads a newest-first page for display. Every method takes the table name from the caller,
 * though onCreate creates only "data", and all values are stored as TEXT. The database is opened
 * on demand, on the calling thread.
 */
package com.rennodor.base;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rennodor.base.response.Response_DataBase;

import java.util.ArrayList;

/**
 * The likes store: one table "data", one row per liked entry, keyed by pidx.
 */
public class DataBase extends SQLiteOpenHelper {

    /**
     * Order matters: onCreate declares the columns in this order, and save pairs each name with
     * its argument by index.
     */
    private static final String[] COLUMNS = {"pidx", "pcat", "pblog", "ptitle", "pcontent", "pimage",
            "pdate", "pextra1", "pkeyword", "pextra2", "pview", "pcount"};

    public DataBase(Context context) {
        super(context, "likes.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The autoincrement _id records insertion order, which getAll sorts on. pidx has no unique
        // constraint, so saving the same pidx twice stores two rows.
        StringBuilder sql = new StringBuilder("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (String column : COLUMNS) {
            sql.append(", ").append(column).append(" TEXT");
        }
        db.execSQL(sql.append(")").toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only schema: nothing to upgrade.
    }

    /** The stored pidx, or "" when the entry is not stored. */
    public String get(String table, String pidx) {
        // Only presence matters, so only pidx is read. The value is bound as an argument, not
        // spliced into the SQL text.
        Cursor cursor = getReadableDatabase().query(table, new String[]{"pidx"}, "pidx = ?", new String[]{pidx}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : "";
        } finally {
            cursor.close();
        }
    }

    public void save(String pidx, String pcat, String pblog, String ptitle, String pcontent, String pimage, String pdate,
                     String pextra1, String pkeyword, String pextra2, String pview, String pcount, String table) {
        String[] values = {pidx, pcat, pblog, ptitle, pcontent, pimage, pdate, pextra1, pkeyword, pextra2, pview, pcount};
        ContentValues row = new ContentValues();
        for (int i = 0; i < COLUMNS.length; i++) {
            row.put(COLUMNS[i], values[i]);
        }
        getWritableDatabase().insert(table, null, row);
    }

    public void remove(String table, String pidx) {
        // Deletes every row with that pidx, duplicates included; a pidx with no rows deletes
        // nothing.
        getWritableDatabase().delete(table, "pidx = ?", new String[]{pidx});
    }

    /** Up to limit entries, newest first. */
    public ArrayList<Response_DataBase> getAll(String table, String limit) {
        ArrayList<Response_DataBase> list = new ArrayList<>();
        // limit goes into SQLite's LIMIT clause: "20" gives the 20 rows with the highest _id, and
        // null gives all rows.
        Cursor cursor = getReadableDatabase().query(table, new String[]{"pidx", "pcat", "ptitle", "pimage", "pview"},
                null, null, null, null, "_id DESC", limit);
        try {
            while (cursor.moveToNext()) {
                // The indices follow the five-column projection above, not COLUMNS.
                list.add(new Response_DataBase(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4)));
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
