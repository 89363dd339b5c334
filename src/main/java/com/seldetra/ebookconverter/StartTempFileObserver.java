/*
 * Keeps soundsFileNames in step with the watched folder: names that are created or moved in are
 * added and deleted names are removed, with any ".tmp" suffix dropped first.
 */
package com.seldetra.ebookconverter;

import android.os.FileObserver;

final class StartTempFileObserver extends FileObserver {
    final viewStart startActivity;

    StartTempFileObserver(viewStart viewStart, String str) {
        super(str);
        startActivity = viewStart;
    }

    // ".tmp" suffixes are stripped
    @Override
    public final void onEvent(int i, String str) {
        if (i == FileObserver.CREATE || i == FileObserver.MOVED_TO) {
            if (str != null) {
                if (str.endsWith(".tmp")) {
                    // Example: "a.amr.tmp" becomes "a.amr", so a temporary file and its final name
                    // map to one entry. A Vector can hold that name twice, and remove drops only
                    // the first copy.
                    str = str.substring(0, str.length() - 4);
                }
                startActivity.soundsFileNames.add(str);
            }
        } else if (i == FileObserver.DELETE && str != null) {
            if (str.endsWith(".tmp")) {
                str = str.substring(0, str.length() - 4);
            }
            if (startActivity.soundsFileNames.contains(str)) {
                startActivity.soundsFileNames.remove(str);
            }
        }
    }
}
