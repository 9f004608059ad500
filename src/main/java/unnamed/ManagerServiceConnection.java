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
        synchronized (UnionManager.a()) {
            UnionManager.a(IUnionServiceStub.asInterface(ibinder));
            UnionManager.a().notify();
            return;
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentname) {
        UnionManager.a((IUnionService) null);
    }
}
