package com.seldetra.ebookconverter;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Counts launches in the "apprater" preferences and, once due, shows a rate dialog with three
 * choices.
 */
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
        // Once dontshowagain is set, nothing is counted or shown again.
        if (!sharedPreferences.getBoolean("dontshowagain", false)) {
            SharedPreferences.Editor edit = sharedPreferences.edit();
            // launch_count rises by one on every run, including runs that show the dialog.
            long j3 = sharedPreferences.getLong("launch_count", 0) + 1;
            edit.putLong("launch_count", j3);
            Long valueOf = Long.valueOf(sharedPreferences.getLong("date_firstlaunch", 0));
            // Zero means no first launch has been recorded yet. This run's time becomes the start
            // of the delay.
            if (valueOf.longValue() == 0) {
                valueOf = Long.valueOf(System.currentTimeMillis());
                edit.putLong("date_firstlaunch", valueOf.longValue());
            }
            // Ask only from the second launch on and at least two days after the first one
            if (j3 >= 2 && System.currentTimeMillis() >= valueOf.longValue() + 172800000) {
                Dialog dialog = new Dialog(context);
                dialog.setTitle("Rate " + context.getResources().getString(R.string.app_name));
                ViewFactory viewFactory = holder.viewFactory;
                LinearLayout createVerticalLinearLayout = ViewFactory.createVerticalLinearLayout(context);
                ViewFactory viewFactory2 = holder.viewFactory;
                LinearLayout createVerticalLinearLayout2 = ViewFactory.createVerticalLinearLayout(context);
                ViewFactory viewFactory3 = holder.viewFactory;
                ScrollView createScrollView = ViewFactory.createScrollView(context);
                createScrollView.addView(createVerticalLinearLayout);
                createVerticalLinearLayout2.addView(createScrollView);
                TextView textView = new TextView(context);
                textView.setText("If you enjoy using " + context.getResources().getString(R.string.app_name) + ", please take a moment to rate it. Thanks for your support! For questions you can always contact us at support@mail.example");
                textView.setWidth(240);
                textView.setPadding(4, 0, 4, 10);
                createVerticalLinearLayout.addView(textView);
                Button button = new Button(context);
                button.setText("Rate " + context.getResources().getString(R.string.app_name));
                button.setOnClickListener(new RateAppClickListener(holder, context, dialog));
                createVerticalLinearLayout.addView(button);
                Button button2 = new Button(context);
                button2.setText("Remind me later");
                button2.setOnClickListener(new DismissDialogClickListener(holder, dialog));
                createVerticalLinearLayout.addView(button2);
                Button button3 = new Button(context);
                button3.setText("No, thanks");
                // This choice gets the same editor that this run commits below.
                button3.setOnClickListener(new DontShowAgainClickListener(holder, edit, dialog));
                createVerticalLinearLayout.addView(button3);
                dialog.setContentView(createVerticalLinearLayout2);
                dialog.show();
            }
            // Commits the counters whether or not the dialog was shown. commit writes
            // synchronously.
            edit.commit();
        }
    }
}
