/*
 * One player inside a remote service, driven from another process through a binder: the client
 * hands over its callback binder with setMediaPlayerClient, then sets a data source, prepares,
 * plays, seeks, reads state and releases. Each Proxy method writes the interface token and its
 * arguments into a Parcel and transacts with a fixed code; Stub.onTransact checks the token, reads
 * the arguments in the same order, calls the implementation and writes any result after the
 * no-exception header. Booleans travel as ints and a nullable Surface as a flag plus content.
 * Every call is two-way, so the caller waits until the session method returns.
 */
package com.renvozo.mtplayer.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.Surface;

/**
 * One player in the remote player service, driven by a client across processes.
 * The binder interface with its Stub and Proxy, written as the aidl tool writes them (no .aidl file came
 * with the code).
 */
public interface IMTMediaPlayerSession extends IInterface {

    /**
     * Takes a raw binder rather than an IMTMediaPlayerClient, so it travels as a strong binder
     * reference; the receiving side gets back a binder for the same remote object, which
     * IMTMediaPlayerClient.Stub.asInterface can wrap.
     */
    void setMediaPlayerClient(IBinder client) throws RemoteException;

    /**
     * path travels as a Parcel string; a null path is written and read back as null.
     */
    void setDataSource(String path) throws RemoteException;

    void prepareAsync() throws RemoteException;

    void stop() throws RemoteException;

    void start() throws RemoteException;

    void pause() throws RemoteException;

    int getVideoWidth() throws RemoteException;

    int getVideoHeight() throws RemoteException;

    /**
     * Like width and height, the two aspect parts come back as separate ints from the reply; no
     * ratio is computed on either side of the binder.
     */
    int getVideoSarDen() throws RemoteException;

    int getVideoSarNum() throws RemoteException;

    boolean isPlaying() throws RemoteException;

    int getPlayState() throws RemoteException;

    /**
     * where is a long, written with writeLong and read with readLong, so its full 64 bits cross
     * the process boundary.
     */
    void seekTo(long where) throws RemoteException;

    long getCurrentPosition() throws RemoteException;

    long getDuration() throws RemoteException;

    void release() throws RemoteException;

    void reset() throws RemoteException;

    void setSurface(Surface surface) throws RemoteException;

    void setScreenOnWhilePlaying(boolean screenOn) throws RemoteException;

    void setLooping(boolean isLooping) throws RemoteException;

    boolean isLooping() throws RemoteException;

    String getDataSource() throws RemoteException;

    /**
     * category and name go out in that order, and the value comes back as a long after the reply
     * header.
     */
    long getOptionLong(int category, String name) throws RemoteException;

    void setNativeLogLevel(int level) throws RemoteException;

    void setPlaybackRate(float rate) throws RemoteException;

    void setAudioVolume(float volume) throws RemoteException;

    void setAutoPlay(boolean autoPlay) throws RemoteException;

    void setHardRealTime(boolean hardRealTime) throws RemoteException;

    void setOptionLong(int category, String name, long value) throws RemoteException;

    void setOption(int category, String name, String value) throws RemoteException;

