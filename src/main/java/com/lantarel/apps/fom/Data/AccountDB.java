/*
 * Stores, reads and clears string values in one private SharedPreferences file, keyed by
 * caller-chosen names. Writes use commit, so they are persisted synchronously before the method
 * returns.
 */
package com.lantarel.apps.fom.Data;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

public class AccountDB {
	public static final String CREDENTIAL_PREF = "user_fom_";

    public static void saveUserAuth(ContextWrapper context, String credential, String s) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CREDENTIAL_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Writing a key that already exists replaces its previous value.
        editor.putString(credential, s);
        editor.commit();
    }

    public static void clearUserAuth(ContextWrapper context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CREDENTIAL_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // clear() removes every key in this preference file, not just one credential.
        editor.clear();
        editor.commit();
    }

    public static String loadUserAuth(ContextWrapper context, String credential) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(CREDENTIAL_PREF, Context.MODE_PRIVATE);
        // A key that was never saved, or was removed by clearUserAuth, reads back as an empty
        // string, never null.
        return sharedPreferences.getString(credential, "");
    }
}
