/*
 * Converts album backgrounds both ways between PNG files and the raw bin layout, through one
 * shared instance that holds no state. Each method reads its whole input into an int array of ARGB
 * pixels in row order and then writes the other format. Failures are logged and reported as a
 * false return instead of being thrown.
 */
package com.altania.tdwatchfacemgr.bitmaputil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.altania.tdlogsmodel.TdLogUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Converts album backgrounds between PNG and the watch's bin format. A bin file is the width and
 * the height (int32, big-endian) followed by the pixels, row by row, 3 bytes each (R, G, B).
 */
public class WatchFaceBitmapUtil {
    private static final String TAG = "WatchFaceBitmapUtil";

    private static final WatchFaceBitmapUtil INSTANCE = new WatchFaceBitmapUtil();

    public static WatchFaceBitmapUtil getInstance() {
        return INSTANCE;
    }

    /**
     * bin → 24-bit PNG (the alpha channel is always opaque)
     */
    public boolean create24BitPngFile(String binPath, String pngPath) {
        try (DataInputStream input = new DataInputStream(new BufferedInputStream(new FileInputStream(binPath)))) {
            int width = input.readInt();
            int height = input.readInt();
            // The array holds width × height pixels. A header with 0 for either side leaves it
            // empty, and createBitmap then rejects the size with IllegalArgumentException, so the
            // method returns false.
            int[] pixels = new int[width * height];
            for (int i = 0; i < pixels.length; i++) {
                // Three bytes become one opaque ARGB int: bytes 12 34 56 give 0xFF123456. A file
                // that ends early throws EOFException, which is an IOException, so the method
                // returns false.
                pixels[i] = 0xFF000000 | (input.readUnsignedByte() << 16) | (input.readUnsignedByte() << 8)
                        | input.readUnsignedByte();
            }
            Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
            try (FileOutputStream output = new FileOutputStream(pngPath)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
            }
            bitmap.recycle();
            return true;
        } catch (IOException | IllegalArgumentException e) {
            TdLogUtil.e(TAG, "create24BitPngFile error " + e.getMessage());
            return false;
        }
    }

    /**
     * PNG → bin
     */
    public boolean createBinFile(String pngPath, String binPath) {
        Bitmap bitmap = BitmapFactory.decodeFile(pngPath);
        if (bitmap == null) {
            TdLogUtil.e(TAG, "createBinFile decode png failed");
            return false;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        // The stride equals the width, so row y starts at index y × width, which is the order the
        // bin file needs.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // The pixels are already copied into the array, so the bitmap can be freed before the file
        // is written.
        bitmap.recycle();
        try (DataOutputStream output = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(binPath)))) {
            output.writeInt(width);
            output.writeInt(height);
            for (int pixel : pixels) {
                // writeByte keeps only the low 8 bits, so the three shifts write red, green and
                // blue. For 0x80FF8040 the bytes are FF 80 40 and the alpha 0x80 is dropped, so
                // converting back gives opaque pixels.
                output.writeByte(pixel >> 16);
                output.writeByte(pixel >> 8);
                output.writeByte(pixel);
            }
            return true;
        } catch (IOException e) {
            TdLogUtil.e(TAG, "createBinFile error " + e.getMessage());
            return false;
        }
    }
}
