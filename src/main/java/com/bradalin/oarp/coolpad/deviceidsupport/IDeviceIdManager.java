/*
 * Hand-written binder stub for a vendor device-id service. asInterface turns a binder into an
 * IDeviceIdManager: in the same process it uses the local object, otherwise a Proxy. The Proxy's
 * getOAID marshals the package name into a transaction and reads the string reply.
 */
package com.bradalin.oarp.coolpad.deviceidsupport;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The binder interface of Coolpad's device-id service: getOAID(package) answers the OAID.
 */
public interface IDeviceIdManager extends IInterface {

    String getOAID(String packageName) throws RemoteException;

    abstract class Stub extends Binder implements IDeviceIdManager {
        private static final String DESCRIPTOR = "com.coolpad.deviceidsupport.IDeviceIdManager";
        /**
         * The code must match the service's numbering for getOAID; another value would invoke a
         * different remote method.
         */
        static final int TRANSACTION_GET_OAID = IBinder.FIRST_CALL_TRANSACTION + 1;

        public static IDeviceIdManager asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            final IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IDeviceIdManager) {
                return (IDeviceIdManager) local;
            }
            return new Proxy(binder);
        }

        private static final class Proxy implements IDeviceIdManager {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String getOAID(String packageName) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    // The token goes first so the service's interface check on the parcel passes.
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    remote.transact(TRANSACTION_GET_OAID, data, reply, 0);
                    // Rethrows an exception the service wrote into the reply before the string is
                    // read.
                    reply.readException();
                    return reply.readString();
                } finally {
                    // Both parcels go back to the pool on success and on failure.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
