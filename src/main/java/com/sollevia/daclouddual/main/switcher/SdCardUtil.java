/*
 * Reads and writes whole text files under the external storage root in the platform default
 * charset. Both methods do nothing when storage is not mounted, and they log and swallow any
 * exception. In those cases readSdCardFile returns "" and writeSdCardFile returns silently.
 */
package com.sollevia.daclouddual.main.switcher;

import android.os.Environment;

import com.galtenor.kxqp.log.DebugLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class SdCardUtil {

    public static String readSdCardFile(String path,String fileName){
        String res="";
        try {
            if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                // path is joined by plain string concatenation, so it needs a leading separator:
                // "/app" gives the storage root, then /app/, then fileName.
                File file = new File(Environment.getExternalStorageDirectory() + path, fileName);
                if(file.exists()){
                    FileInputStream fin = new FileInputStream(file);
                    // available() is taken as the file size, and a single read fills the buffer.
                    int length = fin.available();
                    byte [] buffer = new byte[length];
                    fin.read(buffer);
                    res = new String(buffer);
                    fin.close();
                }
            }
        }catch (Exception e){
            DebugLog.logDebug("SDCardUtil", e.getMessage());
            e.printStackTrace();
        }
        return res;
    }

    public static void writeSdCardFile(String path,String fileName,String string){
        try {
            if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                // Here path goes through File(parent, child), so the directory made matches the
                // concatenated file path only when path starts with a separator.
                File dir = new File(Environment.getExternalStorageDirectory(), path);
                if(!dir.exists()){
                    dir.mkdirs();
                }
                File file = new File(Environment.getExternalStorageDirectory() + path, fileName);
                if(file.exists()){
                    // An existing file is deleted and recreated, so the new content fully replaces
                    // the old.
                    file.delete();
                }
                file.createNewFile();
                FileOutputStream fout = new FileOutputStream(file);
                // getBytes with no charset uses the platform default, as the read side does.
                byte[]bytes = string.getBytes ();
                fout.write(bytes);
                fout.close();
            }
        }catch (Exception e){
            DebugLog.logDebug("SDCardUtil", e.getMessage());
            e.printStackTrace();
        }
    }
}
