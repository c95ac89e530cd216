/*
 * Builds storage paths under an app folder on external storage and wraps common file operations:
 * rename, recursive delete, size in megabytes, copy, move and HTTP download. The path getters put
 * the external-storage root, which ends in a separator, in front of the relative directory
 * constants. Every returned directory string therefore also ends in a separator, and none of the
 * getters creates the directory on disk. The two download methods share the static downloads list
 * of file names being fetched. A name is added before its request and removed in the success or
 * failure callback, so a repeat call for the same name is dropped until the first one ends.
 */
package com.renvavia.patireadvideo.utils;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class FileUtil {

	/**
	 * Relative to the storage root, with no leading separator; each directory constant below
	 * extends it and ends in a slash, so file names can be appended directly.
	 */
	public static final String BASE_DIR = "pati/";

	/**------------------------------------- 录音模块 -------------------------------------*/

	// 录音模块
	public static final String RECORD_DIR = BASE_DIR + "record/";
	// 跟读录音模块
	public static final String FOLLOW_RECORD_DIR = RECORD_DIR + "follow/";
	// 跟读录音截片模块
	public static final String FOLLOW_SLICE_RECORD_DIR = FOLLOW_RECORD_DIR + "slice/";
	// 朗读录音模块
	public static final String READ_RECORD_DIR = RECORD_DIR + "read/";
	// 朗读录音pcm模块
	public static final String READ_SLICE_RAW_RECORD_DIR = READ_RECORD_DIR + "slice/raw/";
	// 朗读录音wav模块
	public static final String READ_SLICE_WAV_RECORD_DIR = READ_RECORD_DIR + "slice/wav/";
	// 背诵录音模块
	public static final String RECITE_RECORD_DIR = RECORD_DIR + "recite/";
	// 背诵录音截片模块
	public static final String RECITE_SLICE_RECORD_DIR =RECITE_RECORD_DIR + "slice/";

	/**------------------------------------- 文件下载模块 -------------------------------------*/

	// 文件下载模块
	public static final String DOWNLAOD_LRC_DIR = BASE_DIR + "lrc/";
	// 图片下载模块
	public static final String DOWNLOAD_IMAGE_DIR = BASE_DIR + "image/";
	// 音频下载模块
	public static final String DOWNLAOD_VOICE_DIR = BASE_DIR + "voice/";
	// txt下载模块
	public static final String DOWNLAOD_TXT_DIR = BASE_DIR + "txt/";

	// 下载文件
	public static ArrayList<String> downloads = new ArrayList<String>();

	/**
	 * 获取sd卡根目录
	 */
	public static String getSDCardPath() {
		// The trailing separator is what lets the relative directory constants be concatenated
		// straight onto this root.
		return Environment.getExternalStorageDirectory().toString() + File.separator;
	}

	/**
	 * 是否有SD卡
	 */
	public static boolean hasSDcard() {
		String status = Environment.getExternalStorageState();
		// Only the fully mounted state counts; read-only or removed media give false.
		if (Environment.MEDIA_MOUNTED.equals(status)) {// 判断是否插入SD卡
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 重命名文件名
	 */
	public static boolean rename(String oldname, String newname) {
		File file = new File(oldname);
		// A failed rename does not throw; it shows only as a false result.
		return file.renameTo(new File(newname));
	}

	/**
	 * 作用：有sdcard,返回/mnt/sdcard，没有sdcard,返回包文件目录:
	 * /data/data/私有文件(data|object|cache)
	 */
	public static String getFilePath(Context context) {
		// Mounted external storage is preferred, then the internal files directory, then the cache
		// directory, and an empty string when none of them is available.
		if (hasSDcard()) {
			return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
		} else {
			File file = context.getFilesDir();
			if (null == file) {
				file = context.getCacheDir();
				if (null == file) {
					return "";
				}
				return file.getAbsolutePath() + File.separator;
			}
			return file.getAbsolutePath() + File.separator;
		}
	}

	/**
	 * 删除目录
	 *
	 * @param file
	 *            被删除的文件对象
	 */
	public static boolean deleteDir(File file) {
		// Children are deleted depth-first before the directory itself, because delete only
		// removes empty directories; the first failure stops the walk and leaves the remaining
		// entries in place.
		if (file.isDirectory()) {
			String[] children = file.list();
			// 递归删除目录中的子目录下
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(file, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		// 目录此时为空，可以删除
		return file.delete();
	}

	public static String getAppDir() {
		return getSDCardPath() + BASE_DIR;
	}

	/**
	 * /mnt/sdcard/pati/record/follow/
	 */
	public static String getFollowRecordDir() {
		return getSDCardPath() + FOLLOW_RECORD_DIR;
	}

	/**
	 * /mnt/sdcard/pati/record/read/
	 */
	public static String getReadRecordDir() {
		return getSDCardPath() + READ_RECORD_DIR;
	}

	/**
	 * /mnt/sdcard/pati/record/read/slice/raw/
	 */
	public static String getReadSliceRawRecordDir() {
		return getSDCardPath() + READ_SLICE_RAW_RECORD_DIR;
	}

	/**
	 * /mnt/sdcard/pati/record/read/slice/wav/
	 */
	public static String getReadSliceWavRecordDir() {
		return getSDCardPath() + READ_SLICE_WAV_RECORD_DIR;
	}

	/**
	 * /mnt/sdcard/pati/record/recite/
	 */
	public static String getReciteRecordDir() {
		return getSDCardPath() + RECITE_RECORD_DIR;
	}

	/**
	 * /mnt/sdcard/pati/record/recite/slice/
	 */
	public static String getReciteSliceRecordDir() {
		return getSDCardPath() + RECITE_SLICE_RECORD_DIR;
	}

	public static String getDownlaodLrcDir() {
		return getSDCardPath() + DOWNLAOD_LRC_DIR;
	}

	/**
	 * 取得文件夹大小（MB）
	 */
	public static double getDirSize(File f) {
		// Each file's byte length is converted on its own and the results are summed, so a
		// directory total is also in megabytes; for example a 3,145,728-byte file counts as 3.0. A
		// missing path prints a message and contributes 0.
		double size = 0;
		if (f.exists()) {
			if (f.isDirectory()) {
				File[] flist = f.listFiles();
				for (File tmp : flist) {
					size += getDirSize(tmp);
				}
			} else {
				size = f.length();
				size = ((size / 1024) / 1024);
			}
		} else {
			System.out.println("文件或者文件夹不存在，请检查路径是否正确！");
		}
		return size;
	}

	/**
	 * 下载文件
	 *
	 * @param context
	 * @param url
	 * @param saveDir
	 */
	public static void download(final Context context, final String url, final String saveDir) {
		// Nothing is downloaded and only a toast is shown when external storage is not mounted.
		if (hasSDcard() && !TextUtils.isEmpty(getFilePath(context))) {
			File file = new File(saveDir);
			if (!file.exists()) {
				file.mkdirs();
			}
			String[] replace = url.split("\\?");
			int endIndex = replace[0].lastIndexOf("/");
			final String name = replace[0].substring(endIndex + 1);
			// A file already present under that name is never fetched again.
			if (!new File(saveDir + name).exists()) {
				boolean isDownload = false;
				// A name already in the shared list means a request for it is still running, so
				// this call returns without starting another.
				for (String download : downloads) {
					if (TextUtils.equals(download, name)) {
						isDownload = true;
					}
				}
				if (isDownload) {
					return;
				}
				// The name is registered before the request starts; both callbacks remove it, so
				// the same name can be requested again later, including after a failure.
				downloads.add(name);
				HttpUtils http = new HttpUtils();
				RequestParams requestParams = new RequestParams();
				requestParams.addHeader("Referer", "http://static.example");
				// The target is saveDir + name, so saveDir must already end with a separator.
				http.download(url, saveDir + name, requestParams, new RequestCallBack<File>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						downloads.remove(name);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						downloads.remove(name);
					}
				});
			}
		} else {
			MToast.toast(context, "无法检测到SD卡");
		}
	}

	/**
	 * 下载文件，成功时向handler发送what=2，失败时发送what=3
	 *
	 * @param context
	 * @param url
	 * @param saveDir
	 * @param handler
	 */
	public static void download(final Context context, final String url,final String saveDir, final Handler handler) {
		// Same flow as the method above, but the handler is only messaged when a request is
		// actually started: an existing file, a name already in progress or missing storage
		// produce no message.
		if (hasSDcard() && !TextUtils.isEmpty(getFilePath(context))) {
			File file = new File(saveDir);
			if (!file.exists()) {
				file.mkdirs();
			}
			String[] replace = url.split("\\?");
			int endIndex = replace[0].lastIndexOf("/");
			final String name = replace[0].substring(endIndex + 1);
			if (!new File(saveDir + name).exists()) {
				boolean isDownload = false;
				for (String download : downloads) {
					if (TextUtils.equals(download, name)) {
						isDownload = true;
					}
				}
				if (isDownload) {
					return;
				}
				downloads.add(name);
				HttpUtils http = new HttpUtils();
				RequestParams requestParams = new RequestParams();
				requestParams.addHeader("Referer", "http://static.example");
				http.download(url, saveDir + name, requestParams, new RequestCallBack<File>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						downloads.remove(name);
						Message msg = new Message();
						msg.what = 2;
						handler.sendMessage(msg);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						downloads.remove(name);
						Message msgs = new Message();
						msgs.what = 3;
						handler.sendMessage(msgs);
					}
				});
			}
		} else {
			MToast.toast(context, "无法检测到SD卡");
		}
	}

	/**
	 * 获取Url结束Index
	 *
	 * @param url
	 */
	public static int getUrlSpitEnd(String url) {
		// ".mp3" is checked before ".lrc", and the last occurrence is used; for "a/b.mp3" the
		// result is 3, and a URL with neither extension returns its full length.
		if (url.contains(".mp3")) {
			return url.lastIndexOf(".mp3");
		} else if (url.contains(".lrc")) {
			return url.lastIndexOf(".lrc");
		}
		return url.length();
	}

	/**
	 * 复制单个文件
	 *
	 * @param oldPath
	 *            String 原文件路径 如：c:/fqf.txt
	 * @param newPath
	 *            String 复制后路径 如：f:/fqf.txt
	 */
	public static void copyFile(String oldPath, String newPath) {
		// A missing source file is skipped silently; any exception is logged and swallowed, so
		// callers cannot tell whether the copy happened.
		try {
			int bytesum = 0;
			int byteread;
			File oldfile = new File(oldPath);
			if (oldfile.exists()) { // 文件存在时
				// Both streams are closed by try-with-resources even when a read or write fails;
				// an existing target file is truncated and overwritten.
				try (InputStream inStream = new FileInputStream(oldPath); // 读入原文件
						FileOutputStream fs = new FileOutputStream(newPath)) {
					// Data is copied in chunks of up to 1444 bytes, and only the bytes actually
					// read are written each time.
					byte[] buffer = new byte[1444];
					while ((byteread = inStream.read(buffer)) != -1) {
						bytesum += byteread; // 字节数 文件大小
						System.out.println(bytesum);
						fs.write(buffer, 0, byteread);
					}
				}
			}
		} catch (Exception e) {
			Log.e("xx", "复制单个文件操作出错");
			e.printStackTrace();
		}
	}

	/**
	 * 移动单个文件（复制后删除原文件）
	 *
	 * @param oldPath
	 *            String 原文件路径 如：c:/fqf.txt
	 * @param newPath
	 *            String 移动后路径 如：f:/fqf.txt
	 */
	public static void moveFile(String oldPath, String newPath) {
		try {
			int bytesum = 0;
			int byteread;
			File oldfile = new File(oldPath);
			if (oldfile.exists()) { // 文件存在时
				try (InputStream inStream = new FileInputStream(oldPath); // 读入原文件
						FileOutputStream fs = new FileOutputStream(newPath)) {
					byte[] buffer = new byte[1444];
					while ((byteread = inStream.read(buffer)) != -1) {
						bytesum += byteread; // 字节数 文件大小
						System.out.println(bytesum);
						fs.write(buffer, 0, byteread);
					}
				}
				// The source is deleted only after the copy block finishes without an exception,
				// since an exception jumps straight to the catch; the result of delete is not
				// checked.
				oldfile.delete();
			}
		} catch (Exception e) {
			Log.e("xx", "复制单个文件操作出错");
			e.printStackTrace();
		}
	}

}
