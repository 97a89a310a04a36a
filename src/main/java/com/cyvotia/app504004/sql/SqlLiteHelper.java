package com.cyvotia.app504004.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyvotia.app504004.error.DBException;
import com.cyvotia.app504004.error.ErrorHandler;

public class SqlLiteHelper extends SQLiteOpenHelper {
    private Context context;

    /**
     * Asset name of the script run both on creation and on upgrade.
     */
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
            // Script failures are reported but not rethrown, so onCreate still completes.
            ErrorHandler.handleException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Old and new versions are not consulted; the whole script runs again.
        SqlLiteRunner runner = new SqlLiteRunner(db, scriptName);
        try {
            runner.execute(context);
        } catch (DBException e) {
            ErrorHandler.handleException(e);
        }
    }
}
