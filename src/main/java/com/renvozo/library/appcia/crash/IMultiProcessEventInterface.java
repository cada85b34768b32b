/*
 * Carries a numbered event with an optional Bundle between processes over Binder, and hands back
 * an optional Bundle reply. A caller passes an IBinder through Stub.asInterface and calls onEvent
 * on the result. Across processes, Proxy writes the interface token, the int index and a
 * null-flagged Bundle into a Parcel and sends it. Stub.onTransact then reads them in the same
 * order, calls the implementer's onEvent, and writes a no-exception header followed by the
 * null-flagged reply. _Parcel supplies the 0/1 null marker used on both sides.
 */
package com.renvozo.library.appcia.crash;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Event interface between different processes.
 */
public interface IMultiProcessEventInterface extends IInterface {

    /**
     * Represents this interface.
     */
    String DESCRIPTOR = "com.renvozo.library.appcia.crash.IMultiProcessEventInterface";

    /**
     * Handle events.
     *
     * @param index Type
     * @param doc   Data
     * @return Reply data
     * @throws RemoteException RemoteException
     */
    Bundle onEvent(int index, Bundle doc) throws RemoteException;

    /**
     * No-op implementation: every event gets a null reply and there is no backing binder.
     */
    class Default implements IMultiProcessEventInterface {

        @Override
        public Bundle onEvent(int index, Bundle doc) throws RemoteException {
            return null;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }

    }

    /**
     * Base class for the receiving side; the implementer supplies only onEvent.
     */
    abstract class Stub extends Binder implements IMultiProcessEventInterface {

        /**
         * Equals IBinder.FIRST_CALL_TRANSACTION (1), so it falls inside the range checked by
         * enforceInterface in onTransact.
         */
        static final int TRANSACTION_onEvent = 1;

        public Stub() {
            // Registering this under DESCRIPTOR lets queryLocalInterface find it when the caller
            // is in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast binder to interface. Return the local {@link IMultiProcessEventInterface} if in its own process, or
         * otherwise return its {@link Proxy}.
         *
         * @param obj Binder object
         * @return IMultiProcessEventInterface
         */
        public static IMultiProcessEventInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }

            // A same-process binder is returned as is, so calls go straight to onEvent without
            // parceling; any other binder is wrapped in a Proxy.
            IInterface iface = obj.queryLocalInterface(DESCRIPTOR);
            if (iface != null && iface instanceof IMultiProcessEventInterface) {
                return (IMultiProcessEventInterface) iface;
            }

            return new Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // For user call codes the caller must have written DESCRIPTOR first; on a mismatch
            // enforceInterface throws SecurityException.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }

            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }

            if (code == TRANSACTION_onEvent) {
                // Reads in the exact order Proxy.onEvent writes: the int index, then the flagged
                // Bundle, which may be null.
                Bundle resp = onEvent(data.readInt(), _Parcel.readTypedObject(data, Bundle.CREATOR));
                // The no-exception header must come before the result, because the caller's
                // readException consumes it first.
                reply.writeNoException();
                _Parcel.writeTypedObject(reply, resp, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                return true;
            }

            // Other codes, such as ping or dump, go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Local proxy which obtain remote service and dispatch event to the destination.
         */
        private static class Proxy implements IMultiProcessEventInterface {

            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public Bundle onEvent(int index, Bundle doc) throws RemoteException {
                // Both parcels come from a pool and must be recycled in the finally block, even
                // when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(index);
                    _Parcel.writeTypedObject(data, doc, 0);
                    // Flags 0 makes this a blocking, two-way call that waits for onTransact to
                    // fill the reply.
                    mRemote.transact(TRANSACTION_onEvent, data, reply, 0);
                    // Rethrows here any exception the other side wrote in place of the
                    // no-exception header.
                    reply.readException();
                    return (Bundle) _Parcel.readTypedObject(reply, Bundle.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

        }

    }

    /**
     * Null-safe parcel framing: an int 1 followed by the object, or a lone int 0 for null.
     */
    class _Parcel {

        private static <T> T readTypedObject(Parcel p, Parcelable.Creator<T> c) {
            if (p.readInt() != 0) {
                return c.createFromParcel(p);
            } else {
                return null;
            }
        }

        private static <T extends Parcelable> void writeTypedObject(Parcel p, T value, int parcelableFlags) {
            if (value != null) {
                p.writeInt(1);
                value.writeToParcel(p, parcelableFlags);
            } else {
                p.writeInt(0);
            }
        }

    }

}
