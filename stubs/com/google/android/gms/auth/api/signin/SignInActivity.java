// Stand-in for Google's sign-in screen: signs in the device's account (one id per install) and
// returns it as its result.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.UUID;

public class SignInActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences store = GoogleSignIn.store(this);
        String id = store.getString("device_account", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
        }
        store.edit().putString("device_account", id).putString("account", id).commit();
        setResult(RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT_ID, id));
        finish();
    }
}
