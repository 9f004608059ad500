/*
 * Opens the SQLite file union.db at schema version 2 and creates its app and log tables.
 * getDatabase is the entry point AppDao and LogDao use. It is synchronized, builds the helper once
 * and asks it for a writable database.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {
    public static SQLiteDatabase database;
    public static DbHelper instance;

    private DbHelper(Context context) {
        super(context, "union.db" , null, 2);
    }

    /**
     * Returns the static database when one is set. Otherwise it creates the helper on the first
     * call and asks it for a writable handle on each call, which SQLiteOpenHelper keeps open and
     * reuses.
     */
    public synchronized static SQLiteDatabase getDatabase( Context context ){
        if( database!=null ){
            return database;
        }else {
            if( instance==null ){
                instance = new DbHelper( context );
            }
            return instance.getWritableDatabase();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        final String sql1 = "CREATE TABLE app (_id INTEGER PRIMARY KEY AUTOINCREMENT " +
                ",appId INTEGER,appName TEXT,packageName TEXT,versionName TEXT," +
                "downloadStatus INTEGER,downloadTime TEXT," +
                "installStatus INTEGER,uploadStatus INTEGER,retryTimes INTEGER," +
                "installTime TEXT);";
        db.execSQL( sql1 );

        final String sql2 = "CREATE TABLE log (_id INTEGER PRIMARY KEY AUTOINCREMENT " +
                ",packageId INTEGER,appId INTEGER,packageName TEXT,uploadStatus INTEGER," +
                "show INTEGER,click INTEGER,download INTEGER,effectDown INTEGER,install INTEGER);";
        db.execSQL( sql2 );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading from any version other than 2 drops both tables and recreates them, which
        // loses their rows; with the version fixed at 2, this covers databases at version 1.
        if( oldVersion!=2 ){
            db.execSQL("DROP TABLE IF EXISTS app");
            db.execSQL("DROP TABLE IF EXISTS log");
            onCreate( db );
        }
    }
}
