/*
 * One thread per accepted connection hands its socket to viewExportShareWeb.handleRequest, so a
 * slow client does not hold up the accept loop.
 */
package com.seldetra.ebookconverter;

import java.net.Socket;

final class ShareWebClientThread extends Thread {

    final ShareWebListenerTask server;
    private final Socket socket;

    ShareWebClientThread(ShareWebListenerTask server, Socket socket) {
        this.server = server;
        this.socket = socket;
    }

    @Override
    public final void run() {
        // calls the server. The server handles the request.
        this.server.web.handleRequest(this.socket);
    }
}
