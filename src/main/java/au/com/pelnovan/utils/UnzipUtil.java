/*
 * Extracts zip archives read from a file path. unzip writes every entry under a destination
 * directory and rejects names whose resolved path lands outside it. extractFile with an entry name
 * skips to that one file entry and writes it flat into the destination. Both copy through the
 * private extractFile in 4 KiB chunks.
 */
package au.com.pelnovan.utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

public class UnzipUtil {

    // save file buffer size
    private static final int BUFFER_SIZE = 4096;

    public static void unzip(String zipFilePath, String destDirectory) throws IOException {
        File destDir = new File(destDirectory);
        if (!destDir.exists()) {
            // mkdir creates only the last directory, so its parent must already exist.
            destDir.mkdir();
        }
        ZipInputStream zipIn = new ZipInputStream(new FileInputStream(zipFilePath));
        ZipEntry entry = zipIn.getNextEntry();
        // iterates over entries in the zip file
        while (entry != null) {
            String filePath = destDirectory + File.separator + entry.getName();
            //ZipContents contain ".." to override arbitrary files using relative path (directory traversal)
            File targetFile = new File(destDirectory, entry.getName());
            // The target is canonicalized but destDirectory is compared as given, so destDirectory
            // must itself be canonical with no trailing separator, or every entry is rejected.
            // With destDirectory /data/x, an entry named ../y resolves to /data/y and throws
            // ZipException.
            if (!targetFile.getCanonicalPath().startsWith(destDirectory + File.separator)) {
                throw new ZipException("Illegal name: " + entry.getName());
            }
            if (!entry.isDirectory()) {
                // if the entry is a file, extracts it
                targetFile.getParentFile().mkdirs();
                extractFile(zipIn, filePath);
            } else {
                // if the entry is a directory, make the directory
                File dir = new File(filePath);
                dir.mkdir();
            }
            zipIn.closeEntry();
            entry = zipIn.getNextEntry();
        }
        zipIn.close();
    }

    public static void extractFile(String zipFilePath, String entryName, String destDirectory) throws IOException {

        ZipInputStream zipIn = new ZipInputStream(new FileInputStream(zipFilePath));
        ZipEntry entry = zipIn.getNextEntry();
        // iterates over entries in the zip file
        while (entry != null) {
            if (!entry.isDirectory() && entryName.equals(entry.getName())) {
                // if the entry is a file, extracts it
                String fileName = entry.getName();
                // Keeps only the part after the last separator, so entry a/b/c.txt is written as
                // destDirectory/c.txt.
                int lastIndex = fileName.lastIndexOf(File.separator);
                if (lastIndex > -1)
                    fileName = fileName.substring(lastIndex + 1, fileName.length());
                String filePath = destDirectory + File.separator + fileName;
                extractFile(zipIn, filePath);
                // Stops at the first match without reading the remaining entries.
                break;
            } else {
                zipIn.closeEntry();
                entry = zipIn.getNextEntry();
            }
        }
        zipIn.close();
    }

    /**
     * Replaces any existing file. read returns -1 at the end of the current entry, not of the
     * archive, and zipIn stays open for the caller.
     */
    private static void extractFile(ZipInputStream zipIn, String filePath) throws IOException {
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(filePath));
        byte[] bytesIn = new byte[BUFFER_SIZE];
        int read;
        while ((read = zipIn.read(bytesIn)) != -1) {
            bos.write(bytesIn, 0, read);
        }
        bos.close();
    }
}
