// Stand-in for Google sign-in. A sign-in result is an Intent carrying the chosen account's id
// token and photo URL as extras; a result without an account fails with ApiException.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    // the status code of a sign-in that ended without an account
    private static final int SIGN_IN_CANCELLED = 12501;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra("idToken") == null) {
            return new Task<>(null, new ApiException(SIGN_IN_CANCELLED));
        }
        String photoUrl = data.getStringExtra("photoUrl");
        Uri photo = photoUrl == null ? null : Uri.parse(photoUrl);
        return new Task<>(new GoogleSignInAccount(data.getStringExtra("idToken"), photo), null);
    }

    /**
     * The result of choosing the account with this email; its id token is "idtoken:" + email,
     * which the server replacement reads as the account's name.
     */
    public static Intent resultFor(String email, String photoUrl) {
        Intent data = new Intent();
        data.putExtra("idToken", "idtoken:" + email);
        data.putExtra("photoUrl", photoUrl);
        return data;
    }
}
