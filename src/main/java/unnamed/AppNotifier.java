/*
 * Singleton Observable that first writes an app status change through AppDao and then notifies
 * observers with a small map that describes the change.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

public class AppNotifier extends Observable {

    private static AppNotifier instance;
    /**
     * Static, but set in the constructor from the application context rather than the caller's
     * context, so it can live as long as the singleton.
     */
    private static Context context;

    public static AppNotifier getInstance(Context context ){
        if( instance==null ){
            instance = new AppNotifier( context );
        }
        return instance;
    }

    private AppNotifier(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Stores download status 4 for the app, then sends a map with error=1 and the appId.
     */
    public void notifyError( int appId ){
        AppDao.updateDownloadStatus( context, appId, 4);
        // setChanged must come before each notifyObservers, or Observable sends nothing.
        setChanged();
        Map<String,Integer> map = new HashMap<String, Integer>();
        map.put( "error" , 1 );
        map.put( "appId" , appId );
        notifyObservers(map);
    }

    public void notifyDownloadStatus( int appId , int status ){
        AppDao.updateDownloadStatus( context, appId, status );
        setChanged();
        Map<String,Integer> map = new HashMap<String, Integer>();
        map.put( "download_status" , status );
        map.put("appId", appId);
        notifyObservers(map);
    }

    /**
     * This map holds a String package name, while the other two hold Integer values, so observers
     * must check the keys before they cast.
     */
    public void notifyInstallPending( String pkg ){
        AppDao.markInstallPending( context , pkg );
        setChanged();
        Map<String,String> map = new HashMap<String, String>();
        map.put( "pkgName" , pkg );
        notifyObservers( map );
    }

}
