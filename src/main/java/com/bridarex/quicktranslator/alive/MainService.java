package com.bridarex.quicktranslator.alive;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * A started service that Android restarts when it is killed, keeping the app's process alive.
 */
public class MainService extends Service {

    public static void startMainService(Context context) {
        context.startService(new Intent(context, MainService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