    abstract class Stub extends Binder implements IMTMediaPlayerSession {
        private static final String DESCRIPTOR = "com.renvozo.mtplayer.aidl.IMTMediaPlayerSession";
        /**
         * Thirty codes, from FIRST_CALL_TRANSACTION + 0 for setMediaPlayerClient to + 29 for
         * setOption, in declaration order; inserting a method in the middle shifts every later
         * code, so both processes must use the same numbering.
         */
        static final int TRANSACTION_setMediaPlayerClient = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_setDataSource = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_prepareAsync = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_stop = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_start = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_pause = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_getVideoWidth = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_getVideoHeight = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_getVideoSarDen = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_getVideoSarNum = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_isPlaying = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_getPlayState = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_seekTo = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_getCurrentPosition = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_getDuration = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_release = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_reset = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_setSurface = IBinder.FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_setScreenOnWhilePlaying = IBinder.FIRST_CALL_TRANSACTION + 18;
        static final int TRANSACTION_setLooping = IBinder.FIRST_CALL_TRANSACTION + 19;
        static final int TRANSACTION_isLooping = IBinder.FIRST_CALL_TRANSACTION + 20;
        static final int TRANSACTION_getDataSource = IBinder.FIRST_CALL_TRANSACTION + 21;
        static final int TRANSACTION_getOptionLong = IBinder.FIRST_CALL_TRANSACTION + 22;
        static final int TRANSACTION_setNativeLogLevel = IBinder.FIRST_CALL_TRANSACTION + 23;
        static final int TRANSACTION_setPlaybackRate = IBinder.FIRST_CALL_TRANSACTION + 24;
        static final int TRANSACTION_setAudioVolume = IBinder.FIRST_CALL_TRANSACTION + 25;
        static final int TRANSACTION_setAutoPlay = IBinder.FIRST_CALL_TRANSACTION + 26;
        static final int TRANSACTION_setHardRealTime = IBinder.FIRST_CALL_TRANSACTION + 27;
        static final int TRANSACTION_setOptionLong = IBinder.FIRST_CALL_TRANSACTION + 28;
        static final int TRANSACTION_setOption = IBinder.FIRST_CALL_TRANSACTION + 29;

        public Stub() {
            // Registering under DESCRIPTOR lets asInterface find this object through
            // queryLocalInterface and call it without a Proxy when the caller is in the same
            // process.
            attachInterface(this, DESCRIPTOR);
        }

