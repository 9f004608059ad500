/*
 * Keeps per-app event counters (show, click, download, effectDown, install) in the SQLite log
 * table through DbHelper. Every method is static and synchronized on the class. Each reads rows
 * into LogInfo with fromCursor, changes fields, and writes the whole row back with toValues, keyed
 * by appId. saveAppCounter sets a counter and marks the row with uploadStatus 1, and
 * updatePackageCounter adjusts counters by package name and marks 0. listPendingLogs returns rows
 * whose uploadStatus is not 0 and that have a download or effectDown count.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import java.util.LinkedList;
import java.util.List;

public class LogDao implements BaseColumns {

    private static String dbName = "LogDB";
    private static Integer zeroValue = Integer.valueOf(0);

    /**
     * Maps every column except _id. A freshly built LogInfo carries packageId -1, a null
     * packageName and uploadStatus 1 into the row.
     */
    private static ContentValues toValues( LogInfo h ){
        ContentValues cv = new ContentValues();
        cv.put("appId", h.getAppId());
        cv.put("packageId" , h.getPackageId() );
        cv.put("packageName", h.getPackageName());
        cv.put("show", h.getShow());
        cv.put( "click" , h.getClick() );
        cv.put( "download", h.getDownload());
        cv.put( "effectDown", h.getEffectDown());
        cv.put( "install", h.getInstall());
        cv.put("uploadStatus", h.getUploadStatus());
        return cv;
    }

    /**
     * Reads the current row by column name, which relies on the null projection every query here
     * uses.
     */
    private static LogInfo fromCursor( Cursor c ){
        LogInfo h = new LogInfo();
        h.setRowId( c.getInt( c.getColumnIndex( _ID ) )) ;
        h.setAppId( c.getInt( c.getColumnIndex("appId" )) );
        h.setPackageId( c.getInt( c.getColumnIndex("packageId" )) );
        h.setPackageName( c.getString( c.getColumnIndex("packageName") ) );
        h.setShow( c.getInt( c.getColumnIndex("show")) );
        h.setClick( c.getInt( c.getColumnIndex("click")) );
        h.setDownload( c.getInt( c.getColumnIndex("download")) );
        h.setEffectDown( c.getInt( c.getColumnIndex("effectDown")) );
        h.setInstall( c.getInt( c.getColumnIndex("install")) );
        h.setUploadStatus( c.getInt( c.getColumnIndex("uploadStatus")) );
        return h;
    }

    /**
     * Filters in SQL on download or effectDown being non-zero, then in Java on uploadStatus not
     * being 0. Example: a row with download 0, effectDown 2 and uploadStatus 1 is returned; the
     * same row with uploadStatus 0 is not. Rows keep query order.
     */
    public synchronized static List<LogInfo> listPendingLogs(Context context ){
        List<LogInfo> list = new LinkedList<LogInfo>();
        SQLiteDatabase db = DbHelper.getDatabase(context);
        String sql = "effectDown<>? or download<>?";
        String[] whereArgs = new String[]{String.valueOf(0),String.valueOf(0)};
        Cursor query = db.query("log", null, sql, whereArgs, null, null, null);
        if( query != null ){
            while ( query.moveToNext() ){
                LogInfo info = fromCursor(query);
                if (info.getUploadStatus() != 0)
                    list.add( info );
            }
            query.close();
        }
        return list;
    }

    /**
     * Deletes rows where effectDown and install are both 0, whatever their show, click, download
     * or upload values.
     */
    public synchronized static void deleteFinishedLogs( Context context ){
        SQLiteDatabase db = DbHelper.getDatabase( context );
        String sql = "effectDown=? and install=?";
        String[] whereArgs = { String.valueOf( 0 ), String.valueOf( 0 ) };
        db.delete("log", sql, whereArgs);
    }

    /**
     * Returns the last row in query order with this package name, or null when none matches.
     */
    public synchronized static LogInfo findByPackage( Context context , String pkgName ){
        SQLiteDatabase db = DbHelper.getDatabase( context );
        Cursor query = db.query("log", null, "packageName=?", new String[]{pkgName},
            null, null, null);
        LogInfo info = null;
        if( query != null ){
            while (query.moveToNext()){
                info = fromCursor(query);
            }
            query.close();
        }
        return info;
    }

    /**
     * Returns the last row in query order with this appId, or null when none matches.
     */
    public synchronized static LogInfo findByAppId( Context context,
         int appId ){
        SQLiteDatabase db = DbHelper.getDatabase( context );
        Cursor query = db.query("log", null, "appId=?", new String[]{String.valueOf(appId)},
                null, null, null);
        LogInfo info = null;
        if( query != null ){
            while (query.moveToNext()){
                info = fromCursor(query);
            }
            query.close();
        }
        return info;
    }

    /**
     * Adjusts the counter named by status on every row with this package name: valueCount 0 resets
     * it, any value above 1 is stored as given, and 1 or a negative value adds one. Example: click
     * 5 becomes 6 with valueCount 1 and becomes 3 with valueCount 3. An unknown status changes no
     * counter but still stores uploadStatus 0.
     */
    public synchronized static void updatePackageCounter( Context context,
        String packageName, int valueCount, String status ){
        SQLiteDatabase db = DbHelper.getDatabase( context );
        String[] whereArgs = { packageName };
        Cursor query = db.query("log", null, "packageName=?", whereArgs, null, null, null);
        if( query == null ){
            return;
        }else{
            // count stays 0 on every pass, so count + valueCount always equals valueCount.
            int count = 0;
            while ( query!=null && query.moveToNext() ){
                LogInfo h = fromCursor( query );
                if( status.equals("show") ){
                    if (valueCount == 0)
                        h.setShow(0);
                    else if(valueCount > 1)
                        h.setShow(count + valueCount);
                    else
                        h.setShow(h.getShow() + 1);
                }else if(status.equals("click")){
                    if (valueCount == 0)
                        h.setClick(0);
                    else if(valueCount > 1)
                        h.setClick(count + valueCount);
                    else
                        h.setClick(h.getClick() + 1);
                }else if(status.equals("download")){
                    if (valueCount == 0)
                        h.setDownload(0);
                    else if(valueCount > 1)
                        h.setDownload(count + valueCount);
                    else
                        h.setDownload(h.getDownload() + 1);
                }else if(status.equals("effectDown")){
                    if (valueCount == 0)
                        h.setEffectDown(0);
                    else if(valueCount > 1)
                        h.setEffectDown(count + valueCount);
                    else
                        h.setEffectDown(h.getEffectDown() + 1);
                }else if(status.equals("install")){
                    if (valueCount == 0)
                        h.setInstall(0);
                    else if(valueCount > 1)
                        h.setInstall(count + valueCount);
                    else
                        h.setInstall(h.getInstall() + 1);
                }
                // Marks the row 0 after any change; listPendingLogs skips rows with uploadStatus
                // 0.
                h.setUploadStatus(0);
                // The write is keyed by the row's appId, not by the package name, so it also
                // rewrites other rows with that appId.
                db.update("log", toValues(h), "appId=?", new String[]{ String.valueOf(h.getAppId()) });
            }
            query.close();
        }
    }

    /**
     * Upserts by appId. When rows exist, the status counter takes valueCount if it is at least 1
     * and keeps its old value otherwise. When no row exists, a new row gets valueCount as given,
     * even 0 or negative. Both paths set uploadStatus 1, which lets the row appear in
     * listPendingLogs. Example: a stored show of 4 with valueCount 0 stays 4, and with valueCount
     * 7 becomes 7.
     */
    public synchronized static void saveAppCounter(Context context,
        int appId, int valueCount, int packageId, String packageName, String status) {
        String[] whereArgs = {String.valueOf(appId)};
        SQLiteDatabase db = DbHelper.getDatabase(context);
        Cursor query = db.query( "log" , null , "appId=?",
                whereArgs, null, null, null );
        if( query == null ){
            return;
        }else{
            if( query.getCount() > 0 ){
                while ( query.moveToNext() ){
                    LogInfo h = fromCursor( query );
                    // Fills packageName and packageId only while the stored row lacks them (null,
                    // or -1), so existing values are never overwritten; a caller's packageId of -1
                    // means none is given.
                    if(h.getPackageName()==null){
                        h.setPackageName(packageName);
                    }
                    if(packageId != -1 && h.getPackageId() == -1){
                        h.setPackageId(packageId);
                    }
                    if(status.equals("show")){
                        h.setShow(valueCount >= 1 ? valueCount : h.getShow());
                    }else if(status.equals("click")){
                        h.setClick(valueCount >= 1?valueCount:h.getClick());
                    }else if( status.equals("download") ){
                        h.setDownload(valueCount >= 1?valueCount:h.getDownload());
                    }else if( status.equals("effectDown") ){
                        h.setEffectDown( valueCount >= 1?valueCount:h.getEffectDown() );
                    }else if( status.equals("install") ){
                        h.setInstall( valueCount >= 1? valueCount: h.getInstall() );
                    }
                    h.setUploadStatus(1);
                    db.update("log", toValues(h), "appId=?", whereArgs );
                }
            }else{
                LogInfo info = new LogInfo();
                if( status.equals("show") ){
                    info.setShow( valueCount );
                }else if( status.equals("click") ){
                    info.setClick( valueCount );
                }else if( status.equals("download") ){
                    info.setDownload( valueCount );
                }else if( status.equals("effectDown") ){
                    info.setEffectDown( valueCount );
                }else if( status.equals("install") ){
                    info.setInstall( valueCount );
                }
                // A new LogInfo always has a null packageName and packageId -1, so the name is
                // always copied, and the packageId too unless the caller passed -1.
                if ( info.getPackageName() == null)
                    info.setPackageName(packageName);
                if (packageId != -1 && info.getPackageId() == -1)
                    info.setPackageId(packageId);
                info.setAppId(appId);
                info.setUploadStatus( 1 );
                db.insert("log", null, toValues(info));
            }
            query.close();
        }
    }


    /**
     * Adds one to the status counter on each row with this appId, or inserts a row with that
     * counter at 1 and the given packageId and packageName. Example: download 2 becomes 3. The
     * update path leaves uploadStatus and the package fields as stored, and a new row gets the
     * LogInfo default uploadStatus of 1.
     */
    public synchronized static void incrementAppCounter( Context context,
        int packageId, int appId, String packageName, String status ){
        SQLiteDatabase db = DbHelper.getDatabase(context);
        String[] whereArgs = { String.valueOf( appId ) };
        Cursor query = db.query( "log" , null, "appId=?",
                whereArgs, null, null, null);
        if( query == null ){
            return;
        }else{
            if( query.getCount() > 0 ){
                while ( query.moveToNext() ){
                    LogInfo h = fromCursor( query );
                    if( status.equals("show") ){
                        h.setShow(h.getShow()+1);
                    }else if(status.equals("click")){
                        h.setClick(h.getClick() + 1);
                    }else if(status.equals("download")){
                        h.setDownload(h.getDownload() + 1);
                    }else if(status.equals("effectDown")){
                        h.setEffectDown(h.getEffectDown() + 1);
                    }else if(status.equals("install")){
                        h.setInstall(h.getInstall() + 1);
                    }
                    db.update("log", toValues(h), "appId=?", whereArgs);
                }
            }else{
                LogInfo info = new LogInfo();
                info.setAppId(appId);
                // Stored as given, even -1, unlike saveAppCounter's check.
                info.setPackageId(packageId);
                info.setPackageName(packageName);
                if( status.equals("show") ){
                    info.setShow(1);
                }else if( status.equals("click") ){
                    info.setClick(1);
                }else if( status.equals("download") ){
                    info.setDownload(1);
                }else if( status.equals("effectDown") ){
                    info.setEffectDown(1);
                }else if( status.equals("install") ){
                    info.setInstall(1);
                }
                db.insert("log", null, toValues(info));
            }
            query.close();
        }
    }


}
