/*
 * Gives the sync framework the binder of one SyncAdapter, built in onCreate from the application
 * context. Its onPerformSync is empty, so each periodic sync that AccountSync schedules only
 * brings the app's process up and returns at once.
 */
package com.bridarex.quicktranslator.account;

import android.accounts.Account;
import android.app.Service;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.IBinder;

/**
 * The sync adapter of the sync account. A sync only wakes the app; there is no data to sync.
 */
public class SyncService extends Service {
    private SyncAdapter syncAdapter;

    @Override
    public void onCreate() {
        syncAdapter = new SyncAdapter(getApplicationContext());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return syncAdapter.getSyncAdapterBinder();
    }

    static class SyncAdapter extends AbstractThreadedSyncAdapter {
        SyncAdapter(Context context) {
            // true lets the adapter handle initialize requests itself by marking the account
            // syncable.
            super(context, true);
        }

        /**
         * No work and no errors recorded in syncResult, so every sync ends as a success.
         */
        @Override
        public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider,
                                  SyncResult syncResult) {
        }
    }
}
