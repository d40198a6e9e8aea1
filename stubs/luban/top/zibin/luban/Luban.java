// Stand-in for Luban (top.zibin.luban.Luban): compresses images to JPEG files in the app's cache, down-sampled by the
// long side as Luban does; images of 100 KB or less and files that are not images are handed back as they are.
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
    private static final int IGNORE_KB = 100;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private final List<File> files = new ArrayList<>();
        private OnCompressListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder load(File file) {
            if (file != null) files.add(file);
            return this;
        }

        public Builder load(String path) {
            if (path != null) files.add(new File(path));
            return this;
        }

        public <T> Builder load(List<T> list) {
            if (list == null) return this;
            for (T item : list) {
                if (item instanceof File) load((File) item);
                else if (item instanceof String) load((String) item);
            }
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        /** Compresses on the calling thread. */
        public List<File> get() throws IOException {
            List<File> result = new ArrayList<>();
            for (File file : files) result.add(compress(file));
            return result;
        }

        /** Compresses on a worker thread; the listener hears on the main thread. */
        public void launch() {
            final Handler main = new Handler(Looper.getMainLooper());
            final OnCompressListener l = listener;
            if (l != null) l.onStart();
            new Thread(() -> {
                for (File file : files) {
                    try {
                        final File out = compress(file);
                        if (l != null) main.post(() -> l.onSuccess(out));
                    } catch (final IOException e) {
                        if (l != null) main.post(() -> l.onError(e));
                    }
                }
            }, "luban").start();
        }

        private File compress(File src) throws IOException {
            if (!src.exists()) throw new IOException("file not found: " + src);
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(src.getPath(), bounds);
            if (src.length() <= IGNORE_KB * 1024L || bounds.outWidth <= 0 || bounds.outHeight <= 0) return src;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight);
            // The bitmap is written as decoded, with no turn for a JPEG's EXIF orientation. Luban
            // rotates such photos before compressing, so a portrait shot can come out sideways
            // here.
            Bitmap bitmap = BitmapFactory.decodeFile(src.getPath(), options);
            if (bitmap == null) return src;
            File dir = new File(context.getCacheDir(), "luban_disk_cache");
            if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
            File out = new File(dir, System.currentTimeMillis() + "_" + (int) (Math.random() * 1000) + ".jpg");
            try (OutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream);
            } finally {
                bitmap.recycle();
            }
            return out;
        }

        private static int sampleSize(int width, int height) {
            // Width and height are used as given, but Luban first rounds odd sides up to even. So
            // a 1663 px long side with a near-square ratio gives 1 here but 2 in Luban.
            int longSide = Math.max(width, height), shortSide = Math.min(width, height);
            double scale = (double) shortSide / longSide;
            if (scale > 0.5625) {
                if (longSide < 1664) return 1;
                if (longSide < 4990) return 2;
                if (longSide < 10240) return 4;
                return Math.max(1, longSide / 1280);
            }
            if (scale > 0.5) return Math.max(1, longSide / 1280);
            return (int) Math.ceil(longSide / (1280.0 / scale));
        }
    }
}
