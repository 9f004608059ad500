/*
 * Client side of IUnionService. Each call writes the interface token and its arguments into a
 * Parcel, sends it through the remote binder with a fixed transaction code, and reads back any
 * exception and result. Codes 1 to 4 must match the cases in IUnionServiceStub.onTransact, and the
 * token must match the string the stub enforces, or calls fail or reach the wrong method.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.qihoo360.union.download.ApkItem;

class IUnionServiceProxy implements IUnionService {

    /**
     * The binder the transactions go through; asBinder returns it unchanged.
     */
    private IBinder remote;

    IUnionServiceProxy(IBinder ibinder) {
        remote = ibinder;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public void cancelDownload(int id) throws RemoteException {
        // Both parcels come from the shared pool and are recycled in finally, so they are returned
        // even if transact throws.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.qihoo360.union.service.IUnionService");
            data.writeInt(id);
            remote.transact(2, data, reply, 0);
            // Rethrows on this side any exception the service wrote into the reply.
            reply.readException();
            return;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void setState(int state) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.qihoo360.union.service.IUnionService");
            data.writeInt(state);
            remote.transact(3, data, reply, 0);
            reply.readException();
            return;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public boolean startDownload(ApkItem apkitem) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean flag;
        try {
            data.writeInterfaceToken("com.qihoo360.union.service.IUnionService");
            // A leading int marks presence: 1 followed by the item, or 0 for null, matching what
            // the stub reads.
            if (apkitem != null) {
                data.writeInt(1);
                apkitem.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            remote.transact(1, data, reply, 0);
            reply.readException();

            // Any nonzero reply int counts as true.
            if (0 != reply.readInt())
                flag = true;
            else
                flag = false;
        } finally {
            reply.recycle();
            data.recycle();
        }
        return flag;
    }

    @Override
    public void scheduleTimer() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.qihoo360.union.service.IUnionService");
            remote.transact(4, data, reply, 0);
            reply.readException();
            return;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
