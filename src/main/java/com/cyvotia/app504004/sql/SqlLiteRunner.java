/*
 * Runs SQL against one SQLiteDatabase for SqlRunner. Selects come back wrapped in a CursorResult.
 * Inserts and updates compile a statement, execute it and close it in a finally block.
 */
package com.cyvotia.app504004.sql;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public class SqlLiteRunner extends AndroidSqlRunner {

    private SQLiteDatabase db;

    public SqlLiteRunner(SQLiteDatabase db, String scriptName) {
        super(scriptName);
        this.db = db;
    }

    public SqlResult executeSelect(String sql) {
        // The cursor stays open inside the CursorResult until its close is called, as
        // checkDependency does in a finally block.
        return new CursorResult(db.rawQuery(sql, null));
    }

    public void executeUpdate(String sql) {
        SQLiteStatement stmt = db.compileStatement(sql);
        try {
            stmt.execute();
        } finally {
            stmt.close();
        }
    }

    public void executeInsert(String sql) {
        SQLiteStatement stmt = db.compileStatement(sql);
        try {
            stmt.execute();
        } finally {
            stmt.close();
        }
    }
}
