package com.cyvotia.app504004.orm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cyvotia.app504004.error.DBException;
import com.cyvotia.app504004.error.ErrorHandler;
import com.cyvotia.app504004.sql.SqlLiteRunner;
import com.cyvotia.app504004.systems.LogSystem;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

/**
 * Provides a consolidated database open helper which creates and upgrades the database using XML files.
 */
public class CyvoTiaOrmLiteSqliteOpenHelper extends OrmLiteSqliteOpenHelper {
	/** Filename convention for database create scripts. */
	private static final String SCRIPT_CREATE_NAME = "db_create.xml";
	
	/** Filename convention database update scripts. */
	private static final String SCRIPT_UPDATE_NAME = "db_update.xml";
	
	/** Android system context. */
	private Context context;
	
	/** Database name. */
	private String databaseName;
	
	/**
	 * Constructor.
	 * @param context Android system context
	 * @param databaseName database name
	 * @param factory A SQLite query cursor factory
	 * @param databaseVersion The integer version of the database to be created
	 */
	public CyvoTiaOrmLiteSqliteOpenHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion) {
		super(context, databaseName, factory, databaseVersion);
		
		// Kept because SqlLiteRunner.execute needs a context each time a script runs.
		this.context = context;
		this.databaseName = databaseName;
	}
	
	/**
	 * {@inheritDoc} 
	 * Creates the database using the XML file 'db_create.xml' and then calls onUpgrade.
	 * @param database database to create
	 * @param connectionSource ORMLite connection source
	 */
	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		// Called once when the database file does not yet exist; the create script runs before
		// onUpgrade.
		LogSystem.getLogger().info("CyvoTiaOrmLiteSqliteOpenHelper creating DB " + databaseName);
		
		// Create the database
		SqlLiteRunner sqlRunner = new SqlLiteRunner(database, SCRIPT_CREATE_NAME);
		// A failing create script is passed to ErrorHandler and not rethrown, so opening the
		// helper still completes.
		try {			
			sqlRunner.execute(context);
		} catch (DBException e) {
			ErrorHandler.handleException(e);
		}
		

		// Process the create as a version 0 upgrade
		onUpgrade(database, connectionSource, 0, 1);
	}
	
	/** 
	 * {@inheritDoc}
	 * Upgrades the database using the XML file 'db_update.xml'.
	 * @param database database to upgrade
	 * @param connectionSource ORMLite connection source
	 * @param oldVersion Previous version of the database
	 * @param newVersion New version of the database
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		// The whole db_update.xml runs as one script, whatever the two version numbers are. Any
		// change in it must be safe to run on a database at any older version.
		LogSystem.getLogger().info("CyvoTiaOrmLiteSqliteOpenHelper onUpgrade");
		
		// If a version upgrade is being performed, execute the update script
		if (newVersion > oldVersion) {
			// Runs only when newVersion is greater than oldVersion; equal or lower versions
			// execute nothing.
			SqlLiteRunner sqlRunner = new SqlLiteRunner(database, SCRIPT_UPDATE_NAME);
			
			// Process the update
			try {
				sqlRunner.execute(context);
			} catch (DBException e) {
				ErrorHandler.handleException(e);
			}
		}
	}
}
