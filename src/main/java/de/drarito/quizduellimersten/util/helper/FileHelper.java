/*
 * Handles local file work around duel archives: extracting zip files, recursive delete and search,
 * reading a file as UTF-8 text and logging a tree. The one-argument unzip forms cut the source
 * path at its last dot to get the destination, so "duels/42.zip" unpacks into "duels/42", and each
 * entry is written only if its canonical path stays inside that destination.
 */
package de.drarito.quizduellimersten.util.helper;

import de.drarito.quizduellimersten.util.LOG;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FileUtils;

public class FileHelper
{
    public static final String TAG = FileHelper.class.getSimpleName();
    public static final String PATH_SEPARATOR = "/";

    /**
     * Cuts at the last dot anywhere in the path; a path with no dot makes substring throw
     * StringIndexOutOfBoundsException.
     */
    public static String trimExtension(String path)
    {
        return path.substring(0, path.lastIndexOf('.'));
    }

    public static File getFile(String path)
    {
        return new File(path);
    }

    /**
     * mkdir creates only the last level and returns false if it already exists or its parent is
     * missing.
     */
    public static boolean createDir(String path)
    {
        return getFile(path).mkdir();
    }

    public static boolean delete(String path)
    {
        return delete(getFile(path));
    }

    /**
     * Children go first because File.delete fails on a non-empty directory.
     */
    public static boolean delete(File file)
    {
        if (file.isDirectory())
        {
            for (File child : file.listFiles())
            {
                delete(child);
            }
        }
        return file.delete();
    }

    /**
     * Searches depth-first and returns the first file whose name matches, in listFiles order;
     * directory names are never matched, only descended into.
     */
    public static File findFile(String dirPath, String filename)
    {
        File dir = getFile(dirPath);
        if (dir.exists())
        {
            for (File file : dir.listFiles())
            {
                if (file.isDirectory())
                {
                    file = findFile(file.getPath(), filename);
                    if (file != null)
                    {
                        return file;
                    }
                }
                else if (file.getName().equals(filename))
                {
                    return file;
                }
            }
        }
        return null;
    }

    public static File unzip(File file) throws IOException
    {
        return unzip(file.getPath());
    }

    public static File unzip(String path) throws IOException
    {
        return unzip(path, trimExtension(path));
    }

    public static File unzip(String sourcePath, String destinationPath) throws IOException
    {
        File dir = getFile(destinationPath);
        if (!dir.exists())
        {
            createDir(destinationPath);
        }
        try (FileInputStream fis = new FileInputStream(sourcePath);
             ZipInputStream zip = new ZipInputStream(fis))
        {
            ZipEntry zipEntry = null;
            while ((zipEntry = zip.getNextEntry()) != null)
            {
                File target = getFile(dir.getPath() + PATH_SEPARATOR + zipEntry.getName());
                // Canonical paths resolve "..", so an entry such as "../x" lands outside dir and
                // is skipped; the separator in isInsideDir keeps a sibling like "/a/b2" from
                // passing for "/a/b".
                if (!isInsideDir(dir, target))
                {
                    zip.closeEntry();
                    continue;
                }
                if (zipEntry.isDirectory())
                {
                    createDir(target.getPath());
                }
                else
                {
                    // An entry may come without entries for its folders
                    target.getParentFile().mkdirs();
                    try (FileOutputStream fos = new FileOutputStream(target);
                         BufferedOutputStream os = new BufferedOutputStream(fos))
                    {
                        final int BUFFER_SIZE = 1024;
                        byte[] buffer = new byte[BUFFER_SIZE];
                        int c;
                        // read returns -1 at the end of the current entry, not of the whole
                        // archive.
                        while ((c = zip.read(buffer)) != -1)
                        {
                            os.write(buffer, 0, c);
                        }
                        zip.closeEntry();
                    }
                }
            }
        }
        catch (IOException e)
        {
            // Logged, then rethrown so callers still see the failure; a partly extracted directory
            // may remain.
            LOG.e(TAG, e);
            throw e;
        }
        return dir;
    }

    private static boolean isInsideDir(File dir, File target) throws IOException
    {
        String dirPath = dir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        return targetPath.equals(dirPath) || targetPath.startsWith(dirPath + File.separator);
    }

    public static String getJsonFromFile(String path) throws IOException
    {
        String json = null;
        try
        {
            // Loads the whole file into memory before decoding it as UTF-8.
            json = new String(FileUtils.readFileToByteArray(new File(path)), "UTF-8");
        }
        catch (Exception e)
        {
            LOG.e(TAG, e);
            throw e;
        }
        return json;
    }

    public static void log(File file)
    {
        if (file.isDirectory())
        {
            for (File child : file.listFiles())
            {
                log(child);
            }
        }
        LOG.d(TAG, "File: " + file.getPath());
    }
}
