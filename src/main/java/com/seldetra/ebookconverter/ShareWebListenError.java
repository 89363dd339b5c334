/*
 * Posted to the UI thread when the listener loop fails. It clears serving, turns lastError into
 * errorMessage with AppUtils.buildErrorReport and passes it to stopServer; if the report can't be
 * built, the older errorMessage is passed instead.
 */
package com.seldetra.ebookconverter;

/**
 * Listener for errors during sharing by web server
 */
final class ShareWebListenError implements Runnable {

    final ShareWebListenerTask server;

    ShareWebListenError(ShareWebListenerTask server) {
        this.server = server;
    }

    @Override
    public final void run() {
        this.server.web.serving = false;

        try {
            this.server.web.errorMessage = AppUtils.buildErrorReport(this.server.web, this.server.web.lastError);
        } catch (Exception e) {
        }

        this.server.web.stopServer(this.server.web.errorMessage);
    }
}
