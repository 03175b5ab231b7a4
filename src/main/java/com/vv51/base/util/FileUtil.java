/*
 * Packs a list of files into one archive at path plus ".zip", storing each file under its bare
 * name, and can delete the source files once the archive is written. createZip streams each file
 * through a buffer chosen by calculZipBufferSize. For files of 8192 bytes or more, that size comes
 * from SDCardUtil.getOptimalRWBufferSize. Failures are logged rather than thrown and are reported
 * as a false return.
 */
package com.vv51.base.util;

import com.draravio.kangaroo.logger.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * File工具类
 *
 */
public class FileUtil {

    private static Logger log = Logger.createOnlineDebugLogger(FileUtil.class);

    /**
     * 创建压缩文件
     *@param path		生成的压缩文件路径
     *@param paths		需要打包的文件路径，为String的list
     *@param delorgnal	是否删除原文件
     *@return			是否打包成功
     */
    public static boolean createZip(String path, List<String> paths, boolean delorgnal){
        // A null or empty list writes nothing and returns false.
        if(paths != null && paths.size() >= 1){
            ZipOutputStream zipOutputStream = null;
            FileInputStream fis = null;
            // 读写失败时不删除原文件
            boolean failed = false;
            try {
                // The ".zip" suffix is always appended, so a path of "out/log" produces
                // "out/log.zip"; FileOutputStream replaces any existing file there.
                zipOutputStream = new ZipOutputStream(new FileOutputStream(path + ".zip"));
            	for(String s:paths){
                    File file = new File(s);
                    fis = new FileInputStream(file);
                    // Entries are named by file.getName() alone, so two inputs with the same name
                    // in different folders produce duplicate entry names. ZipOutputStream rejects
                    // duplicates with a ZipException, which is an IOException and lands in that
                    // catch branch.
                    zipOutputStream.putNextEntry(new ZipEntry(file.getName()));
                    // The file length is cast to int before choosing the buffer; see
                    // calculZipBufferSize for how that value maps to a size.
                    byte[] bytes = calculZipBufferSize((int) file.length());
                    int length = 0;
                    while((length = fis.read(bytes)) != -1){
                        zipOutputStream.write(bytes, 0, length);
                    }
                    zipOutputStream.closeEntry();
                    fis.close();
                }
                zipOutputStream.close();
                // Setting the stream to null after a normal close keeps the finally block from
                // closing it a second time.
                zipOutputStream = null;
                return true;
            } catch (FileNotFoundException e) {
                log.e(e, "createZip");
                failed = true;
            } catch (IOException e) {
                log.e(e, "createZip");
                failed = true;
            } finally {
                try {
                    if(fis != null){
                        fis.close();
                    }
                } catch (Exception e) {
                    log.e(e, "createZip");
                }
                try {
                    if(zipOutputStream != null){
                        try {
                    	    zipOutputStream.closeEntry();
                            zipOutputStream.flush();
                        } finally {
                            zipOutputStream.close();
                        }
                    }
                    // Sources are deleted only when neither catch branch ran, so a read or write
                    // failure leaves the originals in place. The results of delete are not
                    // checked.
                    if(delorgnal && !failed){
                        for(String s:paths){
                            File file = new File(s);
                            file.delete();
                        }
                    }
                } catch (Exception e) {
                    log.e(e, "createZip");
                }
            }
        }
        return false;
    }
    
    /**
     * Chooses the read buffer size from the file size. A file of 1 to 1023 bytes gets an
     * exact-size buffer, so a 300-byte file is read in one pass with byte[300]. Sizes 0 and 1024
     * to 8191 get 1024 bytes. Anything 8192 or larger, or negative after the int cast, uses the
     * disk-based size, which is at least 8192.
     */
    private static byte[] calculZipBufferSize(int fileSize) {
    	
    	log.i("calculZipBufferSize file size = " + fileSize);
    	
        byte[] buffer = null;
        
        int minBufferSize = 1024;
        
        if (fileSize < 8192 && fileSize >= 0) {
        	
        	if (fileSize < minBufferSize && fileSize > 0) {
        		
        		buffer = new byte[fileSize];
        	} else {
        		buffer = new byte[minBufferSize];
        	}
        } else {
        	buffer = new byte[SDCardUtil.getOptimalRWBufferSize()];
        }

        return buffer;
    }
}
