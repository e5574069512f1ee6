package com.fenvevio.my.breakup.stories.ImageCompressor;

import android.content.Context;
import android.graphics.Bitmap;

import com.fenvevio.my.breakup.stories.InternetCheckActivities.MyApplication;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shrinks a picked image before it is uploaded.
 */
public class CompressFile
{

    /** Longest side, in pixels, of the uploaded image. */
    private static final int MAX_SIDE = 1024;

    private static final int JPEG_QUALITY = 75;

    /**
     * Returns a JPEG copy of the image, at most MAX_SIDE pixels on its longest side, in the cache
     * directory that MainActivity.trimCache clears. The copy is named "compressed_" plus the
     * source name without its extension, so picking the same image again overwrites it. If the
     * image cannot be read, decoded or written, the original file is returned, so the upload
     * still has a file.
     */
    public static File getCompressedImageFile(File file, Context context)
    {
        Bitmap bitmap = null;
        InputStream input = null;
        try
        {
            input = new FileInputStream(file);
            bitmap = MyApplication.decodeSampledBitmapFromStream(input, MAX_SIDE, MAX_SIDE);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            close(input);
        }
        if (bitmap == null)
        {
            return file;
        }
        // The sampled decoder only halves the size while both sides stay above the bound, so the
        // bitmap may still be up to twice too large; it is scaled down to fit exactly.
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longest > MAX_SIDE)
        {
            float scale = (float) MAX_SIDE / longest;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            if (scaled != bitmap)
            {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        if (dot > 0)
        {
            name = name.substring(0, dot);
        }
        File compressed = new File(context.getCacheDir(), "compressed_" + name + ".jpg");
        boolean written = false;
        OutputStream output = null;
        try
        {
            output = new FileOutputStream(compressed);
            written = bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, output);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            close(output);
            bitmap.recycle();
        }
        if (!written)
        {
            // A partly written copy is removed so it does not stay in the cache.
            compressed.delete();
            return file;
        }
        return compressed;
    }

    private static void close(Closeable closeable)
    {
        if (closeable != null)
        {
            try
            {
                closeable.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }
}
