/*
 * Acts only on a tap while idle is true and serving is false. It clears idle, swaps the settings
 * form for the status layout, saves settings, starts the server, then shows the connect URLs both
 * in the status view and in a dialog. Clearing idle first makes further taps do nothing until idle
 * is set again.
 */
package com.seldetra.ebookconverter;

import android.view.View;

/**
 * Start button listener
 */
final class ShareWebStartClickListener implements View.OnClickListener {

    final viewExportShareWeb web;

    ShareWebStartClickListener(viewExportShareWeb web) {
        this.web = web;
    }

    @Override
    public final void onClick(View view) {
        // start server
        if (this.web.idle && !this.web.serving) {
            this.web.idle = false;

            // switch from the settings view to the status view
            try {
                this.web.rootLayout.removeView(this.web.formLayout);
            } catch (Exception e) {
            }
            try {
                this.web.rootLayout.addView(this.web.statusLayout);
            } catch (Exception e) {
            }

            this.web.saveSettings();
            this.web.startServer();

            // read port
            try {
                // The port is parsed after startServer has run. If the text is not a valid
                // integer, port keeps its earlier value, and that value goes into the URLs shown
                // below.
                this.web.port = Integer.parseInt(this.web.portInput.getText().toString());
            } catch (Exception e) {
            }

            // informational alert popup
            String urls = AppUtils.getServerUrls(this.web.port);
            this.web.showStatus("Connect using:\n" + urls);
            try {
                AppUtils.showMessageDialog(this.web, "Connect", "Connect using:\n\n" + urls);
            } catch (Exception e) {
            }
        }
    }
}
