// Stand-in for the Dropbox Android SDK (a sign-in and storage service not rebuilt here).
package com.dropbox.client2.android;

import android.content.Context;

import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session;

import java.util.UUID;

/**
 * Session with a plain stand-in sign-in: startAuthentication opens no sign-in screen, it marks the
 * authentication as succeeded at once and hands out a fresh token pair, which finishAuthentication
 * then takes over (as the SDK does when its sign-in screen returns and the activity resumes).
 */
public class AndroidAuthSession implements Session {
    private AccessTokenPair accessTokenPair;
    private AccessTokenPair pendingTokens;

    public AndroidAuthSession(AppKeyPair appKeyPair, AccessType accessType) {
    }

    public AndroidAuthSession(AppKeyPair appKeyPair, AccessType accessType, AccessTokenPair accessTokenPair) {
        this.accessTokenPair = accessTokenPair;
    }

    public void startAuthentication(Context context) {
        pendingTokens = new AccessTokenPair(UUID.randomUUID().toString(), UUID.randomUUID().toString());
    }

    public boolean authenticationSuccessful() {
        return pendingTokens != null;
    }

    /** Takes over the tokens of the finished sign-in; throws IllegalStateException when none is pending. */
    public void finishAuthentication() {
        if (pendingTokens == null) throw new IllegalStateException("no authentication in progress");
        accessTokenPair = pendingTokens;
        pendingTokens = null;
    }

    public AccessTokenPair getAccessTokenPair() {
        return accessTokenPair;
    }
}