        /** The local object itself in its own process, else a Proxy that calls it through the binder. */
        public static IMTMediaPlayerSession asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IMTMediaPlayerSession) {
                return (IMTMediaPlayerSession) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The standard interface query is answered with the descriptor before the switch,
            // without reading a token.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_setMediaPlayerClient: {
                    data.enforceInterface(DESCRIPTOR);
                    // readStrongBinder returns a binder for the object the Proxy wrote, or null
                    // when the Proxy sent a null client.
                    IBinder client = data.readStrongBinder();
                    setMediaPlayerClient(client);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setDataSource: {
                    data.enforceInterface(DESCRIPTOR);
                    // readString matches the Proxy's writeString and returns null when null was
                    // sent.
                    String path = data.readString();
                    setDataSource(path);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_prepareAsync: {
                    // Even calls with no arguments check the token first, so a request for another
                    // interface fails before the session acts on it.
                    data.enforceInterface(DESCRIPTOR);
                    prepareAsync();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stop: {
                    data.enforceInterface(DESCRIPTOR);
                    stop();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_start: {
                    data.enforceInterface(DESCRIPTOR);
                    start();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_pause: {
                    data.enforceInterface(DESCRIPTOR);
                    pause();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getVideoWidth: {
                    data.enforceInterface(DESCRIPTOR);
                    // The int result is written after writeNoException because the Proxy reads the
                    // header first and the result second.
                    int result = getVideoWidth();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getVideoHeight: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = getVideoHeight();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getVideoSarDen: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = getVideoSarDen();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getVideoSarNum: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = getVideoSarNum();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_isPlaying: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = isPlaying();
                    reply.writeNoException();
                    // isPlaying crosses as an int: 1 for true, 0 for false.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getPlayState: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = getPlayState();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_seekTo: {
                    data.enforceInterface(DESCRIPTOR);
                    // Read as a long to match the Proxy's writeLong; reading an int here would
                    // take only part of the value.
                    long where = data.readLong();
                    seekTo(where);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getCurrentPosition: {
                    data.enforceInterface(DESCRIPTOR);
                    long result = getCurrentPosition();
                    reply.writeNoException();
                    // The position goes back as a long after the header, where the Proxy's
                    // readLong expects it.
                    reply.writeLong(result);
                    return true;
                }
                case TRANSACTION_getDuration: {
                    data.enforceInterface(DESCRIPTOR);
                    long result = getDuration();
                    reply.writeNoException();
                    reply.writeLong(result);
                    return true;
                }
                case TRANSACTION_release: {
                    data.enforceInterface(DESCRIPTOR);
                    release();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reset: {
                    data.enforceInterface(DESCRIPTOR);
                    reset();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setSurface: {
                    data.enforceInterface(DESCRIPTOR);
                    // A nonzero flag means the Surface's contents follow and are rebuilt by
                    // Surface.CREATOR; with 0 nothing follows and null is passed on to setSurface.
                    Surface surface = data.readInt() != 0 ? Surface.CREATOR.createFromParcel(data) : null;
                    setSurface(surface);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setScreenOnWhilePlaying: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean screenOn = data.readInt() != 0;
                    setScreenOnWhilePlaying(screenOn);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setLooping: {
                    data.enforceInterface(DESCRIPTOR);
                    // Any nonzero int counts as true, matching the 1 or 0 the Proxy writes for the
                    // flag.
                    boolean isLooping = data.readInt() != 0;
                    setLooping(isLooping);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isLooping: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = isLooping();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getDataSource: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = getDataSource();
                    reply.writeNoException();
                    // writeString accepts null, so a session without a data source can answer with
                    // null.
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getOptionLong: {
                    data.enforceInterface(DESCRIPTOR);
                    int category = data.readInt();
                    // category is read before name, in the order the Proxy wrote them; the reverse
                    // order would misread the parcel.
                    String name = data.readString();
                    long result = getOptionLong(category, name);
                    reply.writeNoException();
                    reply.writeLong(result);
                    return true;
                }
                case TRANSACTION_setNativeLogLevel: {
                    data.enforceInterface(DESCRIPTOR);
                    int level = data.readInt();
                    setNativeLogLevel(level);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setPlaybackRate: {
                    data.enforceInterface(DESCRIPTOR);
                    // readFloat mirrors the Proxy's writeFloat, so the rate keeps its float value
                    // across processes.
                    float rate = data.readFloat();
                    setPlaybackRate(rate);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setAudioVolume: {
                    data.enforceInterface(DESCRIPTOR);
                    float volume = data.readFloat();
                    setAudioVolume(volume);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setAutoPlay: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean autoPlay = data.readInt() != 0;
                    setAutoPlay(autoPlay);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setHardRealTime: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean hardRealTime = data.readInt() != 0;
                    setHardRealTime(hardRealTime);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setOptionLong: {
                    data.enforceInterface(DESCRIPTOR);
                    int category = data.readInt();
                    String name = data.readString();
                    // The three reads follow the Proxy's write order of int, string and long;
                    // reading the long before the string would take the wrong bytes for both.
                    long value = data.readLong();
                    setOptionLong(category, name, value);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setOption: {
                    data.enforceInterface(DESCRIPTOR);
                    int category = data.readInt();
                    String name = data.readString();
                    // name is read before value, matching the Proxy's writes; swapping them would
                    // swap the option's name and value.
                    String value = data.readString();
                    setOption(category, name, value);
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Codes not handled above go to Binder.onTransact, which answers the standard
                    // system codes and returns false for unknown ones.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Stands in for a session living in another process: each method packs its arguments,
         * transacts with the remote binder using the matching code, and unpacks the reply.
         */
        private static class Proxy implements IMTMediaPlayerSession {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder itself, so handing this Proxy to another call passes
                // on the session's own binder.
                return remote;
            }

            @Override
            public void setMediaPlayerClient(IBinder client) throws RemoteException {
                // Both Parcels come from the pool and are recycled in the finally block, even when
                // transact throws a RemoteException.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The client goes across as a binder reference; the object itself stays in the
                    // caller's process.
                    data.writeStrongBinder(client);
                    remote.transact(TRANSACTION_setMediaPlayerClient, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setDataSource(String path) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Written after the token, in the same place the Stub reads the path.
                    data.writeString(path);
                    remote.transact(TRANSACTION_setDataSource, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void prepareAsync() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make this a two-way call, so it blocks until the session's
                    // prepareAsync has returned.
                    remote.transact(TRANSACTION_prepareAsync, data, reply, 0);
                    // Rethrows an exception that the session side wrote into the reply; otherwise
                    // it consumes the no-exception header.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void stop() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_stop, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void start() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_start, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void pause() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_pause, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getVideoWidth() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getVideoWidth, data, reply, 0);
                    reply.readException();
                    // Reads the int the Stub wrote after the header; the order of header and
                    // result must match on both sides.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getVideoHeight() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getVideoHeight, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getVideoSarDen() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getVideoSarDen, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getVideoSarNum() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getVideoSarNum, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isPlaying() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_isPlaying, data, reply, 0);
                    reply.readException();
                    // Any nonzero int reads as true; the Stub writes 1 or 0.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getPlayState() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getPlayState, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void seekTo(long where) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // writeLong matches the Stub's readLong for the seek target.
                    data.writeLong(where);
                    remote.transact(TRANSACTION_seekTo, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public long getCurrentPosition() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getCurrentPosition, data, reply, 0);
                    reply.readException();
                    // readLong matches the Stub's writeLong of the current position.
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public long getDuration() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getDuration, data, reply, 0);
                    reply.readException();
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void release() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Like every call here, this blocks until the session's release has returned
                    // and the reply has been read.
                    remote.transact(TRANSACTION_release, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void reset() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_reset, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setSurface(Surface surface) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Writes the flag the Stub reads: 1 followed by the Surface's contents, or 0
                    // alone for null.
                    if (surface != null) {
                        data.writeInt(1);
                        // The Surface is flattened into the request parcel with flags 0 and
                        // rebuilt on the other side by Surface.CREATOR.
                        surface.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_setSurface, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setScreenOnWhilePlaying(boolean screenOn) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(screenOn ? 1 : 0);
                    remote.transact(TRANSACTION_setScreenOnWhilePlaying, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setLooping(boolean isLooping) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(isLooping ? 1 : 0);
                    remote.transact(TRANSACTION_setLooping, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isLooping() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_isLooping, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getDataSource() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getDataSource, data, reply, 0);
                    reply.readException();
                    // readString returns null when the session wrote null.
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public long getOptionLong(int category, String name) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(category);
                    data.writeString(name);
                    remote.transact(TRANSACTION_getOptionLong, data, reply, 0);
                    reply.readException();
                    // Reads the long that the Stub wrote after the header.
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setNativeLogLevel(int level) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(level);
                    remote.transact(TRANSACTION_setNativeLogLevel, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setPlaybackRate(float rate) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The rate goes out as a float after the token, where the Stub's readFloat
                    // expects it.
                    data.writeFloat(rate);
                    remote.transact(TRANSACTION_setPlaybackRate, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setAudioVolume(float volume) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The volume crosses as a float, read back with readFloat on the other side.
                    data.writeFloat(volume);
                    remote.transact(TRANSACTION_setAudioVolume, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setAutoPlay(boolean autoPlay) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // autoPlay goes as 1 or 0; the Stub treats any nonzero int as true.
                    data.writeInt(autoPlay ? 1 : 0);
                    remote.transact(TRANSACTION_setAutoPlay, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setHardRealTime(boolean hardRealTime) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // hardRealTime is sent as an int, since booleans cross this interface as 1 or
                    // 0.
                    data.writeInt(hardRealTime ? 1 : 0);
                    remote.transact(TRANSACTION_setHardRealTime, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setOptionLong(int category, String name, long value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(category);
                    data.writeString(name);
                    // Writes int, string, long in this order; the Stub reads them back in exactly
                    // this order.
                    data.writeLong(value);
                    remote.transact(TRANSACTION_setOptionLong, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setOption(int category, String name, String value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(category);
                    data.writeString(name);
                    // name goes before value, the same order the Stub reads them.
                    data.writeString(value);
                    remote.transact(TRANSACTION_setOption, data, reply, 0);
                    // Returns normally only when the reply starts with the no-exception header; a
                    // remote exception is rethrown here.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
