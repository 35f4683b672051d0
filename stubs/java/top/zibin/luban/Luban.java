// Stand-in for top.zibin.luban.Luban (Luban 1.1.x image compression), which no registry serves.
// Compressing = decoding with a power-of-two sample size so the longer side is at most 1280 px and
// re-encoding as JPEG (quality 60) into the target dir (default: <external cache>/luban_disk_cache).
// Files no bigger than ignoreBy KB come back unchanged. launch() works on a background thread and
// calls the listener on the main thread: onStart once, then onSuccess or onError per file.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Luban {

    private static final String DEFAULT_DISK_CACHE_DIR = "luban_disk_cache";
    private static final int MAX_SIDE = 1280;

    private Luban() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {

        private final Context context;
        private final List<String> paths = new ArrayList<>();
        private String targetDir;
        private int leastCompressSize = 100;
        private OnCompressListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder load(File file) {
            paths.add(file.getAbsolutePath());
            return this;
        }

        public Builder load(String path) {
            paths.add(path);
            return this;
        }

        /**
         * Items may be File or String paths.
         */
        public <T> Builder load(List<T> list) {
            for (T t : list) {
                if (t instanceof File) {
                    load((File) t);
                } else if (t instanceof String) {
                    load((String) t);
                } else {
                    throw new IllegalArgumentException("Incoming data type exception, it must be String, File");
                }
            }
            return this;
        }

        public Builder ignoreBy(int size) {
            this.leastCompressSize = size;
            return this;
        }

        public Builder setTargetDir(String targetDir) {
            this.targetDir = targetDir;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Compresses every loaded file in the background; results reach the listener on the main thread.
         */
        public void launch() {
            Handler main = new Handler(Looper.getMainLooper());
            final List<String> work = new ArrayList<>(paths);
            // Each launch() starts its own thread, so two launches run at once; Luban 1.1.x queues
            // its work on AsyncTask's serial executor.
            new Thread(() -> {
                // Posted once for the whole batch; Luban 1.1.x sends onStart for each file before
                // compressing it.
                main.post(() -> {
                    if (listener != null) {
                        listener.onStart();
                    }
                });
                for (String path : work) {
                    try {
                        File out = compress(path);
                        main.post(() -> {
                            if (listener != null) {
                                listener.onSuccess(out);
                            }
                        });
                    } catch (Exception e) {
                        main.post(() -> {
                            if (listener != null) {
                                listener.onError(e);
                            }
                        });
                    }
                }
            }, "luban").start();
        }

        /**
         * Compresses the file at path on the calling thread.
         */
        public File get(String path) throws IOException {
            return compress(path);
        }

        /**
         * Compresses every loaded file on the calling thread.
         */
        public List<File> get() throws IOException {
            List<File> files = new ArrayList<>();
            for (String path : paths) {
                files.add(compress(path));
            }
            return files;
        }

        private File compress(String path) throws IOException {
            File source = new File(path);
            if (!source.isFile()) {
                throw new IOException("no such file: " + path);
            }
            if (source.length() <= leastCompressSize * 1024L) {
                return source;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sample = 1;
            while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                throw new IOException("not an image: " + path);
            }
            File dir = targetDir != null ? new File(targetDir) : defaultDir();
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            File out = new File(dir, System.currentTimeMillis() + "" + (int) (Math.random() * 1000) + ".jpg");
            try (OutputStream os = new FileOutputStream(out)) {
                // Always JPEG, and the image is not turned to its EXIF orientation; Luban 1.1.x
                // rotates JPEGs by that orientation and keeps PNG when setFocusAlpha is on.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, os);
            } finally {
                bitmap.recycle();
            }
            return out;
        }

        private File defaultDir() {
            File cache = context.getExternalCacheDir();
            // Falls back to the internal cache dir; Luban 1.1.x has no fallback when the external
            // cache dir is null.
            if (cache == null) {
                cache = context.getCacheDir();
            }
            return new File(cache, DEFAULT_DISK_CACHE_DIR);
        }
    }
}
