/*
 * Adapts an Android Cursor to SqlResult using 1-based column indexes. Each getter reads the
 * current row and then moves to the next one, so hasNext tells whether a row is still left to
 * read.
 */
package com.cyvotia.app504004.sql;

import android.database.Cursor;

public class CursorResult extends SqlResult {

    private Cursor cursor;
    private boolean hasNext = false;

    public CursorResult(Cursor cursor) {
        this.cursor = cursor;
        hasNext = cursor.moveToFirst();
    }

    public boolean hasNext() {
        return hasNext;
    }

    public boolean getBoolean(int columnIndex) {
        // Callers pass 1-based indexes while the Cursor counts from 0, so column 1 reads cursor
        // column 0. Only a stored 1 reads as true.
        boolean value = cursor.getInt(columnIndex - 1) == 1;
        hasNext = cursor.moveToNext();
        return value;
    }

    public long getLong(int columnIndex) {
        long value = cursor.getLong(columnIndex - 1);
        hasNext = cursor.moveToNext();
        return value;
    }

    public boolean hasColumn(String colName) {
        return (cursor.getColumnIndex(colName)) >= 0 ? true : false;
    }

    public void close() {
        cursor.close();
    }
}
