/*
 * Decides on each run whether to show a rate-the-app dialog, keeping its state in the "apprater"
 * preferences: a launch counter, the first-launch time and a "dontshowagain" flag. Each run that
 * gets past the flag check increments the counter and records the first launch once, and the
 * dialog appears from the second launch on once two days have passed. The dialog offers three
 * buttons wired to RateAppClickListener, DismissDialogClickListener and
 * DontShowAgainClickListener, which all receive the dialog and the holder; the last one also
 * receives the same editor this run writes to.
 */
package com.seldetra.ebookconverter;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

final class AppRaterRunnable implements Runnable {
    final viewStart startActivity;

    AppRaterRunnable(viewStart viewStart) {
        startActivity = viewStart;
    }

    @Override
    public final void run() {
        ViewFactoryHolder holder = startActivity.viewFactoryHolder;
        Context context = startActivity;
        SharedPreferences sharedPreferences = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        // Once "dontshowagain" is true, the counter and first-launch time stop changing and
        // nothing is shown.
        if (!sharedPreferences.getBoolean("dontshowagain", false)) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            long launchCount = sharedPreferences.getLong("launch_count", 0) + 1;
            editor.putLong("launch_count", launchCount);
            // A stored 0 means no first launch has been recorded, so the current time is written
            // once and kept on later runs.
            long firstLaunch = sharedPreferences.getLong("date_firstlaunch", 0);
            if (firstLaunch == 0) {
                firstLaunch = System.currentTimeMillis();
                editor.putLong("date_firstlaunch", firstLaunch);
            }
            // Ask only from the second launch on and at least two days after the first one
            if (launchCount >= 2 && System.currentTimeMillis() >= firstLaunch + 172800000) {
                Dialog dialog = new Dialog(context);
                dialog.setTitle("Rate " + context.getResources().getString(R.string.app_name));
                // The content layout sits inside a ScrollView inside container, so the text and
                // buttons can scroll when they do not fit; container becomes the dialog's content
                // view.
                LinearLayout content = ViewFactory.createVerticalLinearLayout(context);
                LinearLayout container = ViewFactory.createVerticalLinearLayout(context);
                ScrollView scrollView = ViewFactory.createScrollView(context);
                scrollView.addView(content);
                container.addView(scrollView);
                TextView textView = new TextView(context);
                textView.setText("If you enjoy using " + context.getResources().getString(R.string.app_name) + ", please take a moment to rate it. Thanks for your support! For questions you can always contact us at support@mail.example");
                textView.setWidth(240);
                textView.setPadding(4, 0, 4, 10);
                content.addView(textView);
                Button rateButton = new Button(context);
                rateButton.setText("Rate " + context.getResources().getString(R.string.app_name));
                rateButton.setOnClickListener(new RateAppClickListener(holder, context, dialog));
                content.addView(rateButton);
                Button laterButton = new Button(context);
                laterButton.setText("Remind me later");
                laterButton.setOnClickListener(new DismissDialogClickListener(holder, dialog));
                content.addView(laterButton);
                Button noThanksButton = new Button(context);
                noThanksButton.setText("No, thanks");
                noThanksButton.setOnClickListener(new DontShowAgainClickListener(holder, editor, dialog));
                content.addView(noThanksButton);
                dialog.setContentView(container);
                dialog.show();
            }
            // Commits whether or not the dialog was shown, so the counter persists. Because show()
            // does not block, this runs before any button is pressed. Example: the first run
            // stores 1 and the time and shows nothing; the second run stores 2 and shows the
            // dialog if 172800000 ms have passed.
            editor.commit();
        }
    }
}
