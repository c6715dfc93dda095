/*
 * Checks FileSizeUtil's recursive folder sizing and its unit formatting, on files written into a
 * temporary folder.
 */
package com.lanmenix.util;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Cache sizes as the clear-cache screens count and show them.
 */
public class FileSizeUtilTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes that many zero bytes, creating parent folders first so nested paths such as org/1
     * work.
     */
    private static void write(File f, int bytes) throws IOException {
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        out.write(new byte[bytes]);
        out.close();
    }

    @Test
    public void folderSizeCountsEveryFileBelowIt() throws IOException {
        File root = tmp.newFolder("cache");
        write(new File(root, "a.jpgt"), 1000);
        write(new File(root, "org/1/b.txt"), 200);
        write(new File(root, "org/2/c.a"), 48);

        // 1000 + 200 + 48 gives 1248 bytes across the nested folders; a single file counts alone,
        // and a missing path gives 0.
        assertEquals(1248.0, FileSizeUtil.getFileOrDirSize(root.getPath(), FileSizeUtil.SIZETYPE_B), 0);
        assertEquals(200.0, FileSizeUtil.getFileOrDirSize(new File(root, "org/1/b.txt").getPath(), 1), 0);
        assertEquals(0.0, FileSizeUtil.getFileOrDirSize(new File(root, "missing").getPath(), 1), 0);
    }

    @Test
    public void sizesAreShownInTheLargestFittingUnit() {
        assertEquals("0B", FileSizeUtil.toStringSize(0));
        assertEquals("1023B", FileSizeUtil.toStringSize(1023));
        // 1536 / 1024 is 1.5, shown with two decimals; 1023 stays in bytes; 5 × 512 MB is 2560 MB,
        // which is 2.50 GB.
        assertEquals("1.50KB", FileSizeUtil.toStringSize(1536));
        assertEquals("5.00MB", FileSizeUtil.toStringSize(5L * 1024 * 1024));
        assertEquals("2.50GB", FileSizeUtil.toStringSize(5L * 512 * 1024 * 1024));
    }
}
