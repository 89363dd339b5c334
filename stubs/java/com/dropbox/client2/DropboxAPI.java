// Stand-in for the Dropbox Android SDK (a sign-in and storage service not rebuilt here).
package com.dropbox.client2;

import com.dropbox.client2.session.Session;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Keeps the "Dropbox" in a local folder: the Java system property "dropbox.stub.dir", by default
 * a "dropbox" folder under java.io.tmpdir. A remote path such as "/Books/a.epub" is that file
 * under the folder.
 */
public class DropboxAPI {
    private final Session session;

    public DropboxAPI(Session session) {
        this.session = session;
    }

    public Session getSession() {
        return session;
    }

    static File localFile(String path) {
        String root = System.getProperty("dropbox.stub.dir", new File(System.getProperty("java.io.tmpdir"), "dropbox").getPath());
        return new File(root, path);
    }

    /** Metadata of the file at path; FileNotFoundException when there is none. */
    public Entry metadata(String path, int fileLimit, String hash, boolean list, String rev) throws IOException {
        File file = localFile(path);
        if (!file.isFile()) throw new FileNotFoundException("Not found: " + path);
        Entry entry = new Entry();
        entry.bytes = file.length();
        return entry;
    }

    /** A request that, on upload(), stores the stream's bytes at path, replacing any file there. */
    public UploadRequest putFileOverwriteRequest(String path, InputStream is, long length, ProgressListener listener) {
        return new UploadRequest(localFile(path), is, length, listener);
    }

    public static class Entry {
        public long bytes;
    }

    public static class UploadRequest {
        private final File target;
        private final InputStream in;
        private final long length;
        private final ProgressListener listener;
        private volatile boolean aborted;

        UploadRequest(File target, InputStream in, long length, ProgressListener listener) {
            this.target = target;
            this.in = in;
            this.length = length;
            this.listener = listener;
        }

        /** Stops a running upload(); the partial copy is dropped and the earlier file stays. */
        public void abort() {
            aborted = true;
        }

        /** Copies the stream into a part file beside the target and then puts it in the target's place. */
        public Entry upload() throws IOException {
            target.getParentFile().mkdirs();
            File part = new File(target.getPath() + ".part");
            long sent = 0;
            try (OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int n;
                while (!aborted && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    sent += n;
                    if (listener != null) listener.onProgress(sent, length);
                }
            } catch (IOException e) {
                part.delete();
                throw e;
            }
            if (aborted) {
                part.delete();
                throw new IOException("Upload aborted");
            }
            if (!part.renameTo(target)) {
                part.delete();
                throw new IOException("Cannot store " + target);
            }
            Entry entry = new Entry();
            entry.bytes = sent;
            return entry;
        }
    }
}
