/*
 * Defines the callbacks a remote player session sends to its client, together with the binder code
 * that carries them between processes. On the calling side a Proxy writes the interface token and
 * the arguments into a Parcel and calls transact with a method code; on the receiving side
 * Stub.onTransact checks the token, reads the arguments back in the same order and calls the
 * matching method of the implementation. Methods that return a boolean send it back in the reply
 * as an int, and each call is two-way, so the sender waits for the reply.
 */
package com.renvozo.mtplayer.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The player client of a remote session: the session relays its player's events to it.
 * The binder interface with its Stub and Proxy, written as the aidl tool writes them (no .aidl file came
 * with the code).
 */
public interface IMTMediaPlayerClient extends IInterface {

    /**
     * Carries no arguments and no result; the Proxy still waits for the reply so a remote
     * exception can reach it.
     */
    void onPrepared() throws RemoteException;

    /**
     * The boolean result goes back to the caller in the reply Parcel as 1 or 0.
     */
    boolean onCompletion() throws RemoteException;

    void onBufferingProgress(int percent) throws RemoteException;

    void onIsBuffering(boolean isBuffering) throws RemoteException;

    void onSeekComplete(boolean isSeeking) throws RemoteException;

    boolean onError(int what, int extra) throws RemoteException;

    void onPlayStateChange(int playState) throws RemoteException;

    boolean onInfo(int what, int extra) throws RemoteException;

    /**
     * Four ints go out in the order width, height, sar_num, sar_den and are read back in that same
     * order.
     */
    void onVideoSizeChanged(int width, int height, int sar_num, int sar_den) throws RemoteException;

    /**
     * args may be null; the Proxy writes a 0 flag for null, or 1 followed by the Bundle's
     * contents.
     */
    boolean onNativeInvoke(int what, Bundle args) throws RemoteException;

    abstract class Stub extends Binder implements IMTMediaPlayerClient {
        /**
         * The token written first into every request and checked on receipt; both sides use this
         * string, and the Stub registers itself under it.
         */
        private static final String DESCRIPTOR = "com.renvozo.mtplayer.aidl.IMTMediaPlayerClient";
        /**
         * Codes are positional from FIRST_CALL_TRANSACTION, so inserting a method shifts every
         * later code; both processes must use the same numbering for a code to reach the right
         * method.
         */
        static final int TRANSACTION_onPrepared = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onCompletion = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onBufferingProgress = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onIsBuffering = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onSeekComplete = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_onPlayStateChange = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_onInfo = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_onVideoSizeChanged = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_onNativeInvoke = IBinder.FIRST_CALL_TRANSACTION + 9;

