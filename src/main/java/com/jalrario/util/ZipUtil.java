/*
 * Extracts every entry of a zip archive under a destination directory, streaming each file entry
 * through one shared buffer; it stops and returns false at the first entry whose path resolves
 * outside that directory, or on any I/O error.
 */
package com.jalrario.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压zip文件。
 */
public class ZipUtil {

    /**
     * 把zipFile中的全部条目解压到destDir（同名文件被覆盖）。
     *
     * @return 全部解压成功返回true
     */
    public static boolean unzip(File zipFile, String destDir) {
        File dest = new File(destDir);
        ZipInputStream in = null;
        try {
            // The trailing separator stops a sibling such as dest2 from passing the prefix test
            // against dest.
            String destPath = dest.getCanonicalPath() + File.separator;
            in = new ZipInputStream(new FileInputStream(zipFile));
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File target = new File(dest, entry.getName());
                // 条目名不得指向目标目录之外（如 "../x"）
                if (!target.getCanonicalPath().startsWith(destPath)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Creates parent folders for files whose directory entries are absent or come
                // later in the archive.
                target.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(target);
                try {
                    copy(in, out, buffer);
                } finally {
                    out.close();
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static void copy(InputStream in, OutputStream out, byte[] buffer) throws IOException {
        int len;
        // ZipInputStream returns -1 at the end of the current entry, so this copies one entry, not
        // the rest of the archive.
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }
}
