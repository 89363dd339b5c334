/*
 * Runs the first network step of a conversion. It posts the device information gathered by the
 * owner to the server, parses the JSON reply and stores its data object as owner.locations. It
 * then hands off to UploadAndConvertTask or FetchAndConvertTask, depending on the reply's
 * useserver value. The HTTP client it creates is kept on the owner so CancelConvertClickListener
 * can shut it down. Each failure path hides the progress and shows an error, while a user cancel,
 * seen through owner.running, ends quietly.
 */
package com.seldetra.ebookconverter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.NameValuePair;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

final class DownloadLocationsRunnable implements Runnable {

    final viewConvertStart owner;

    DownloadLocationsRunnable(viewConvertStart start) {
        owner = start;
    }

    public final void run() {

        try {
            owner.setStatus("Downloading locations...");

            // post parameters
            List<NameValuePair> posts = new ArrayList<NameValuePair>(2);
            // Each key-value pair from collectDeviceInfo becomes one form field; the list's
            // initial capacity of 2 only sizes its array and does not limit the count.
            Map<String, String> postmap = owner.collectDeviceInfo(owner);
            Iterator<Entry<String, String>> iterator = postmap.entrySet().iterator();
            while (iterator.hasNext()) {
                Entry<String, String> e = iterator.next();
                posts.add(new BasicNameValuePair(e.getKey(), e.getValue()));
            }

            // A new client is made for each run and stored before the request, so a cancel during
            // the post can shut down its connections.
            owner.httpClient = new DefaultHttpClient();
            String replyText = HttpRequestHelper.post(posts, "https://www.converter.example/ext_api/android/" + owner.getResources().getString(R.string.web_unique) + "/data_locations.html", owner.httpClient);

            JSONObject reply;
            // A reply that cannot be parsed leaves reply null, which the check below treats as a
            // missing internet connection.
            try {
                reply = new JSONObject(replyText);
            } catch (Exception e) {
                reply = null;
            }

            // Checked after the request, so a cancel made while the request was in flight just
            // hides the progress instead of showing errors.
            if (!owner.running) {
                owner.hideProgress();
                return;
            }


            // A status of errquit goes to showFatalError and any status other than ok goes to
            // showError, each with the server's message.
            if (reply == null) {
                owner.setStatus("Error...");
                owner.hideProgress();
                owner.showErrorNotification();
                owner.showError("We could not detect an internet connection. Please connect your device to the internet and try again or contact us at support@converter.example. Code GYS82.");
                return;
            } else if (reply.getString("status").equals("errquit")) {
                owner.setStatus("Error...");
                owner.hideProgress();
                owner.showErrorNotification();
                owner.showFatalError(reply.getString("message"));
                return;
            } else if (!reply.getString("status").equals("ok")) {
                owner.setStatus("Error...");
                owner.hideProgress();
                owner.showErrorNotification();
                owner.showError(reply.getString("message"));
                return;
            } else {
                owner.locations = reply.getJSONObject("data");
            }


            // pick the conversion server
            if (reply.getString("useserver").equals("ICA")) {
                // Only a useserver value equal to the literal tested above takes the upload path;
                // any other value fetches, and a missing key throws into the catch below.
                new UploadAndConvertTask(owner).uploadAndConvert();
                return;
            } else {
                new FetchAndConvertTask(owner).fetchAndConvert();
                return;
            }



        } catch (Exception ex) {
            // Any exception, including a missing JSON key, ends with its message shown in an error
            // dialog.
            owner.hideProgress();
            owner.showError("Error: " + ex.getMessage());
        }
    }
}
