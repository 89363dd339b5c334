// Stand-in for the Dropbox Android SDK (a sign-in and storage service not rebuilt here).
package com.dropbox.client2.session;

/** A Dropbox session; DropboxAPI.getSession() returns it. */
public interface Session {
    enum AccessType { DROPBOX }
}
