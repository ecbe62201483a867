/*
 * Opens the app's SQLite file at version 1. The first time a file is created, it reads schema.sql
 * from the assets in one piece and runs it one statement at a time. The application passed in
 * serves both as the context for the helper and as the source of the asset manager.
 */
package gira.android;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * The SQLite database of the app (gira.db or favorite.db): a new one gets the schema of the asset schema.sql.
 */
public class GirandroidDatabase extends SQLiteOpenHelper {
	private static final String TAG = GirandroidDatabase.class.getSimpleName();
	private static final String SCHEMA_ASSET = "schema.sql";
	private static final int VERSION = 1;

	private GirandroidApplication application;

	public GirandroidDatabase(GirandroidApplication application, String dbName) {
		super(application, dbName, null, VERSION);
		this.application = application;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			InputStream in = application.getAssets().open(SCHEMA_ASSET);
			// The \A delimiter matches only at the start of input, so next() returns the whole
			// stream as one token.
			String schema = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			in.close();
			// Lines beginning with -- are blanked first, then the text is cut at every semicolon;
			// for example "-- t\nCREATE TABLE a(x);\n" yields "\n\nCREATE TABLE a(x)" and "\n".
			for (String statement : schema.replaceAll("(?m)^--.*$", "").split(";")) {
				// Skips blank pieces, such as the one after the final semicolon.
				if (statement.trim().length() > 0) {
					db.execSQL(statement);
				}
			}
		} catch (IOException e) {
			// A read failure is only logged; every read happens before the loop, so no statement
			// has run by then.
			Log.e(TAG, "cannot read the schema", e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
