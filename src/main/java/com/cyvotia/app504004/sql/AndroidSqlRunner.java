package com.cyvotia.app504004.sql;

import android.content.Context;

import com.cyvotia.app504004.error.DBException;
import com.cyvotia.app504004.error.ErrorHandler;

import java.io.IOException;
import java.io.InputStream;

/**
 * Subclasses are to run sql scripts via Android Context and
 * be able to use the loadScript utility.
 *
 * Subclasses should implement their own constructors.
 *
 */
public abstract class AndroidSqlRunner extends SqlRunner {

    private String scriptName;

    public AndroidSqlRunner(String scriptName) {
        this.scriptName = scriptName;
    }

    /**
     * Loads the script from the application assets and executes its statements.
     */
    public int execute(Context context) throws DBException {
        int result = -1;

        InputStream in = null;
        SqlScript script;
        try {
            in = context.getAssets().open(scriptName);
            // A missing asset or malformed XML surfaces as DBException. The stream is closed in
            // finally on every path.
            script = SqlScript.loadScript(in);
        } catch (Exception e) {
            throw new DBException(e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // unexpected.
                    ErrorHandler.handleException(e);
                }
            }
        }

        if (script != null) {
            // Runs with failOnError false: a bad statement is logged and skipped, and the count
            // covers only statements that ran.
            result = execute(script.getStatements(), false);
        }
        return result;
    }
}
