/*
 * Orders File objects for FileBrowser by its sortOrder value, which is read on every compare, so a
 * change takes effect at the next sort.
 */
package com.seldetra.ebookconverter;

import java.io.File;
import java.util.Comparator;

final class FileSortComparator implements Comparator {
    final FileBrowser fileBrowser;

    FileSortComparator(FileBrowser fileBrowser2) {
        fileBrowser = fileBrowser2;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        File file = (File) obj;
        File file2 = (File) obj2;
        if (fileBrowser.sortOrder.equals("dateasc")) {
            // Compares the decimal text of the two lastModified values with String.compareTo; the
            // descending cases swap the operands.
            return String.valueOf(file.lastModified()).compareTo(String.valueOf(file2.lastModified()));
        } else if (fileBrowser.sortOrder.equals("datedesc")) {
            return String.valueOf(file2.lastModified()).compareTo(String.valueOf(file.lastModified()));
        } else if (fileBrowser.sortOrder.equals("nameasc")) {
            // Names are lower-cased first, so case does not affect the order.
            return String.valueOf(file.getName().toLowerCase()).compareTo(String.valueOf(file2.getName().toLowerCase()));
        } else if (fileBrowser.sortOrder.equals("namedesc")) {
            return String.valueOf(file2.getName().toLowerCase()).compareTo(String.valueOf(file.getName().toLowerCase()));
        } else {
            // Any other sortOrder sorts like "datedesc"; a null sortOrder would throw on equals.
            return String.valueOf(file2.lastModified()).compareTo(String.valueOf(file.lastModified()));
        }
    }
}
