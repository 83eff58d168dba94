/*
 * Manages a single text file, checkfile.txt, under /CheckFile/Files/ on external storage, where
 * marker strings are appended and later read back. createNewFile resolves and stores the storage
 * root, wipes any existing directory and recreates it empty. The read and save methods build their
 * path from that stored root, so createNewFile must be called before them. Each saved entry is
 * followed by '#', so a read returns entries joined together, such as
 * "startSDKPersion#endSDKComponent#".
 */
package com.android.splus.sdk.apiinterface.checksuperapk;

import android.os.Environment;

import com.android.splus.sdk.apiinterface.SDKLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

/**
 * Description SD工具类
 */
public class SDCardTools {
	private static String TAG = "SDCard";
	private static boolean isSdCardExist = false;
	private static String FileNAME = "checkfile.txt";
	private static String saveFilePath = "/CheckFile/Files/";
	/**
	 * Empty until createNewFile sets it; read and save prepend it to saveFilePath.
	 */
	private static String sdCardPath = "";

	/**
	 * Returns the result of mkdirs. When the directory already exists, the whole tree is deleted
	 * first, so earlier marker entries are lost and the file starts empty again.
	 */
	public static boolean createNewFile() {
		boolean result = false;
		sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		String fullPath = sdCardPath + saveFilePath;
		SDKLog.d(TAG, fullPath);
		File file = new File(sdCardPath + saveFilePath);
		if (!file.exists()) {
			SDKLog.d(TAG, "创建目录");
			result = file.mkdirs();
		} else {// 存在就删除重新创建
			SDKLog.d(TAG, "删除目录");
			boolean deleted = deleteDirectory(fullPath);
			SDKLog.d(TAG, "result = "+deleted);
			SDKLog.d(TAG, "创建目录");
			result = file.mkdirs();
		}
		return result;
	}

	// 删除文件夹

	public static boolean deleteDirectory(String dir) {
		String newDir = dir;
		// 如果dir不以文件分隔符结尾，自动添加文件分隔符
		if (!dir.endsWith(File.separator)) {
			// A trailing separator is added so that "a/b" and "a/b/" name the same directory.
			newDir = dir + File.separator;
		}
		File dirFile = new File(newDir);
		// 目录不存在
		if (!dirFile.exists() || !dirFile.isDirectory()) {
			return false;
		}
		boolean flag = true;
		// 删除文件夹下的所有文件(包括子目录)
		File[] files = dirFile.listFiles();
		// Children are deleted before the directory itself, because File.delete fails on a
		// non-empty directory. The first failure stops the loop.
		for (int i = 0; i < files.length; i++) {
			// 删除子文件
			if (files[i].isFile()) {
				flag = deleteFile(files[i].getAbsolutePath());
				if (!flag)
					break;
			} // 删除子目录
			else {
				flag = deleteDirectory(files[i].getAbsolutePath());
				if (!flag)
					break;
			}
		}
		// If any child failed to delete, the directory is kept and false is returned.
		if (!flag)
			return false;
		// 删除当前目录
		if (dirFile.delete()) {
			return true;
		} else {
			return false;
		}
	}

	// 删除文件

	public static boolean deleteFile(String filePath) {
		File file = new File(filePath);
		// Returns false for directories and missing paths without touching them.
		if (file.isFile() && file.exists()) {
			return file.delete();
		}
		return false;
	}

	public static boolean getSdCardState() {
		// True only when external storage reports MEDIA_MOUNTED; the result is also cached in
		// isSdCardExist.
		isSdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);// 判断sd卡是否存在
		return isSdCardExist;
	}

	public static String readDatasToSDCard() {
		String fileResult = "";

		try {

			// A missing file or any read error gives an empty string.
			File file = new File(sdCardPath + saveFilePath, FileNAME);
			if (file == null||!file.exists()) {
				SDKLog.d(TAG, "\u6d93\u5d85\u74e8\u9366\u3128\ue705\u7487\u8bf2\u5f47\u9428\u52ec\u6783\u6d60?..");
				return "";
			} else {
				BufferedReader reader = new BufferedReader(new FileReader(file));
				
				   // Lines are joined without any separator, so only the '#' delimiters divide the
				   // entries.
				   StringBuffer str = new StringBuffer();
				    String line=null;
				    while((line=reader.readLine())!=null){
				    	SDKLog.d(TAG, "readline = "+line);
				     str.append(line);
				    }
				    reader.close();
			SDKLog.d(TAG, "\u7487\u8bf2\u5f47\u93b4\u612c\u59db...");
				return str.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

	}

	/**
	 * Returns false if creating or writing the file throws.
	 */
	public static boolean saveDatasToSDCard(String data) {
		boolean issuccess = false;
		try {
			File file = new File(sdCardPath + saveFilePath, FileNAME);
			if (file == null||!file.exists()) {
				SDKLog.d(TAG, "目录文件不存在");
				file.createNewFile();
			}
			// Opens in append mode, so each call adds to what earlier calls wrote instead of
			// replacing it.
			BufferedWriter writer = new BufferedWriter(new FileWriter(file,true));
			writer.write(data);
			// '#' ends every entry and acts as the delimiter between markers.
			writer.write("#");
			writer.flush();
			writer.close();
			SDKLog.d(TAG, "保存成功("+data+")");
			issuccess= true;
		} catch (Exception e) {
			e.printStackTrace();
			issuccess= false;
		}
		return issuccess;
	}
}
