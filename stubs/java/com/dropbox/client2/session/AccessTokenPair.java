// Stand-in for the Dropbox Android SDK (a sign-in and storage service not rebuilt here).
package com.dropbox.client2.session;

/** The access token of a signed-in session. */
public class AccessTokenPair {
    public final String key;
    public final String secret;

    public AccessTokenPair(String key, String secret) {
        this.key = key;
        this.secret = secret;
    }
}
