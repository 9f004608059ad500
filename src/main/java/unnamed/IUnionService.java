/*
 * Declares the four calls the union download service accepts across processes; each may throw
 * RemoteException when the binder call fails.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

import com.qihoo360.union.download.ApkItem;

/**
 * Binder interface of the union download service.
 */
public interface IUnionService extends IInterface {

    public abstract boolean startDownload(ApkItem apkitem)
            throws RemoteException;

    public abstract void cancelDownload(int id) throws RemoteException;

    public abstract void setState(int state) throws RemoteException;

    public abstract void scheduleTimer() throws RemoteException;
}
