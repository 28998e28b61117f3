package de.drarito.quizduellimersten.util.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import de.drarito.quizduellimersten.util.LOG;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bildbearbeitung und Ablage von Bildern (JPEG) im privaten Dateiverzeichnis der App.
 */
public class ImageHelper {

    private static final String TAG = ImageHelper.class.getSimpleName();
    private static final int JPEG_QUALITY = 90;

    /**
     * Decodes the file, applies the matrix (rotation), crops the centre to the width:height ratio
     * and scales it to width x height.
     */
    public static Bitmap cropCenterScale(File file, int width, int height, Matrix matrix) {
        Bitmap source = BitmapFactory.decodeFile(file.getAbsolutePath());
        Bitmap rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);

        int cropWidth = rotated.getWidth();
        int cropHeight = rotated.getHeight();
        // Keep the full side that limits the ratio and cut the other one.
        if ((long) cropWidth * height > (long) cropHeight * width) {
            cropWidth = (int) ((long) cropHeight * width / height);
        } else {
            cropHeight = (int) ((long) cropWidth * height / width);
        }
        Bitmap cropped = Bitmap.createBitmap(rotated, (rotated.getWidth() - cropWidth) / 2,
                (rotated.getHeight() - cropHeight) / 2, cropWidth, cropHeight);

        return Bitmap.createScaledBitmap(cropped, width, height, true);
    }

    public static String getPath(Context context, String fileName) {
        return new File(context.getFilesDir(), fileName + ".jpg").getAbsolutePath();
    }

    /**
     * @return true if the JPEG was written
     */
    public static boolean saveImageToStorage(Context context, Bitmap bitmap, String fileName) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(getPath(context, fileName));
            return bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        } catch (IOException e) {
            LOG.e(TAG, e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    LOG.e(TAG, e);
                }
            }
        }
    }

    /**
     * @return the stored bitmap, or null if the file is missing or unreadable
     */
    public static Bitmap getImageFromStorage(Context context, String fileName) {
        File file = new File(getPath(context, fileName));
        return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }
}
