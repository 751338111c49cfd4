/*
 * Writes a one-entry zip into the cache directory and unzips it with TdZipUtils.unzipFileToFolder.
 * A normal entry lands under the target folder with its three bytes and a return of 1. An entry
 * whose path climbs out of the target gets a negative return, and nothing is written at the
 * resolved path.
 */
package com.altania.tdmarketmgr.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.altania.tdcommonmodel.application.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class TdZipUtilsTest {
    /**
     * Always writes to the same cache/app.zip, overwriting it, with one 3-byte entry under the
     * given name.
     */
    private File zip(String entryName) throws IOException {
        File zipFile = new File(BaseApplication.getContext().getCacheDir(), "app.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
            out.putNextEntry(new ZipEntry(entryName));
            out.write(new byte[] {1, 2, 3});
            out.closeEntry();
        }
        return zipFile;
    }

    @Test
    public void packageIsUnzippedIntoTheMarketFolder() throws IOException {
        File target = new File(BaseApplication.getContext().getCacheDir(), "market/com.app");
        // The entry's folders, here "watch", are created under the target.
        assertEquals(1, TdZipUtils.unzipFileToFolder(zip("watch/app.bin").getPath(), target.getPath()));
        assertEquals(3, new File(target, "watch/app.bin").length());
    }

    @Test
    public void entryLeavingTheFolderIsRefused() throws IOException {
        File target = new File(BaseApplication.getContext().getCacheDir(), "market/com.app");
        // Traced path: cache/market/com.app joined with ../../evil.bin resolves to cache/evil.bin,
        // outside the target. The test requires both the negative return and that this file was
        // never created.
        assertTrue(TdZipUtils.unzipFileToFolder(zip("../../evil.bin").getPath(), target.getPath()) < 0);
        assertFalse(new File(BaseApplication.getContext().getCacheDir(), "evil.bin").exists());
    }
}
