package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.qihoo360.union.download.ApkItem;

class IUnionServiceProxy implements IUnionService {

    private IBinder remote;

    IUnionServiceProxy(IBinder ibinder) {
        remote = ibinder;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public void a(int i) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        Parcel parcel1 = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("com.qihoo360.union.service.IUnionService");
            parcel.writeInt(i);
            remote.transact(2, parcel, parcel1, 0);
            parcel1.readException();
            return;
        } finally {
            parcel1.recycle();
            parcel.recycle();
        }
    }

    @Override
    public void b(int i) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        Parcel parcel1 = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("com.qihoo360.union.service.IUnionService");
            parcel.writeInt(i);
            remote.transact(3, parcel, parcel1, 0);
            parcel1.readException();
            return;
        } finally {
            parcel1.recycle();
            parcel.recycle();
        }
    }

    @Override
    public boolean a(ApkItem apkitem) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        Parcel parcel1 = Parcel.obtain();
        boolean flag;
        try {
            parcel.writeInterfaceToken("com.qihoo360.union.service.IUnionService");
            if (apkitem != null) {
                parcel.writeInt(1);
                apkitem.writeToParcel(parcel, 0);
            } else {
                parcel.writeInt(0);
            }
            remote.transact(1, parcel, parcel1, 0);
            parcel1.readException();

            if (0 != parcel1.readInt())
                flag = true;
            else
                flag = false;
        } finally {
            parcel1.recycle();
            parcel.recycle();
        }
        return flag;
    }

    @Override
    public void a() throws RemoteException {
        Parcel parcel = Parcel.obtain();
        Parcel parcel1 = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("com.qihoo360.union.service.IUnionService");
            remote.transact(4, parcel, parcel1, 0);
            parcel1.readException();
            return;
        } finally {
            parcel1.recycle();
            parcel.recycle();
        }
    }
}
