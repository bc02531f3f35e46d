/*
 * Reads text files and extracts zip archives for offline downloads. unzip writes every entry under
 * a target directory, reports the outcome to the caller's Handler as a message code, and then
 * deletes the archive. readFile returns a file's text as one string.
 */
package com.eldero.android.product.base.offlineDownLoad.control;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileHelper {

    /**
     * Returns the lines joined with no separators, so a file holding a, newline, b gives "ab".
     * Returns null when the file does not exist or cannot be opened.
     */
    public static String readFile(String filePath) {
        String msg = null;
        File targetFile = new File(filePath);

        if (targetFile.exists()) {
            Scanner scanner = null;
            try {
                scanner = new Scanner(targetFile);
                StringBuilder builder = new StringBuilder();
                while (scanner.hasNextLine()) {
                    builder.append(scanner.nextLine());
                }
                scanner.close();
                msg = builder.toString();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return msg;
    }

    /**
     * The handler must be non-null: it gets what=301 once all entries are written, or what=302 on
     * an IOException. A missing zipFile returns with no message. An entry path containing ".."
     * throws an Exception that reaches the caller with no message.
     */
    public static void unzip(String zipFile, String targetDir,Handler handler) throws Exception {
        int BUFFER = 4096;
        String strEntry;

        // Entry names are appended directly, so "out" plus "a/b.txt" must become "out/a/b.txt" and
        // not "outa/b.txt".
        if (!targetDir.endsWith(File.separator)) {
            targetDir += File.separator;
        }

        ZipFile zipFiles = null;
        try {
            File file=new File(zipFile);
            if(file==null || !file.exists()){
                return;
            }
            zipFiles = new ZipFile(zipFile);
            Enumeration e = zipFiles.entries();
            ZipEntry zipEntry = null;
            byte[] buffer = new byte[BUFFER];
            int length = 0;

            // Process each entry
            while (e.hasMoreElements()) {
                zipEntry = (ZipEntry) e.nextElement();
                strEntry = zipEntry.getName();
                String strtemp = targetDir + strEntry;
                if (zipEntry.isDirectory()) {
                    File tempDir = new File(strtemp);
                    tempDir.mkdirs();
                    continue;

                } else {
                    // A file entry can come before any entry for its folder, so its parent
                    // directories are made before the stream opens.
                    File tempDir = new File(strtemp).getParentFile();
                    tempDir.mkdirs();

                }
                // 若解压文件含有".."
                if (strtemp.contains("..")) {
                    throw new Exception("unsecurity zipfile!");
                }

                File f = new File(strtemp);

                // Both streams close after each entry, even if a write fails. The one 4096-byte
                // buffer is reused for all entries.
                try (FileOutputStream outputStream = new FileOutputStream(f);
                     InputStream in = zipFiles.getInputStream(zipEntry)) {
                    while ((length = in.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, length);
                    }
                }

            }
            Message msg = handler.obtainMessage();
            msg.what = 301;
            handler.sendMessage(msg);
        } catch (IOException e) {
            e.printStackTrace();
            Message msg = handler.obtainMessage();
            msg.what = 302;
            handler.sendMessage(msg);

            File zf = new File(zipFile);
            if (zf.exists()) {
                zf.delete();
            }
        }finally{
            // Runs on every path, including the ".." exception: closes the archive if it was
            // opened, then deletes the zip, so each call consumes its input.
            if (zipFiles != null) {
                zipFiles.close();
            }
            File zf = new File(zipFile);
            if (zf.exists()) {
                zf.delete();
            }
        }

    }
}
