/*
 * Lists the contents of one folder in a ListView and builds a simple message dialog with an
 * opt-out checkbox. loadDirectory rebuilds two lists that stay index-aligned: paths holds the file
 * path for each row and rows holds that row's map of two text lines and an image, so index i in
 * one list describes row i in the other. The sort order is read from DataAll into sortOrder before
 * FileSortComparator, which is handed this instance, sorts the folder. Both methods use context,
 * which buildDialog stores, and loadDirectory also needs listView to be set first.
 */
package com.seldetra.ebookconverter;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FileBrowser {

    LinearLayout layout;
    ListView listView;
    TextView pathView;
    public EditText fileNameInput;
    Map row;
    public CheckBox dontShowAgain;
    ViewFactory viewFactory;
    FileUtils formatter;
    Context context;
    String title;
    /**
     * Path for each row of rows at the same index; when a '../' row is shown, the first entry is
     * the parent folder.
     */
    public List paths;
    public String rootDir;
    public String currentDir;
    String rootPath;
    /**
     * Name suffixes a file must end with to be listed; null lists every file. The match is
     * case-sensitive, so '.TXT' does not match '.txt'.
     */
    String[] extensions;
    String fileName;
    boolean showThumbnails;
    TextView pathLabel;
    /**
     * Row maps with keys line1, line2 and img, fed to the list adapter; rebuilt on every
     * loadDirectory call.
     */
    List rows;
    String sortOrder;

    public FileBrowser() {
        this.viewFactory = new ViewFactory();
        this.formatter = new FileUtils();
        this.context = null;
        this.title = "";
        this.paths = null;
        this.rootDir = "/";
        this.currentDir = "/";
        this.extensions = null;
        this.fileName = "";
        this.showThumbnails = false;
        this.pathLabel = null;
        this.rows = null;
        this.sortOrder = "";
    }

    /**
     * Stores context for later loadDirectory calls and returns the builder without showing it, so
     * the caller adds buttons and shows it. The checkbox is kept in dontShowAgain so its state can
     * still be read after the dialog closes.
     */
    public final AlertDialog.Builder buildDialog(Context context, String title, String message) {
        this.context = context;
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setTitle(title);
        LinearLayout content = new LinearLayout(this.context);
        content.setOrientation(LinearLayout.VERTICAL);
        LinearLayout container = new LinearLayout(this.context);
        container.setOrientation(LinearLayout.VERTICAL);
        ScrollView scrollView = new ScrollView(this.context);
        TextView messageView = new TextView(this.context);
        messageView.setText(message);
        content.addView(messageView);
        this.dontShowAgain = this.viewFactory.createCheckBox(this.context, "Don't show again.", false);
        content.addView(this.dontShowAgain);
        scrollView.addView(content);
        container.addView(scrollView);
        builder.setView(container);
        return builder;
    }

    public final void loadDirectory(String directory) {
        this.currentDir = directory;
        // Thumbnails are used only when DataAll's thumbnailsEnabled is set. Otherwise image files get
        // a type icon.
        this.showThumbnails = DataAll.getInstance().thumbnailsEnabled;
        if (this.pathLabel != null) {
            this.pathLabel.setText(this.currentDir);
        }

        // Fresh lists on each call, so nothing from the previous folder remains.
        this.paths = new ArrayList();
        this.rows = new ArrayList();
        File dir = new File(this.currentDir);
        File[] files = dir.listFiles();
        // A folder that cannot be listed, or no longer exists, shows as empty.
        if (files == null) files = new File[0];
        this.sortOrder = DataAll.getInstance().getSortName();
        Arrays.sort(files, new FileSortComparator(this));
        // Only the exact path '/' gets no parent row. For '/data/books' the first row is '../' and
        // its path is '/data'.
        if (!this.currentDir.equals("/")) {
            this.paths.add(dir.getParent());
            this.row = new HashMap();
            this.row.put("line1", "../");
            this.row.put("line2", "go one folder up");
            this.row.put("img", android.R.drawable.ic_menu_revert);
            this.rows.add(this.row);
        }

        String dateSuffix;
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            if (file.isDirectory()) {
                this.paths.add(file.getPath());
                this.row = new HashMap();
                this.row.put("line1", new StringBuilder(String.valueOf(file.getName())).append("/").toString());

                dateSuffix = " (" + (new SimpleDateFormat("yyyy-MM-dd")).format(file.lastModified()) + ")";
                String countText = "-";
                // Counts direct children: exactly one gives '1 file', while zero or more than one
                // gives 'N files'. If the folder can't be listed, the exception is caught and '-'
                // stays.
                try {
                    File[] children = (new File(file.getPath())).listFiles();

                    if (children.length == 1) {
                        countText = (new StringBuilder(String.valueOf(children.length))).append(" file").toString();
                    } else {
                        countText = (new StringBuilder(String.valueOf(children.length))).append(" files").toString();
                    }
                } catch (Exception e) {
                }

                // Second line joins the count text and the date suffix, giving '3 files' followed
                // by the yyyy-MM-dd date in parentheses.
                this.row.put("line2", (new StringBuilder(String.valueOf(countText))).append(dateSuffix).toString());
                this.row.put("img", AppUtils.getFileIconResource("folder"));
                this.rows.add(this.row);
            } else {
                String name = file.getName();
                if (this.extensions != null) {
                    for (int j = 0; j < this.extensions.length; j++) {
                        // The first matching suffix adds the row, and the break ends the scan, so
                        // a name that matches two suffixes, such as '.gz' and '.tar.gz', is listed
                        // once.
                        if (file.getName().endsWith(this.extensions[j])) {
                            this.paths.add(file.getPath());
                            this.row = new HashMap();
                            this.row.put("line1", name);

                            dateSuffix = " (" + (new SimpleDateFormat("yyyy-MM-dd")).format(file.lastModified()) + ")";
                            this.row.put("line2", (new StringBuilder(String.valueOf(FileUtils.formatSize(file.length())))).append(dateSuffix).toString());
                            // Thumbnails are loaded only for these lower-case image suffixes. A
                            // name ending in '.JPG' gets its icon from getFileIconResource
                            // instead.
                            if ((name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".bmp") || name.endsWith(".tiff") || name.endsWith(".gif")) && this.showThumbnails) {
                                this.row.put("img", AppUtils.loadThumbnail((new StringBuilder(String.valueOf(this.currentDir))).append("/").append(name).toString()));
                            } else {
                                this.row.put("img", AppUtils.getFileIconResource(name));
                            }

                            this.rows.add(this.row);
                            break;
                        }
                    }
                } else {
                    // With no suffix filter, every non-folder entry is listed with the same row
                    // layout as a matched file.
                    this.paths.add(file.getPath());
                    this.row = new HashMap();
                    this.row.put("line1", name);

                    dateSuffix = " (" + (new SimpleDateFormat("yyyy-MM-dd")).format(file.lastModified()) + ")";
                    this.row.put("line2", (new StringBuilder(String.valueOf(FileUtils.formatSize(file.length())))).append(dateSuffix).toString());
                    if ((name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".bmp") || name.endsWith(".tiff") || name.endsWith(".gif")) && this.showThumbnails) {
                        this.row.put("img", AppUtils.loadThumbnail((new StringBuilder(String.valueOf(this.currentDir))).append("/").append(name).toString()));
                    } else {
                        this.row.put("img", AppUtils.getFileIconResource(name));
                    }

                    this.rows.add(this.row);
                }
            }
        }

        // The key array and the id array pair by position: line1 goes to text1, line2 to text2 and
        // img to img.
        SimpleAdapter adapter = new SimpleAdapter(this.context, this.rows, R.layout.list1, new String[]{"line1", "line2", "img"}, new int[]{R.id.text1, R.id.text2, R.id.img});
        // The img value is either an icon resource id or whatever loadThumbnail returns.
        // BitmapViewBinder, given this instance, is set to bind these values.
        adapter.setViewBinder(new BitmapViewBinder(this));
        this.listView.setAdapter(adapter);
    }
}
