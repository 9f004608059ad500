package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

import com.qihoo360.union.download.ApkItem;

/**
 * Binder interface of the union download service.
 */
public interface IUnionService extends IInterface {

    public abstract boolean a(ApkItem apkitem)
            throws RemoteException;

    public abstract void a(int i) throws RemoteException;

    public abstract void b(int i) throws RemoteException;

    public abstract void a() throws RemoteException;
}
