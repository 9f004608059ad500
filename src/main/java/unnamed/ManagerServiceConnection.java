/*
 * Stores the bound service's interface in UnionManager when the connection is made and clears it
 * on disconnect.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.qihoo360.union.sdk.UnionManager;

public class ManagerServiceConnection implements ServiceConnection {

    final UnionManager manager;

    public ManagerServiceConnection(UnionManager unionmanager) {
        super();
        manager = unionmanager;
    }

    @Override
    public void onServiceConnected(ComponentName componentname, IBinder ibinder) {
        // Setting the service and calling notify under the same lock wakes one thread waiting on
        // that lock, and that thread then finds the service already set.
        synchronized (UnionManager.getLock()) {
            UnionManager.setService(IUnionServiceStub.asInterface(ibinder));
            UnionManager.getLock().notify();
            return;
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentname) {
        UnionManager.setService(null);
    }
}
