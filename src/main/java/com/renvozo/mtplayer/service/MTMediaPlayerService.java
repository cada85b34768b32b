/*
 * Bound Android service whose binder gives each createPlayerSession() call a new
 * MTMediaPlayerSession, each with its own player. onBind returns that one binder for every intent.
 */
package com.renvozo.mtplayer.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.renvozo.mtplayer.aidl.IMTMediaPlayerService;
import com.renvozo.mtplayer.aidl.IMTMediaPlayerSession;

public class MTMediaPlayerService extends Service {

    private final IMTMediaPlayerService.Stub binder = new IMTMediaPlayerService.Stub() {
        @Override
        public IMTMediaPlayerSession createPlayerSession() throws RemoteException {
            return new MTMediaPlayerSession();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
