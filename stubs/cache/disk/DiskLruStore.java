/* Stand-in for a disk LRU cache library (not served by any registry): written from this app's calls. It hands on
 * to Glide's DiskLruCache; entries are files, so streams are opened on the entry's files. */
package cache.disk;

import com.bumptech.glide.disklrucache.DiskLruCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/** A size-bounded cache of files in one directory, each entry holding valueCount values. */
public final class DiskLruStore {
    private final DiskLruCache cache;

    private DiskLruStore(DiskLruCache cache) {
        this.cache = cache;
    }

    /** Opens (or creates) the cache in directory; a new appVersion drops the old entries. */
    public static DiskLruStore open(File directory, int appVersion, int valueCount, long maxSize)
            throws IOException {
        return new DiskLruStore(DiskLruCache.open(directory, appVersion, valueCount, maxSize));
    }

    /** The committed entry for key, or null if there is none. */
    public Snapshot get(String key) throws IOException {
        DiskLruCache.Value value = cache.get(key);
        return value == null ? null : new Snapshot(value);
    }

    /** An editor for key, or null while another edit of key is in progress. */
    public Editor edit(String key) throws IOException {
        DiskLruCache.Editor editor = cache.edit(key);
        return editor == null ? null : new Editor(editor);
    }

    /** Writes the journal to disk. */
    public void flush() throws IOException {
        cache.flush();
    }

    /** Closes the journal; the store can't be used afterwards. */
    public void close() throws IOException {
        cache.close();
    }

    /** A committed entry. */
    public static final class Snapshot {
        private final DiskLruCache.Value value;

        private Snapshot(DiskLruCache.Value value) {
            this.value = value;
        }

        /** Reads value index; the stream is a FileInputStream on the entry's file. */
        public InputStream getInputStream(int index) throws IOException {
            return new FileInputStream(value.getFile(index));
        }
    }

    /** Writes one entry; commit() publishes it, abort() drops it. */
    public static final class Editor {
        private final DiskLruCache.Editor editor;
        private final List<OutputStream> streams = new ArrayList<>();

        private Editor(DiskLruCache.Editor editor) {
            this.editor = editor;
        }

        /** Writes value index into the editor's file for it. */
        public OutputStream newOutputStream(int index) throws IOException {
            OutputStream out = new FileOutputStream(editor.getFile(index));
            streams.add(out);
            return out;
        }

        public void commit() throws IOException {
            closeStreams();
            editor.commit();
        }

        public void abort() throws IOException {
            closeStreams();
            editor.abort();
        }

        /** Closes streams the caller left open, so their bytes are in the file before it is published. */
        private void closeStreams() {
            for (OutputStream out : streams) {
                try {
                    out.close();
                } catch (IOException ignored) {
                    // already closed or unusable: the file holds what was written
                }
            }
            streams.clear();
        }
    }
}
