/*
 * Feeds Downloader's message handler hand-made HeadObjects, with no connection at all: first a
 * reply whose body carries an operation and the total size, then data packets in which status -1
 * marks the last one. The callback records each event as a string in order, so one assertion
 * checks progress, completion and errors together. The file lands under the name FileUtil gives id
 * d1 of type 1. Its partial data sits at the same path with .tmp added until the last byte
 * arrives.
 */
package com.dravivan.basePro.module.ftcp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lanmenix.util.FileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared files over the file server's TCP protocol (job 18): the download writes the data packets
 * into a temporary file, reports the bytes so far against the announced size, and only when every
 * byte is there renames the file and reports completion.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloaderTest {

    /**
     * Command bytes that tell the handler a reply from a data packet.
     */
    private static final byte CMD_REPLY = -95;
    private static final byte CMD_DATA = -94;

    private final List<String> events = new ArrayList<String>();
    private FileTransferParam param;
    private File target;

    private final IFileTransferCallBack callBack = new IFileTransferCallBack() {
        @Override
        public void onUploadFileIdUpdate(String oldFileId, String newFileId) {
            events.add("rename " + oldFileId + " " + newFileId);
        }

        @Override
        public void updateProgress(String objectId, int receivedSize, int totalSize) {
            events.add("progress " + receivedSize + "/" + totalSize);
        }

        @Override
        public void onComplete(String objectId) {
            events.add("complete " + objectId);
        }

        @Override
        public void onError(String objectId, int errorCode) {
            events.add("error " + objectId + " " + errorCode);
        }
    };

    @Before
    public void setUp() {
        param = new FileTransferParam();
        param.setFileId("d1");
        param.setFileType(1);
        // The finished file's path; the partial file is this path plus .tmp.
        target = FileUtil.getFileByName(FileUtil.getFileName("d1", 1));
    }

    private Downloader downloader(int offset) {
        // A fresh Downloader for each use, starting at the given offset; the tests pass the number
        // of bytes already in the .tmp file.
        Downloader d = new Downloader(param);
        d.setOffset(offset);
        d.setFHttpCallback(callBack);
        return d;
    }

    private static HeadObject reply(byte status, int operation, int size) {
        String body = "<s><o>" + operation + "</o><t>" + size + "</t></s>";
        // status is the HeadObject's status byte; a non-zero value such as 14 is reported as an
        // error with that code.
        return new HeadObject(CMD_REPLY, status, 0, body.getBytes());
    }

    private static HeadObject data(boolean last, byte... bytes) {
        // -1 in the status byte marks the last packet, and 0 marks any other.
        return new HeadObject(CMD_DATA, last ? (byte) -1 : (byte) 0, 0, bytes);
    }

    @Test
    public void newDownloadCompletesWhenEveryByteIsThere() throws IOException {
        Downloader d = downloader(0);

        assertEquals(0, d.handle.handleMessage(null, reply((byte) 0, 3, 5)));
        d.handle.handleMessage(null, data(false, (byte) 1, (byte) 2, (byte) 3));
        // After three of the five bytes, only the .tmp file exists.
        assertFalse(target.exists());
        d.handle.handleMessage(null, data(true, (byte) 4, (byte) 5));

        // Progress counts all bytes so far: 3 after the first packet, 3 + 2 = 5 after the second,
        // and then completion.
        assertEquals("[progress 3/5, progress 5/5, complete d1]", events.toString());
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5}, read(target));
        assertFalse(new File(target.getAbsolutePath() + ".tmp").exists());
    }

    @Test
    public void resumedDownloadAppendsToWhatWasThere() throws IOException {
        File tmp = FileUtil.newFileByRoute(target.getAbsolutePath() + ".tmp");
        FileOutputStream out = new FileOutputStream(tmp);
        out.write(new byte[] {1, 2, 3});
        out.close();
        // Offset 3 matches the three bytes already written, so progress starts from there: 3 + 2 =
        // 5.
        Downloader d = downloader(3);

        assertEquals(0, d.handle.handleMessage(null, reply((byte) 0, 2, 5)));
        d.handle.handleMessage(null, data(true, (byte) 4, (byte) 5));

        assertEquals("[progress 5/5, complete d1]", events.toString());
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5}, read(target));
    }

    @Test
    public void refusalsAndLostConnectionsAreErrors() {
        downloader(0).handle.handleMessage(null, reply((byte) 14, 3, 0));
        // A null message stands for a lost connection and reports -1.
        downloader(0).handle.handleMessage(null, null);
        // Resuming without the earlier part answers -1 and writes nothing.
        assertEquals(-1, downloader(3).handle.handleMessage(null, reply((byte) 0, 2, 5)));

        // Only two errors appear, because the failed resume returns -1 without calling onError.
        assertEquals("[error d1 14, error d1 -1]", events.toString());
        assertFalse(target.exists());
    }

    private static byte[] read(File file) throws IOException {
        FileInputStream in = new FileInputStream(file);
        try {
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            // read can return fewer bytes than asked for, so this loops until the array is full.
            while (off < data.length) {
                off += in.read(data, off, data.length - off);
            }
            return data;
        } finally {
            in.close();
        }
    }
}
