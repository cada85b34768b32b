/*
 * Lets a client ask a remote player service for a new player session. The Proxy sends a
 * createPlayerSession request holding only the interface token; the Stub calls the implementation
 * and writes the returned session's binder into the reply; the Proxy turns that binder back into
 * an IMTMediaPlayerSession, which is a Proxy when the session lives in another process.
 */
package com.renvozo.mtplayer.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The remote player service: it makes one player session a call.
 * The binder interface with its Stub and Proxy, written as the aidl tool writes them (no .aidl file came
 * with the code).
 */
public interface IMTMediaPlayerService extends IInterface {

    IMTMediaPlayerSession createPlayerSession() throws RemoteException;

    abstract class Stub extends Binder implements IMTMediaPlayerService {
        private static final String DESCRIPTOR = "com.renvozo.mtplayer.aidl.IMTMediaPlayerService";
        /**
         * The only transaction code of this interface; both processes must number it the same way.
         */
        static final int TRANSACTION_createPlayerSession = IBinder.FIRST_CALL_TRANSACTION + 0;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local object itself in its own process, else a Proxy that calls it through the binder. */
        public static IMTMediaPlayerService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IMTMediaPlayerService) {
                return (IMTMediaPlayerService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_createPlayerSession: {
                    // The token is checked before createPlayerSession is called, so a request
                    // meant for another interface never creates a session.
                    data.enforceInterface(DESCRIPTOR);
                    IMTMediaPlayerSession result = createPlayerSession();
                    reply.writeNoException();
                    // A null session goes out as a null binder, and the Proxy's asInterface then
                    // returns null instead of a session.
                    reply.writeStrongBinder(result != null ? result.asBinder() : null);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IMTMediaPlayerService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public IMTMediaPlayerSession createPlayerSession() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_createPlayerSession, data, reply, 0);
                    reply.readException();
                    // readStrongBinder yields the session's binder; when that binder belongs to
                    // the caller's own process asInterface returns the session object directly,
                    // otherwise it wraps it in a session Proxy.
                    return IMTMediaPlayerSession.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
