/*
 * Writes a string into a file through memory-mapped FileChannel regions, either replacing the file
 * or appending after its current end. writeByChannel first grows the file to its final length,
 * then maps and fills it in chunks, and release closes the file and channel afterwards. Failures
 * are logged and reported as false rather than thrown.
 */
package com.valviza.unblock.free.accelerator.top.util;

import com.dalbemex.logger.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public class FileUtil {
    private static Logger log = Logger.createOnlineDebugLogger(FileUtil.class);
    public static boolean writeByChannel(String fileName, String content, boolean append) {
        if(StringUtil.isEmpty(fileName)) {
            log.e("writeByChannel error, file name empty");
            return false;
        }
        log.i("writeByChannel path: " + fileName);
        // Length is counted in bytes of the platform default charset, the same encoding used for
        // data below, so the mapped regions match the byte array.
        int contentLen = StringUtil.isEmpty(content) ? 0 : content.getBytes().length;
        log.i("content size: " + contentLen);
        // Null or empty content writes nothing and returns false, even for a valid path.
        if (contentLen == 0) {
            return false;
        }


        long filelength = 0;
        File f = new File(fileName);
        if (f.exists()) {
            // When appending, writing starts at the old length; otherwise the old file is deleted
            // so writing starts at offset 0.
            if (append) {
                filelength = f.length();
            } else {
                f.delete();
            }
        }

        RandomAccessFile raf = null;
        FileChannel rc = null;
        boolean rt = false;
        try {
            raf = new RandomAccessFile(f, "rw");
            // The file must be sized before mapping, e.g. appending 10 bytes to a 100-byte file
            // sets length 110 and maps from offset 100.
            raf.setLength(filelength + contentLen);
            raf.seek(0);
            rc = raf.getChannel();
            byte[] data = content.getBytes();

            // write through memory-mapped chunks of at most 1 MB
            int onetimeLen = 1024 * 1024;
            for (int i = 0; i < contentLen; i += onetimeLen) {
                // The last chunk takes the remainder, so 2.5 MB of content is written as 1 MB, 1
                // MB and 0.5 MB.
                int onetimemax = (contentLen - i) > onetimeLen ? onetimeLen : (contentLen - i);
                MappedByteBuffer buffer = rc.map(FileChannel.MapMode.READ_WRITE, filelength + i, onetimemax);
                buffer.put(data, i, onetimemax);
            }
            rt = true;
        } catch (FileNotFoundException e) {
            log.e(e);
        } catch (IOException e) {
            log.e(e);
        } catch (Exception e) {
            log.e(e);
        } finally {
            // Runs on both success and failure, so the file handle is closed either way.
            release(raf, rc);
        }
        return rt;
    }

    private static void release(RandomAccessFile raf, FileChannel rc) {

        if (raf != null) {
            try {
                raf.close();
            } catch (IOException e) {
                log.e(e);
            }
        }
        if (rc != null) {
            try {
                // force is only attempted while the channel still reports itself open.
                if (rc.isOpen()) {
                    rc.force(true);
                }
                rc.close();
            } catch (IOException e) {
                log.e(e);
            }
        }
    }
}
