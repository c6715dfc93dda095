package com.lanmenix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dravivan.basePro.module.file.FileParam;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * Local files named by their server id, as chats and posts keep them: a file written under a
 * temporary name takes the id the server gives it, and is then found, read and cleared by id.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FileUtilTest {

    @Before
    public void setUp() {
        // Every test starts from initDir, which the name, route and storage calls below rely on.
        FileUtil.initDir("com.dravivan.mainPro.test");
    }

    @Test
    public void aPostedTextTakesItsServerIdAndIsFoundByIt() throws Exception {
        String tmp = "1700000000000init.txt";
        // The written text ends in a newline. Reading it back with true yields it without one (see
        // the check on the content below).
        assertTrue(FileUtil.createWriteFileContent(tmp, "正文的后半部分\n".getBytes("UTF-8")));
        assertTrue(FileUtil.isStorageAvailable());

        FileParam param = new FileParam();
        // Type 7 gives the id a .txt name, as the next assertion expects.
        param.setFileType(7);
        param.setFileId("srv42");
        String newName = FileUtil.renameFile(tmp, param);

        assertEquals("srv42.txt", newName);
        // Renaming moves the file: nothing is left under the temporary name.
        assertFalse(FileUtil.exist(tmp));
        assertTrue(FileUtil.txtExist("srv42"));
        assertEquals("正文的后半部分", FileUtil.readTxtFileContent(FileUtil.getTxtName("srv42"), true));
        File byId = FileUtil.getFileById("srv42");
        assertEquals(FileUtil.getFileByName("srv42.txt"), byId);
        assertEquals(byId.length(), FileUtil.getFileSize("srv42"));

        FileUtil.delFileById("srv42");
        // After deletion the lookups give null and size 0 rather than throwing.
        assertNull(FileUtil.getFileById("srv42"));
        assertEquals(0, FileUtil.getFileSize("srv42"));
    }

    @Test
    public void namesAndIdsMatchEachOther() {
        // getPhotoNameID undoes getPhotoName, and also takes a full path, dropping the folder and
        // the .jpgt suffix.
        assertEquals("1700init", FileUtil.getPhotoNameID(FileUtil.getPhotoName("1700init")));
        assertEquals("1700init", FileUtil.getPhotoNameID("/sdcard/x/1700init.jpgt"));
        // getFileName picks the name form by type: 2 matches the audio name, 8 the zoom name.
        assertEquals(FileUtil.getAudioName("a1"), FileUtil.getFileName("a1", 2));
        assertEquals(FileUtil.getZoomName("v1"), FileUtil.getFileName("v1", 8));
        // The suffix comes back lower-cased, so "PDF" matches isPdf("pdf").
        assertEquals("pdf", FileUtil.getFileSuffixByRoute("dir/Report.PDF"));
        assertTrue(FileUtil.isPdf("pdf"));
        assertEquals("application/pdf", FileUtil.getMIMEType(new File("a.pdf")));
        // appendBase is relative to the storage root, and the routes resolve it there
        assertEquals(new File(FileUtil.getAppRootDir(), "SHAREFILE"),
                FileUtil.getFileByRoute(FileUtil.appendBase("SHAREFILE")));
    }
}
