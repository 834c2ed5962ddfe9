/*
 * Reads an optional debug config file, yysdk/config.txt under external storage, and returns its
 * whole contents decoded as UTF-8. It returns "" when the file is missing, empty or unreadable.
 * PlatformManager.configDbgInfo parses the result.
 */
package com.privonix.platform;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.http.util.EncodingUtils;

public class ConfigLoader {
	private static final String CONFIG_FILE_DIR = "/yysdk/";
	
	private static final String CONFIG_FILE_NAME = "config.txt";
	
	public static String readConfig(){
		String res = "";
		String sdcardPath = Environment.getExternalStorageDirectory().getPath();
        String fullConfigDir = sdcardPath+CONFIG_FILE_DIR+CONFIG_FILE_NAME;
        // isFileExist also rejects zero-length files, so an empty file is treated as absent.
        if(isFileExist(fullConfigDir)){
        	try {
    			res = readSDFile(fullConfigDir);
    		} catch (Throwable e) {
    			Log.e("YCSDK","loadConfig.readSDFile exception, " +e);
    		}
        }else{
        	Log.i("YCSDK","loadConfig.readSDFile file not exist");
        }
        return res;
	}
	
	public static Boolean isFileExist(String fileName){
		// An empty name returns false before the file system is touched. An exception during the
		// check also returns false.
		if(FP.empty(fileName))   
            return false;  
		try  
        {  
            File f=new File(fileName);  
            if(f.exists() && f.length() > 0){  
            	return true;
            }else{
            	return false;
            }            
        }  
        catch (Exception e)  
        {  
            return false;
        }
	}
	
	public static String readSDFile(String fileName) throws IOException { 
  	  
      File file = new File(fileName); 
  
      FileInputStream fis = new FileInputStream(file); 
  
      int length = fis.available(); 
  
      byte [] buffer = new byte[length]; 
      fis.read(buffer);        
      
      String res = EncodingUtils.getString(buffer, "UTF-8"); 
      
      fis.close();     
      return res; 
  }
}
