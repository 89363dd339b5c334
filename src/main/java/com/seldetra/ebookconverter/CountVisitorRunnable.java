/*
 * Sends device details as form fields to a remote counting endpoint and reacts to its JSON reply.
 * The "status" field chooses the outcome: "errquit" stores "message" in lastError and shows
 * CountInfoDialogRunnable, "err" stores it and shows InfoRunnable, and anything else shows
 * nothing. Dialogs are posted through runOnUiThread, and lastError is written before each post so
 * the runnable reads the new message.
 */
package com.seldetra.ebookconverter;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

final class CountVisitorRunnable implements Runnable {
    final viewStart startActivity;

    CountVisitorRunnable(viewStart viewStart) {
        startActivity = viewStart;
    }

    @Override
    public final void run() {
        // Any exception, including a failed request or a missing "status" or "message" key, ends
        // the run with no message.
        try {
            ArrayList arrayList = new ArrayList(2);
            for (Map.Entry entry : (Set<Map.Entry>) AppUtils.collectDeviceInfo(startActivity).entrySet()) {
                arrayList.add(new BasicNameValuePair((String) entry.getKey(), (String) entry.getValue()));
            }
            String response = HttpRequestHelper.post(arrayList, "https://www.counter.example/ext_api/android/countv1_efh34/count1.html", new DefaultHttpClient());
            JSONObject jSONObject = null;
            // A reply that is not a JSON object leaves jSONObject null, so nothing further
            // happens.
            try {
                jSONObject = new JSONObject(response);
            } catch (Exception e) {
            }
            if (jSONObject != null) {
                if (jSONObject.getString("status").equals("errquit")) {
                    startActivity.lastError = jSONObject.getString("message");
                    startActivity.runOnUiThread(new CountInfoDialogRunnable(this));
                } else if (jSONObject.getString("status").equals("err")) {
                    startActivity.lastError = jSONObject.getString("message");
                    startActivity.runOnUiThread(new InfoRunnable(this));
                } else {
                    jSONObject.getString("status").equals("ok");
                }
            }
        } catch (Exception e2) {
        }
    }
}
