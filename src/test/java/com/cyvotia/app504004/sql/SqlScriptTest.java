/*
 * Tests the SQLite helpers. The ORM helper must bring a version 1 database to version 2 through
 * its update script. SqlLiteHelper must fail without its schema script and leave the version at 0.
 * SqlScript must keep statement text whole around an XML entity. SqlLiteRunner must run each
 * dependent statement only when the check it depends on holds, shown by a table of checks against
 * a one-row table.
 */
package com.cyvotia.app504004.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.cyvotia.app504004.AppHarness;
import com.cyvotia.app504004.orm.CyvoTiaOrmLiteSqliteOpenHelper;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SqlScriptTest extends AppHarness {

	@Test
	public void helperUpgradesAnOlderDatabaseWithTheUpdateScript() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		SQLiteDatabase old = app.openOrCreateDatabase("old.db", Context.MODE_PRIVATE, null);
		// This version 1 schema has only url, title and status, so any of the three columns
		// checked below must come from the upgrade.
		old.execSQL("CREATE TABLE `Entity` (`url` VARCHAR , `title` VARCHAR , `status` INTEGER NOT NULL , PRIMARY KEY (`url`) )");
		old.setVersion(1);
		old.close();

		// Asking for version 2 when the file stores 1 makes the first getWritableDatabase run the
		// upgrade.
		CyvoTiaOrmLiteSqliteOpenHelper helper = new CyvoTiaOrmLiteSqliteOpenHelper(app, "old.db", null, 2);
		Cursor c = helper.getWritableDatabase().rawQuery("SELECT * FROM `Entity`", null);
		assertTrue(Arrays.asList(c.getColumnNames()).containsAll(Arrays.asList("authorName", "dateModified", "dateCreated")));
		c.close();
		helper.close();
	}

	@Test
	public void helperWithoutItsSchemaScriptLeavesTheDatabaseUncreated() {
		Context app = RuntimeEnvironment.getApplication();
		try {
			new SqlLiteHelper(app, "plain.db", 1).getWritableDatabase();
			fail("opened without its db.xml script");
		} catch (SQLiteException expected) {
		}
		SQLiteDatabase db = app.openOrCreateDatabase("plain.db", Context.MODE_PRIVATE, null);
		// SQLiteOpenHelper sets the version in the same transaction as creation, so a failed
		// create leaves it at 0.
		assertEquals(0, db.getVersion());
		db.close();
	}

	@Test
	public void statementTextKeepsTheSpacesAroundAnEscapedCharacter() throws Exception {
		SqlScript script = SqlScript.loadScript(new ByteArrayInputStream(("<statements>\n<statement id=\"s\" mode=\"insert\">\n"
				+ "INSERT INTO ran VALUES ('Tom &amp; Jerry')\n</statement>\n</statements>").getBytes("UTF-8")));
		// The &amp; entity is decoded and the surrounding spaces are kept, while the newlines
		// around the statement are dropped.
		assertEquals("INSERT INTO ran VALUES ('Tom & Jerry')", script.getStatements().get("s").getStatement());
	}

	@Test
	public void dependentStatementsRunOnlyWhenTheirConditionHolds() throws Exception {
		// create(null) gives an in-memory database that exists only for this test.
		SQLiteDatabase db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE t (n INTEGER, flag INTEGER)");
		// The single row, n = 3 and flag = 1, decides every check. For example, greaterthan 2
		// holds because 3 > 2, while greaterthan 3 does not.
		db.execSQL("INSERT INTO t VALUES (3, 1)");
		db.execSQL("CREATE TABLE ran (id VARCHAR)");
		// id, type, condition, expected result, query (column_name for column_exists), runs?, mode if not select
		String[][] checks = {
				{ "count_equal", "integer", "equal", "1", "SELECT count(*) FROM t", "y" },
				{ "n_greater", "integer", "greaterthan", "2", "SELECT n FROM t", "y" },
				{ "n_not_greater", "integer", "greaterthan", "3", "SELECT n FROM t", "n" },
				{ "n_at_least", "integer", "greaterthanequal", "3", "SELECT n FROM t", "y" },
				{ "n_less", "integer", "lessthan", "3", "SELECT n FROM t", "n" },
				{ "n_at_most", "integer", "lessthanequal", "3", "SELECT n FROM t", "y" },
				{ "n_not_equal", "integer", "notequal", "3", "SELECT n FROM t", "n" },
				{ "no_rows_as_zero", "integer", "lessthan", "1", "SELECT n FROM t WHERE n = 9", "y" },
				{ "flag_true", "bool", "equal", "true", "SELECT flag FROM t", "y" },
				{ "flag_false", "bool", "equal", "false", "SELECT flag FROM t", "n" },
				{ "row_exists", "bool", "exists", "true", "SELECT * FROM t WHERE n = 3", "y" },
				{ "row_missing", "bool", "exists", "true", "SELECT * FROM t WHERE n = 4", "n" },
				{ "has_n", "bool", "column_exists", "true", "n", "y" },
				{ "lacks_x", "bool", "column_exists", "false", "x", "y" },
				{ "bool_cannot_compare", "bool", "greaterthan", "true", "SELECT flag FROM t", "n" },
				{ "integer_not_a_number", "integer", "equal", "one", "SELECT n FROM t", "n" },
				{ "unknown_type", "boolean", "equal", "true", "SELECT flag FROM t", "n" },
				{ "unknown_condition", "bool", "equals", "true", "SELECT flag FROM t", "n" },
				{ "unknown_mode_as_select", "bool", "equal", "true", "SELECT flag FROM t", "y", "query" } };
		// Each check becomes two statements: a dependent select named check_<id>, and an insert
		// that depends on it and writes the id into ran.
		StringBuilder xml = new StringBuilder("<statements>");
		List<String> expected = new ArrayList<String>();
		for (String[] c : checks) {
			// For column_exists, the query is fixed to one row of t, and the column to look for
			// goes into the column_name attribute.
			boolean column = c[2].equals("column_exists");
			// A seventh element sets the check's mode. Otherwise the mode is select.
			xml.append("<statement id=\"check_").append(c[0]).append("\" dependent=\"true\" mode=\"").append(c.length > 6 ? c[6] : "select")
					.append("\" type=\"").append(c[1])
					.append("\" condition=\"").append(c[2]).append("\" result=\"").append(c[3]).append("\"")
					.append(column ? " column_name=\"" + c[4] + "\"" : "").append(">")
					.append(column ? "SELECT * FROM t LIMIT 1" : c[4]).append("</statement>")
					.append("<statement id=\"").append(c[0]).append("\" depends=\"check_").append(c[0])
					.append("\" mode=\"insert\">INSERT INTO ran VALUES ('").append(c[0]).append("')</statement>");
			if (c[5].equals("y")) expected.add(c[0]);
		}
		SqlScript script = SqlScript.loadScript(new ByteArrayInputStream(xml.append("</statements>").toString().getBytes("UTF-8")));

		// Ten checks are marked y. The assertion expects execute to return the number of inserts
		// that ran.
		assertEquals(expected.size(), new SqlLiteRunner(db, null).execute(script.getStatements(), false));
		List<String> ran = new ArrayList<String>();
		Cursor c = db.rawQuery("SELECT id FROM ran", null);
		while (c.moveToNext()) ran.add(c.getString(0));
		c.close();
		// The lists are compared in order, so the inserts must run in the order the script lists
		// them.
		assertEquals(expected, ran);
		db.close();
	}
}
