/*
 * Creates and upgrades a SQLite database by running the statements of the asset script db.xml
 * through a SqlLiteRunner on the database the helper passes in. Creation and upgrade both run the
 * same whole script.
 */
package com.cyvotia.app504004.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyvotia.app504004.error.DBException;
import com.cyvotia.app504004.error.ErrorHandler;

public class SqlLiteHelper extends SQLiteOpenHelper {
    private Context context;

    private final String scriptName = "db.xml";

    public SqlLiteHelper(Context context, String name, int version) {
        super(context, name, null, version);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        SqlLiteRunner runner = new SqlLiteRunner(db, scriptName);
        try {
            runner.execute(context);
        } catch (DBException e) {
            // A missing or unreadable script fails the open, so the database is not marked created.
            throw new SQLiteException(e.getMessage(), e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The whole script runs again whatever oldVersion and newVersion are.
        SqlLiteRunner runner = new SqlLiteRunner(db, scriptName);
        try {
            runner.execute(context);
        } catch (DBException e) {
            // Unlike onCreate, a load failure here is handed to ErrorHandler rather than rethrown
            // as SQLiteException.
            ErrorHandler.handleException(e);
        }
    }
}
