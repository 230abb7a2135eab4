/*
 * Keeps plain text files in the app's cache directory. saveToCache appends a line to a named file,
 * readCacheFile returns its whole contents, hasCacheFile checks that it exists, and
 * housekeepCacheFiles deletes other files whose names contain a given prefix. Writes append rather
 * than replace, so repeated saves to the same name pile up lines until the file is deleted.
 */
package app.bingo.calc;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;

/**
 * File cache for storing raw text data in the application's cache directory.
 */
public class TextFileCache {
    /**
     * Creates missing parent folders, then appends content plus a newline. Returns false only when
     * opening or writing fails; an error while closing is ignored.
     */
    public static boolean appendLine(File cacheFile, String content) {
        FileWriter wr = null;
        boolean appendSuccess = true;

        // ensure files directory exists
        File parentFolder = cacheFile.getParentFile();
        if (!parentFolder.exists()) {
            parentFolder.mkdirs();
        }

        try {
            wr = new FileWriter(cacheFile, true);
            wr.write(content + "\n");
            wr.flush();
        } catch (Exception e) {
            AppLog.errorWithException("_appendTextFile error", e);
            appendSuccess = false;
        } finally {
            try {
                if (wr != null) {
                    wr.close();
                }
            } catch (Exception e2) {
            }
        }
        return appendSuccess;
    }

    /**
     * Returns null when the file is missing or a read fails. Each line is rejoined with "\n", so
     * "\r\n" endings become "\n" and a last line without a newline gains one.
     */
    private static String readText(File cacheFile) {
        String ret = null;
        if (!cacheFile.exists()) {
            return ret;
        }

        FileReader fileReader = null;
        BufferedReader bufferedReader = null;

        try {
            fileReader = new FileReader(cacheFile);
            bufferedReader = new BufferedReader(fileReader);
            StringBuffer strBuffer = new StringBuffer();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                strBuffer.append(line + "\n");
            }
            ret = strBuffer.toString();
        } catch (Exception e) {
            AppLog.errorWithException("_readTextFile error", e);
        } finally {
            try {
                if (bufferedReader != null)
                    bufferedReader.close();
            } catch (Exception e) {
            }
            try {
                if (fileReader != null)
                    fileReader.close();
            } catch (Exception e) {
            }

        }

        return ret;
    }

    public static boolean saveToCache(Context context, String fileName,
                                      String content) {
        // fileName is resolved against getCacheDir(), which the system may clear when storage runs
        // low.
        File cacheFile = new File(context.getCacheDir(), fileName);
        return appendLine(cacheFile, content);
    }

    public static boolean housekeepCacheFiles(Context context,
                                              final String prefix, final String keepFileName) {
        boolean housekeepSuccess = false;
        File cacheDir = context.getCacheDir();
        // Returns false when the cache directory is absent, before anything is listed.
        if (!cacheDir.exists()) {
            return housekeepSuccess;
        }
        try {
            File[] files = cacheDir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    // Matches the prefix anywhere in the name, not only at its start.
                    return (name.indexOf(prefix) > -1);
                }
            });
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    File logFile = files[i];
                    if (keepFileName.equals(logFile.getName())) {
                        continue;
                    }
                    // The result of delete is not checked; the success flag below only means the
                    // loop finished without an exception.
                    logFile.delete();
                }
            }
            housekeepSuccess = true;
        } catch (Exception e) {
            AppLog.errorWithException("housekeepCacheFile error", e);
        }
        return housekeepSuccess;
    }

    public static boolean hasCacheFile(Context context, String fileName) {
        File cacheFile = new File(context.getCacheDir(), fileName);
        return cacheFile.exists();
    }

    public static String readCacheFile(Context context, String fileName) {
        File cacheFile = new File(context.getCacheDir(), fileName);
        return readText(cacheFile);
    }

}
