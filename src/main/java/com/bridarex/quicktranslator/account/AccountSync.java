/*
 * Registers the app's sync account of ACCOUNT_TYPE, marks it syncable with automatic sync on
 * AUTHORITY and schedules a periodic sync every hour, so the system keeps waking the app.
 */
package com.bridarex.quicktranslator.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;

/**
 * The app's sync account. Android keeps a process with a periodically syncing account alive.
 */
public class AccountSync {
    public static final String ACCOUNT_TYPE = "com.bridarex.quicktranslator.account";
    public static final String AUTHORITY = "com.bridarex.quicktranslator.sync";
    /**
     * One hour in seconds, 60 * 60 = 3600, the unit addPeriodicSync takes.
     */
    private static final long SYNC_PERIOD_SECONDS = 60 * 60;

    public static void setupSyncAccount(Context context) {
        Account account = new Account("Quick Translator", ACCOUNT_TYPE);
        AccountManager accountManager = AccountManager.get(context);
        // addAccountExplicitly returns false when the account already exists, so repeated calls
        // skip the sync setup instead of registering it again.
        if (accountManager.addAccountExplicitly(account, null, null)) {
            ContentResolver.setIsSyncable(account, AUTHORITY, 1);
            ContentResolver.setSyncAutomatically(account, AUTHORITY, true);
            ContentResolver.addPeriodicSync(account, AUTHORITY, new Bundle(), SYNC_PERIOD_SECONDS);
        }
    }
}