        public Stub() {
            // Registering under DESCRIPTOR makes queryLocalInterface on this binder return this
            // object, which lets asInterface skip the Proxy inside the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /** The local object itself in its own process, else a Proxy that calls it through the binder. */
        public static IMTMediaPlayerClient asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IMTMediaPlayerClient) {
                return (IMTMediaPlayerClient) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION is the standard query for an object's interface name; it is
            // answered with the descriptor and without a token check.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_onPrepared: {
                    // enforceInterface fails the call with an exception when the request does not
                    // start with this interface's token, before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    onPrepared();
                    // writeNoException puts the header that the Proxy's readException consumes
                    // before it reads any result, so a result must always be written after it.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onCompletion: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = onCompletion();
                    reply.writeNoException();
                    // The boolean is written as 1 for true and 0 for false, and the Proxy reads
                    // any nonzero int as true.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_onBufferingProgress: {
                    data.enforceInterface(DESCRIPTOR);
                    int percent = data.readInt();
                    onBufferingProgress(percent);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onIsBuffering: {
                    data.enforceInterface(DESCRIPTOR);
                    // Any nonzero int counts as true, matching the 1 or 0 the Proxy writes.
                    boolean isBuffering = data.readInt() != 0;
                    onIsBuffering(isBuffering);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onSeekComplete: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean isSeeking = data.readInt() != 0;
                    onSeekComplete(isSeeking);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onError: {
                    data.enforceInterface(DESCRIPTOR);
                    int what = data.readInt();
                    // what and extra are read in the order the Proxy wrote them; swapping the two
                    // reads would swap the codes handed to onError.
                    int extra = data.readInt();
                    boolean result = onError(what, extra);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_onPlayStateChange: {
                    data.enforceInterface(DESCRIPTOR);
                    int playState = data.readInt();
                    onPlayStateChange(playState);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    int what = data.readInt();
                    int extra = data.readInt();
                    boolean result = onInfo(what, extra);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_onVideoSizeChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    int width = data.readInt();
                    int height = data.readInt();
                    int sar_num = data.readInt();
                    int sar_den = data.readInt();
                    onVideoSizeChanged(width, height, sar_num, sar_den);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onNativeInvoke: {
                    data.enforceInterface(DESCRIPTOR);
                    int what = data.readInt();
                    // A nonzero flag means a Bundle follows in the parcel; with 0 nothing follows
                    // and args is null.
                    Bundle args = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    boolean result = onNativeInvoke(what, args);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                default:
                    // Codes not listed here go to Binder.onTransact, which handles the standard
                    // system codes and returns false for unknown ones.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Stands in for a client living in another process: each method packs its arguments,
         * transacts with the remote binder and unpacks the reply.
         */
        private static class Proxy implements IMTMediaPlayerClient {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder rather than this object, so passing the Proxy on hands
                // over the client's own binder.
                return remote;
            }

            @Override
            public void onPrepared() throws RemoteException {
                // Both Parcels come from the pool and go back in the finally block, even when
                // transact throws a RemoteException.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make this a two-way call: it blocks until the client's onPrepared
                    // has returned and its reply has arrived.
                    remote.transact(TRANSACTION_onPrepared, data, reply, 0);
                    // Rethrows an exception the other side wrote into the reply; otherwise it only
                    // consumes the no-exception header.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean onCompletion() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_onCompletion, data, reply, 0);
                    reply.readException();
                    // Reads the int that follows the header; a reply of 1 returns true, a reply of
                    // 0 returns false.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onBufferingProgress(int percent) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Written after the token, matching onTransact, which checks the token and
                    // then reads this int.
                    data.writeInt(percent);
                    remote.transact(TRANSACTION_onBufferingProgress, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onIsBuffering(boolean isBuffering) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(isBuffering ? 1 : 0);
                    remote.transact(TRANSACTION_onIsBuffering, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onSeekComplete(boolean isSeeking) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(isSeeking ? 1 : 0);
                    remote.transact(TRANSACTION_onSeekComplete, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean onError(int what, int extra) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(what);
                    data.writeInt(extra);
                    remote.transact(TRANSACTION_onError, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onPlayStateChange(int playState) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(playState);
                    remote.transact(TRANSACTION_onPlayStateChange, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean onInfo(int what, int extra) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(what);
                    data.writeInt(extra);
                    remote.transact(TRANSACTION_onInfo, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onVideoSizeChanged(int width, int height, int sar_num, int sar_den) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Worked order: onVideoSizeChanged(1920, 1080, 1, 1) writes the token and then
                    // 1920, 1080, 1, 1, and the Stub reads the four ints back as width, height,
                    // sar_num and sar_den.
                    data.writeInt(width);
                    data.writeInt(height);
                    data.writeInt(sar_num);
                    data.writeInt(sar_den);
                    remote.transact(TRANSACTION_onVideoSizeChanged, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean onNativeInvoke(int what, Bundle args) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(what);
                    // Mirrors the flag the Stub reads: 1 followed by the Bundle's contents, or 0
                    // alone for a null Bundle.
                    if (args != null) {
                        data.writeInt(1);
                        args.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_onNativeInvoke, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
