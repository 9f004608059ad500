/*
 * Binds the application context to UnionService on a separate thread, creating the service if
 * needed, with the connection that UnionManager.getConnection gives for the stored manager.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.qihoo360.union.sdk.UnionManager;
import com.qihoo360.union.service.UnionService;

public class BindServiceThread extends Thread {

    final UnionManager manager;

    public BindServiceThread(UnionManager unionmanager) {
        super();
        manager = unionmanager;
    }

    @Override
    public void run() {
        Intent intent = new Intent(UnionManager.getContext(),
                UnionService.class);
        UnionManager.getContext().getApplicationContext()
                .bindService(intent, UnionManager.getConnection(manager), Context.BIND_AUTO_CREATE);
    }
}
