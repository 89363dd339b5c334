/*
 * After a 200 ms pause, accepts connections while serving is true and starts a
 * ShareWebClientThread for each one, so the loop keeps accepting while requests are handled. A
 * failed accept calls stopServer only while serving is still true; once serving is false, as after
 * a stop closes the socket, the loop ends quietly.
 */
package com.seldetra.ebookconverter;

import java.net.Socket;

/**
 * Task listening for and handling requests
 */
final class ShareWebListenerTask implements Runnable {

    final viewExportShareWeb web;

    ShareWebListenerTask(viewExportShareWeb web) {
        this.web = web;
    }

    @SuppressWarnings({"ThrowableResultOfMethodCallIgnored"})
    @Override
    public final void run() {
        // short pause before listening
        try {
            Thread.sleep(200L);
        } catch (Exception e) {
        }

        // loop to watch for new connections
        try {
            this.web.showStatus("Listening for connections...");
            while (this.web.serving) {
                try {
                    // this method is blocking
                    Socket socket = this.web.serverSocket.accept();
                    new ShareWebClientThread(this, socket).start();
                } catch (Exception e) {
                    if (this.web.serving) {
                        this.web.stopServer("Error accepting/binding socket: " + e.toString());
                    }
                }
            }

            // cleanup
            this.web.serving = false;
            this.web.showStatus("Listening stopped...");
        } catch (Exception e) {
            // Errors outside the loop body, such as one from showStatus, are stored here and
            // reported by ShareWebListenError on the UI thread.
            this.web.lastError = e;
            this.web.runOnUiThread(new ShareWebListenError(this));
        }
    }
}
