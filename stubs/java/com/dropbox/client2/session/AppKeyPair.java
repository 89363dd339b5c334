// Stand-in for the Dropbox Android SDK (a sign-in and storage service not rebuilt here).
package com.dropbox.client2.session;

/** The app's key and secret; the stand-in signs nobody in, so it does not keep them. */
public class AppKeyPair {
    public AppKeyPair(String key, String secret) {
    }
}
