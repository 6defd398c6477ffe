/*
 * Sets up static logging state at class load: a directory on external storage, a file-name
 * pattern, a named java.util.logging Logger and a MyLogHander formatter. log() accepts a message
 * and produces no output.
 */
package com.jalvirex.csii.tools;

import android.os.Environment;

import java.util.logging.FileHandler;
import java.util.logging.Logger;

/**
 * 文件Log
 *
 */
public class FileLogger {

	private static String LOG_PATH = Environment.getExternalStorageDirectory() + "/CSIILog/";
	/**
	 * In java.util.logging FileHandler patterns, %g is replaced by the generation number of
	 * rotated files.
	 */
	private static String LOG_NAME = "log%g.txt";
	private static Logger mLogger = Logger.getLogger("GoodSoon");
	private static FileHandler mFileHandler;
	private static MyLogHander mLogHander = new MyLogHander();
	
 /**
  * 输出log（当前不做任何输出）
  * @param log
  */
  public static void log(String log) {
	  if (log.length() > 3000) {
	  }
  }
  
}
