/*
 * Stores and updates AppInfo rows in the SQLite table app, using DbHelper's shared database. Every
 * method is static and synchronized on the class, so only one of these calls runs at a time.
 * Updates read, change and rewrite: rows matching a key are read into AppInfo by fromCursor, one
 * field is changed, and the whole row is written back through toValues. AppNotifier calls the
 * download and install status updates before it notifies its observers.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.List;

public class AppDao implements BaseColumns{

    private static String dbName = "AppDB";

    /**
     * Maps every column except _id, so inserts let SQLite assign the key and updates never change
     * it.
     */
    private static ContentValues toValues( AppInfo a ){
        ContentValues cv = new ContentValues();
        cv.put( "appId" , a.getAppId() );
        cv.put( "appName" , a.getAppName() );
        cv.put( "packageName" , a.getPackageName() );
        cv.put( "versionName" , a.getVersionName() );
        cv.put( "downloadStatus" , a.getDownloadStatus() );
        cv.put( "downloadTime" , a.getDownloadTime() );
        cv.put( "installStatus" , a.getInstallStatus() );
        cv.put( "installTime" , a.getInstallTime() );
        cv.put( "uploadStatus" , a.getUploadStatus() );
        cv.put( "retryTimes" , a.getRetryTimes() );
        return cv;
    }

    /**
     * Reads the current row by column name. The cursor must come from a query with a null
     * projection (all columns), as every query here uses; otherwise getColumnIndex returns -1 and
     * the read fails.
     */
    private static AppInfo fromCursor( Cursor cursor ){
        AppInfo app = new AppInfo();
        app.setRowId( cursor.getInt(cursor.getColumnIndex(_ID)) );
        app.setAppId( cursor.getInt( cursor.getColumnIndex("appId") ) );
        app.setAppName( cursor.getString(cursor.getColumnIndex("appName")) );
        app.setPackageName(cursor.getString(cursor.getColumnIndex("packageName")));
        app.setVersionName(cursor.getString(cursor.getColumnIndex("versionName")));
        app.setDownloadStatus( cursor.getInt(cursor.getColumnIndex("downloadStatus")) );
        app.setDownloadTime( cursor.getLong(cursor.getColumnIndex("downloadTime")) );
        app.setInstallStatus( cursor.getInt(cursor.getColumnIndex("installStatus")) );
        app.setUploadStatus(cursor.getInt(cursor.getColumnIndex("uploadStatus")));
        app.setRetryTimes( cursor.getInt(cursor.getColumnIndex("retryTimes")) );
        app.setInstallTime(cursor.getLong(cursor.getColumnIndex("installTime")));
        return app;
    }

    /**
     * True when at least one row has downloadStatus 1; a null cursor counts as none.
     */
    public synchronized static boolean hasDownloading( Context context ){
        boolean bRet = false;
        SQLiteDatabase db = DbHelper.getDatabase(context);
        Cursor query = db.query("app", null, "downloadStatus=?",
                new String[]{String.valueOf(1)}, null, null, null);
        if( query != null ){
            int count = query.getCount();
            bRet = count>0?true:false;
            query.close();
        }
        return bRet;
    }

    /**
     * Returns rows with installStatus 0 in query order, or an empty list, never null, when none
     * match.
     */
    public synchronized static List<AppInfo> listUninstalled( Context context ){
        List<AppInfo> list = new ArrayList<AppInfo>();
        SQLiteDatabase db = DbHelper.getDatabase(context);
        Cursor query = db.query("app",null,"installStatus=?",
                new String[]{String.valueOf(0)}, null, null, null);
        if( query != null ){
            while ( query.moveToNext() ){
                list.add( fromCursor( query ) );
            }
            query.close();
        }
        return list;
    }

    /**
     * Walks every row with this appId and keeps the last one, but only tests whether any row
     * matched.
     */
    public synchronized static boolean existsApp(Context context ,int appId ){
        SQLiteDatabase db = DbHelper.getDatabase(context);
        Cursor query = db.query("app", null, "appId=?", new String[]{String.valueOf(appId)}, null,
                null, null);
        AppInfo app = null;
        if( query != null ){
            while ( query.moveToNext() ){
                app = fromCursor( query );
            }
            query.close();
        }
        return app!=null;
    }

    /**
     * Status 0 also stamps downloadTime with the current time, so the timestamp records when the
     * row last entered status 0; other statuses leave it alone. AppNotifier.notifyError passes 4.
     */
    public synchronized static void updateDownloadStatus( Context context , int appId, int downloadStatus ){
        SQLiteDatabase db = DbHelper.getDatabase(context);
        String[] whereArgs = {String.valueOf(appId)};
        Cursor query = db.query("app", null, "appId=?", whereArgs, null,
                null, null);
        while ( query != null && query.moveToNext() ){
            AppInfo app = fromCursor(query);
            if( downloadStatus==0 ){
                app.setDownloadTime( System.currentTimeMillis() );
            }
            app.setDownloadStatus(downloadStatus);
            db.update( "app", toValues(app), "appId=?", whereArgs );
        }
        if( query!=null ){
            query.close();
        }
    }

    /**
     * Sets installStatus 0 and installTime to now on every row with this package name, which puts
     * those rows in listUninstalled's result.
     */
    public synchronized static void markInstallPending( Context context , String pkg ){
        SQLiteDatabase db = DbHelper.getDatabase(context);
        String[] whereArgs = {pkg};
        Cursor query = db.query("app", null, "packageName=?", whereArgs, null,
                null, null);
        while ( query != null && query.moveToNext() ){
            AppInfo app = fromCursor(query);
            app.setInstallStatus( 0 );
            app.setInstallTime( System.currentTimeMillis() );
            db.update( "app", toValues(app), "packageName=?", whereArgs );
        }
        if( query!=null ){
            query.close();
        }
    }

    /**
     * Stores uploadStatus 0 for the package's rows; a new AppInfo starts at 1.
     */
    public synchronized static void resetUploadStatus( Context context , String packageName ){
        SQLiteDatabase db = DbHelper.getDatabase(context);
        String[] whereArgs = { packageName };
        Cursor query = db.query("app", null, "packageName=?", whereArgs, null,
                null, null);
        while ( query !=null && query.moveToNext() ){
            AppInfo app = fromCursor( query );
            app.setUploadStatus( 0 );
            db.update("app", toValues(app), "packageName=?", whereArgs );
        }
        if( query!=null ){
            query.close();
        }
    }

    /**
     * Adds one retry per matching row until the count reaches 2. Returns false when a row already
     * had 2 or more and true otherwise, including when no row matches. Example: a stored 1 becomes
     * 2 and the call returns true; the next call finds 2, writes nothing and returns false.
     */
    public synchronized static boolean incrementRetryTimes( Context context , int appId ){
        SQLiteDatabase db = DbHelper.getDatabase(context);
        String[] whereArgs={ String.valueOf(appId) };
        boolean bRet = true;
        Cursor query = db.query("app", null, "appId=?",whereArgs, null, null, null);
        while ( query!=null && query.moveToNext() ){
            AppInfo app = fromCursor( query );
            int retryTimes = app.getRetryTimes();
            if( retryTimes>=2 ){
                bRet = false;
                continue;
            }
            app.setRetryTimes(++retryTimes);
            db.update( "app", toValues(app), "appId=?", whereArgs );
        }
        if( query!=null ){
            query.close();
        }
        return bRet;
    }

    /**
     * Zeroes retryTimes on each row where it is non-zero, and keys each write by that row's appId.
     */
    public synchronized static void resetRetryTimes( Context context ){
        SQLiteDatabase db = DbHelper.getDatabase(context);
        String[] whereArgs = {String.valueOf(0)};
        Cursor query = db.query("app", null, "retryTimes<>?", whereArgs, null, null, null);
        while ( query!=null && query.moveToNext() ){
            AppInfo app = fromCursor( query );
            app.setRetryTimes(0);
            db.update( "app", toValues(app), "appId=?", new String[]{String.valueOf(app.getAppId())});
        }
        if( query!=null ){
            query.close();
        }
    }

    /**
     * Adds a new row without checking for an existing appId; existsApp performs that test
     * separately.
     */
    public synchronized static void insertApp( Context context , AppInfo app ) {
        SQLiteDatabase db = DbHelper.getDatabase(context);
        db.insert("app", null, toValues(app));
    }

}
