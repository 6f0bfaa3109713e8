/*
 * Manages the app's cached web-resource tree on device: a working "wwwroot" folder and a staging
 * "temp" folder, placed under external storage or the app's files directory depending on
 * ManifestConfig.IS_SDCARD_CACHE. Resources reach wwwroot either from a zip in assets, by copying
 * assets files listed in a manifest, or by copying the temp tree over wwwroot. Each path that
 * comes from an archive entry or manifest is checked with isInsideFolder before any write or
 * delete. Readers fall back to the packaged assets until Tools.isCopyFileDone reports the copy
 * finished. MD5 helpers fold per-file checksums into one digest, and the assets digest is cached
 * in a static field.
 */
package com.garnonia.ccore.manifest.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.os.StatFs;

import com.garnonia.ccore.manifest.ManifestConfig;
import com.garnonia.ccore.manifest.ManifestManager;
import com.garnonia.ccore.manifest.http.HttpHelper;
import com.garnonia.ccore.manifest.log.AppLog;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 文件操作工具类
 */
public class FileUtil {

	private static final String TAG = FileUtil.class.getSimpleName();
	/**
	 * Null until the first getAssetsMD5 call finishes; after that the same digest is returned for
	 * the life of the process, even if that first computation hit errors.
	 */
	private static String ASSETS_MD5 = null;// 缓存assets文件夹内所有文件MD5校验和
	
	/**
	 * 判断是否存在外部存储（SD卡）
	 * 
	 * @return
	 */
	public static boolean avaiableSDCard() {
		// Only the fully mounted state counts, so read-only mounted or removed storage both give
		// false.
		String status = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(status);
	}

	/**
	 * 获取www缓存文件夹temp路径
	 * <ul>
	 * <li>是否使用sd卡缓存 ? ManifestConfig.STORAGE_DIRECTORY : 内存（data/data）
	 * </ul>
	 * 
	 * @return
	 */
	public static String getPathWwwrootTemp() {
		StringBuilder path = new StringBuilder();
		// The external branch builds STORAGE_DIRECTORY/SDCARD_ROOT/PATH_WWWROOT_TEMP and creates
		// it. The internal branch only builds a "data/data/<package>/files/..." string, which has
		// no leading slash, and creates nothing.
		if (ManifestConfig.IS_SDCARD_CACHE) {
			path.append(ManifestConfig.STORAGE_DIRECTORY);
			path.append(File.separator);
			path.append(ManifestConfig.SDCARD_ROOT);
			path.append(File.separator);
			path.append(ManifestConfig.PATH_WWWROOT_TEMP);
			File file = new File(path.toString());
			// A failed mkdirs is only logged; the path is returned either way, so later writes are
			// where a missing folder shows up.
			if (!file.exists() && !file.isDirectory()) {// 目录不存在则创建文件夹
				boolean flag = file.mkdirs();
				if (flag) {
					AppLog.d("创建文件夹成功：", file.getPath());
				} else {
					AppLog.e("创建文件夹失败：", file.getPath());
				}
			}
		} else {
			path.append("data/data/");
			path.append(ManifestConfig.APP_PACKAGE_NAME);
			path.append("/files/");
			path.append(ManifestConfig.SDCARD_ROOT);
			path.append(File.separator);
			path.append(ManifestConfig.PATH_WWWROOT_TEMP);
		}
		return path.toString();
	}

	/**
	 * 获取www缓存文件夹路径
	 * <ul>
	 * <li>是否使用sd卡缓存 ? ManifestConfig.STORAGE_DIRECTORY : 内存（data/data）
	 * </ul>
	 * 
	 * @return
	 */
	public static String getPathWwwroot() {
		StringBuilder path = new StringBuilder();
		// Same layout as getPathWwwrootTemp but ending in PATH_WWWROOT. Every wwwroot path in this
		// class is built from this value, and it is recomputed on each call.
		if (ManifestConfig.IS_SDCARD_CACHE) {
			path.append(ManifestConfig.STORAGE_DIRECTORY);
			path.append(File.separator);
			path.append(ManifestConfig.SDCARD_ROOT);
			path.append(File.separator);
			path.append(ManifestConfig.PATH_WWWROOT);
			File file = new File(path.toString());
			if (!file.exists() && !file.isDirectory()) {// 目录不存在则创建文件夹
				boolean flag = file.mkdirs();
				if (flag) {
					AppLog.d("创建文件夹成功：", file.getPath());
				} else {
					AppLog.e("创建文件夹失败：", file.getPath());
				}
			}
		} else {
			path.append("data/data/");
			path.append(ManifestConfig.APP_PACKAGE_NAME);
			path.append("/files/");
			path.append(ManifestConfig.SDCARD_ROOT);
			path.append(File.separator);
			path.append(ManifestConfig.PATH_WWWROOT);
		}
		return path.toString();
	}

	/**
	 * 将输入流写入指定路径
	 * 
	 * @param fileName
	 *            保存文件的路径及文件名
	 * @param inStream
	 * @return true(写入成功)，false(写入失败)
	 * @throws IOException
	 */
	public static boolean saveFile2SDCard(String fileName, InputStream inStream) throws IOException {
		boolean flag = false;
		FileOutputStream output = null;
		try {
			// A null or empty name, or a null stream, returns false without touching the disk.
			if (!Tools.isEmpty(fileName) && inStream != null) {
				File file = newFileWithPath(fileName);
				// The old file is removed first. FileOutputStream would truncate it anyway, so
				// this mainly logs the replacement.
				if (file.exists()) {
					file.delete();
					AppLog.d(TAG, "文件已存在 则先删除: " + fileName);
				}
				output = new FileOutputStream(file);
				byte b[] = new byte[1024];
				int i = 0;
				// Copies in 1024-byte chunks until read returns -1. The input stream is left open
				// for the caller.
				while ((i = inStream.read(b)) != -1) {
					output.write(b, 0, i);
				}
				flag = true;
				AppLog.d("保存成功: ", fileName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (output != null) {
				output.close();
			}
		}
		return flag;
	}

	/**
	 * 将byte[]写入指定路径
	 * 
	 * @param fileName
	 *            保存文件的路径及文件名
	 * @param dataBytes
	 *            源文件byte[]
	 * @return true(写入成功)，false(写入失败)
	 * @throws IOException
	 */
	public static boolean saveFile2SDCard(String fileName, byte[] dataBytes) throws IOException {
		boolean flag = false;
		FileOutputStream output = null;
		try {
			// Only the name is checked. A null dataBytes throws at write, which is caught, and the
			// method returns false.
			if (!Tools.isEmpty(fileName)) {
				File file = newFileWithPath(fileName);
				if (file.exists()) {
					file.delete();
					AppLog.d(TAG, "文件已存在 则先删除: " + fileName);
				}
				output = new FileOutputStream(file);
				output.write(dataBytes, 0, dataBytes.length);
				output.flush();
				flag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (output != null) {
				output.close();
			}
		}
		return flag;
	}

	/**
	 * 读取缓存已解压的www资源目录下的文件
	 * 
	 * @param fileName
	 * @return
	 * @throws IOException
	 */
	public static InputStream readCacheFileFromWwwroot(String fileName) throws IOException {
		// No existence check: a missing file surfaces as FileNotFoundException to the caller.
		return new FileInputStream(new File(getPathWwwroot() + File.separator + fileName));
	}

	/**
	 * 读取输入流中的数据保存至字节数组
	 * 
	 * @param inStream
	 * @return
	 * @throws IOException
	 */
	public static byte[] readStream(InputStream inStream) throws IOException {
		// Reads to end of stream but does not close it. Each caller closes its own stream.
		ByteArrayOutputStream outstream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		while ((len = inStream.read(buffer)) != -1) {
			outstream.write(buffer, 0, len);
		}
		return outstream.toByteArray();
	}

	/**
	 * 读取输入流中的数据保存至字符串里
	 * 
	 * @param inStream
	 * @return
	 * @throws IOException
	 */
	public static String readStreamToString(InputStream inStream) throws IOException {

		// Decodes with the platform default charset. readLine drops each terminator and "\r\n" is
		// added after every line, including the last, so "a\nb" becomes "a\r\nb\r\n". Closing the
		// reader also closes inStream.
		InputStreamReader isr = new InputStreamReader(inStream);
		BufferedReader br = new BufferedReader(isr);
		StringBuffer sb = new StringBuffer();
		String line = null;
		while ((line = br.readLine()) != null) {
			sb.append(line);
			sb.append("\r\n");
		}
		br.close();
		return sb.toString();
	}

	/**
	 * 解压压缩资源包到www文件夹下
	 * 
	 * @param assetsFileName
	 * @param context
	 * @return
	 */
	public static boolean unZipFile2Wwwroot(String assetsFileName, Context context) {
		AppLog.d(TAG, "zipFile2Wwwroot");
		try {
			AssetManager am = context.getAssets();
			InputStream inputStream = am.open(assetsFileName);
			String wwwroot = getPathWwwroot();
			ZipInputStream zipIn = new ZipInputStream(inputStream);
			byte[] b = new byte[256];
			ZipEntry ze;
			AppLog.w(TAG, "解压开始");
			// Each entry name is appended to wwwroot with "/". The entry is skipped if its
			// canonical path falls outside wwwroot, for example a name like "../x".
			while ((ze = zipIn.getNextEntry()) != null) {
				String path = ze.getName();
				path = wwwroot + "/" + path;
				if (!isInsideFolder(wwwroot, path)) {
					zipIn.closeEntry();
					continue;
				}
				// newFileWithPath creates the parent folders. For a directory entry "img/" that
				// parent is ".../img" itself, so the File is already a directory and is skipped.
				File file = newFileWithPath(path);
				if (file.isDirectory()) {
					zipIn.closeEntry();
					continue;
				} else {
					// Existing files are overwritten. zipIn.read returns -1 at the end of the
					// current entry, not the whole archive.
					FileOutputStream fos = new FileOutputStream(file);
					int count = -1;
					while ((count = zipIn.read(b)) != -1) {
						fos.write(b, 0, count);
					}
					AppLog.i(TAG, "解压：" + path);
					zipIn.closeEntry();
					fos.close();
				}
			}
			AppLog.w(TAG, "解压结束");
			inputStream.close();
			zipIn.close();
			return true;
		} catch (Exception e) {
			AppLog.e(TAG, "解压失败：zipDBFile--catch " + e);
		}
		return false;
	}

	/**
	 * 拷贝资源包到wwwroot文件夹下
	 * 
	 * @param assetsFileName
	 * @param context
	 * @return
	 */
	public static boolean copyFile2Wwwroot(String assetsFileName, Context context) {
		AppLog.d(TAG, "copyFile2Wwwroot");
		String wwwroot = getPathWwwroot();
		try {
			AssetManager am = context.getAssets();
			// 资源包version文件
			InputStream inputStream = am.open(assetsFileName + File.separator + ManifestConfig.VERSION);
			String pathOut = wwwroot + File.separator + ManifestConfig.VERSION;
			File file = newFileWithPath(pathOut);
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(readStream(inputStream));
			inputStream.close();
			fos.close();
			// 资源包manifest文件内容
			inputStream = am.open(assetsFileName + File.separator + ManifestConfig.MANIFEST);
			String path = wwwroot + File.separator + ManifestConfig.MANIFEST;
			file = newFileWithPath(path);
			fos = new FileOutputStream(file);
			byte[] fileContent = readStream(inputStream);
			// The manifest is parsed before its content is written. A null list aborts with false
			// and no listed file is copied.
			List<HashMap<String, String>> list = ManifestManager.getInstance(context).getFileList(
					new String(fileContent), "", HttpHelper.getHostUrl());
			if (list == null) {
				return false;
			} else {
				fos.write(fileContent);
				inputStream.close();
				fos.close();
				AppLog.d(TAG, "解压copy文件====开始：size=" + list.size());
				// Each listed file is copied on its own, and one failure is logged and skipped.
				// The asset name is assetsFileName + path with no separator added, so a path like
				// "/js/a.js" opens "<assetsFileName>/js/a.js".
				for (HashMap<String, String> map : list) {
					try {
						path = map.get("path");
						if (!isInsideFolder(wwwroot, wwwroot + "/" + path)) {
							continue;
						}
						inputStream = am.open(assetsFileName + path);
						file = newFileWithPath(wwwroot + "/" + path);
						fos = new FileOutputStream(file);
						fos.write(readStream(inputStream));
						AppLog.i(TAG, "copy：" + path);
						inputStream.close();
						fos.close();
					} catch (Exception e) {
						AppLog.e(TAG, "解压copy文件====失败:" + e);
						continue;
					}
				}
				AppLog.d(TAG, "解压copy文件====结束");
			}
			// Reached even when some listed files failed, so true means only that the version and
			// manifest files were written and the manifest parsed.
			return true;
		} catch (Exception e) {
			AppLog.e(TAG, "解压copy失败：catch " + e);
		}
		return false;
	}

	/**
	 * 判断文件路径是否位于指定文件夹内
	 * 
	 * @param baseDir
	 * @param filePath
	 * @return
	 */
	private static boolean isInsideFolder(String baseDir, String filePath) {
		try {
			String base = new File(baseDir).getCanonicalPath();
			String target = new File(filePath).getCanonicalPath();
			return target.equals(base) || target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 创建具有路径的文件，自动创建文件夹
	 * 
	 * @param filePath
	 * @return
	 */
	private static File newFileWithPath(String filePath) {
		File file = null;
		if (!Tools.isEmpty(filePath)) {
			// The parent folder is the text before the last separator. A name without one gets no
			// folders created. An empty filePath returns null.
			int index = filePath.lastIndexOf(File.separator);
			if (index != -1) {
				String path = filePath.substring(0, index);
				if (!Tools.isEmpty(path)) {
					file = new File(path);
					if (!file.exists() && !file.isDirectory()) {// 目录不存在则创建文件夹
						boolean flag = file.mkdirs();
						if (flag) {
							AppLog.d(TAG, "创建文件夹成功：" + file.getPath());
						} else {
							AppLog.e(TAG, "创建文件夹失败：" + file.getPath());
						}
					}
				}
			}
			file = new File(filePath);
		}
		return file;
	}

	/**
	 * 递归复制文件夹下的所有文件及文件夹
	 * 
	 * @param srcPath
	 *            被复制文件夹路径
	 * @param destPath
	 *            复制后文件夹路径
	 * @throws IOException
	 */
	public static void copyFolder(File srcPath, File destPath, OnCopyFileListener onCopyFileListener)
			throws IOException {
		// Recurses depth-first. mkdir creates only the last level, so the parent of destPath must
		// already exist. Files are overwritten, and the listener fires once per copied file, never
		// for directories.
		if (srcPath.isDirectory()) {
			if (!destPath.exists()) {
				destPath.mkdir();
			}
			String[] files = srcPath.list();
			for (String file : files) {
				File src = new File(srcPath, file);
				File dst = new File(destPath, file);
				copyFolder(src, dst, onCopyFileListener);
			}
		} else {
			InputStream in = new FileInputStream(srcPath);
			OutputStream out = new FileOutputStream(destPath);
			byte[] buffer = new byte[1024];
			int length;
			// read returns 0 only for an empty buffer, so in practice this loop ends at -1.
			while ((length = in.read(buffer)) > 0) {
				out.write(buffer, 0, length);
			}
			in.close();
			out.close();
			if (onCopyFileListener != null) {
				onCopyFileListener.onCopyFileProgress();
			}
		}
	}

	/**
	 * 拷贝temp所有缓存文件到wwwroot
	 * 
	 * @param onCopyFileListener
	 *            文件拷贝进度监听
	 * @return true（拷贝成功）false（拷贝失败）
	 */
	public static boolean copyTempToWwwroot(OnCopyFileListener onCopyFileListener) {
		// Copies the whole temp tree over wwwroot. Files in wwwroot that are not in temp stay. If
		// temp does not exist, FileInputStream throws and the result is false.
		File srcPath = new File(getPathWwwrootTemp());
		File destPath = new File(getPathWwwroot());
		try {
			copyFolder(srcPath, destPath, onCopyFileListener);
		} catch (IOException e) {
			e.printStackTrace();
			AppLog.e(TAG, "copyTempToWwwroot flase " + e);
			return false;
		}
		return true;
	}

	/**
	 * 拷贝temp文件到wwwroot
	 * 
	 * @param filePath
	 *            文件路径，eg：/static/js/main/app.js 、 static/js/main/app.js
	 * @return true（拷贝成功）、false（拷贝失败）
	 */
	public static boolean copyFileTempToWwwroot(String filePath) {
		if (filePath == null) {
			return false;
		}
		// Normalises to a leading slash, so "static/js/app.js" and "/static/js/app.js" both append
		// as "/static/js/app.js" to each root.
		if (!filePath.startsWith("/")) {
			filePath = "/" + filePath;
		}
		String tempRoot = getPathWwwrootTemp();
		String wwwroot = getPathWwwroot();
		// Both the source under temp and the destination under wwwroot must stay inside their
		// roots, or nothing is copied.
		if (!isInsideFolder(tempRoot, tempRoot + filePath) || !isInsideFolder(wwwroot, wwwroot + filePath)) {
			return false;
		}
		try {
			File srcPath = new File(tempRoot + filePath);
			File destPath = new File(wwwroot + filePath);
			// Creates the parent chain first because copyFolder creates at most one folder level.
			destPath.getParentFile().mkdirs();
			copyFolder(srcPath, destPath, null);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * 删除temp缓存文件
	 * 
	 * @return boolean
	 */
	public static boolean deleteWwwrootTemp() {
		// Returns false when the temp folder does not exist.
		return delete(getPathWwwrootTemp());
	}

	/**
	 * 删除www缓存文件
	 * 
	 * @param delList
	 *            待删文件列表
	 * @param onDeleteFileListener
	 *            文件删除进度监听
	 * @return true（删除成功）、false（删除失败）
	 */
	public static boolean deleteWwwrootFiles(List<HashMap<String, String>> delList,
			OnDeleteFileListener onDeleteFileListener) {
		// flag is never changed, so the result is true whatever the individual deletes return.
		boolean flag = true;
		for (HashMap<String, String> map : delList) {
			String wwwroot = getPathWwwroot();
			// Entries that resolve outside wwwroot are not deleted, but the listener still fires,
			// so it is called exactly once per list entry.
			String path = wwwroot + File.separator + map.get("path");
			if (isInsideFolder(wwwroot, path)) {
				delete(path);
			}
			if (onDeleteFileListener != null) {
				onDeleteFileListener.onDeleteFileProgress();
			}
		}
		return flag;
	}

	/**
	 * 删除单个文件或文件夹
	 * 
	 * @param fileName
	 *            要删除的文件名(全路径名)
	 * @return 单个文件删除成功返回true，否则返回false
	 */
	public static boolean delete(String fileName) {
		// A missing path returns false. Otherwise it dispatches on file versus directory.
		File file = new File(fileName);
		if (!file.exists()) {
			AppLog.e(TAG, "删除文件失败：" + fileName + "文件不存在");
			return false;
		} else {
			if (file.isFile())
				return deleteFile(fileName);
			else
				return deleteDirectory(fileName);
		}
	}

	/**
	 * 删除单个文件
	 * 
	 * @param fileName
	 *            要删除的文件的文件名
	 * @return 单个文件删除成功返回true，否则返回false
	 */
	public static boolean deleteFile(String fileName) {
		// The delete is attempted only when the path is an existing regular file, so a directory
		// path returns false here.
		File file = new File(fileName);
		// 如果文件路径所对应的文件存在，并且是一个文件，则直接删除
		if (file.isFile() && file.exists() && file.delete()) {
			AppLog.d(TAG, "删除单个文件" + fileName + "成功！");
			return true;
		} else {
			AppLog.e(TAG, "删除单个文件" + fileName + "失败！");
			return false;
		}
	}

	/**
	 * 删除目录（文件夹）以及目录下的文件
	 * 
	 * @param dir
	 *            要删除的目录的文件路径
	 * @return 目录删除成功返回true，否则返回false
	 */
	public static boolean deleteDirectory(String dir) {
		// 如果dir不以文件分隔符结尾，自动添加文件分隔符
		if (!dir.endsWith(File.separator))
			dir = dir + File.separator;
		// Adding the trailing separator does not change which folder File points to, since File
		// normalises it away.
		File dirFile = new File(dir);
		// 如果dir对应的文件不存在，或者不是一个目录，则退出
		if ((!dirFile.exists()) || (!dirFile.isDirectory())) {
			AppLog.e(TAG, "删除目录失败" + dir + "目录不存在！");
			return false;
		}
		// Deletion stops at the first child that fails, leaving the remaining children.
		boolean flag = true;
		// 删除文件夹下的所有文件(包括子目录)
		File[] files = dirFile.listFiles();
		for (int i = 0; i < files.length; i++) {
			// 删除子文件
			if (files[i].isFile()) {
				flag = deleteFile(files[i].getAbsolutePath());
				if (!flag)
					break;
			}
			// 删除子目录
			else {
				flag = deleteDirectory(files[i].getAbsolutePath());
				if (!flag)
					break;
			}
		}
		// The folder itself is deleted only after all its children are gone, because File.delete
		// fails on a non-empty directory.
		if (!flag) {
			AppLog.e(TAG, "删除目录失败");
			return false;
		}
		// 删除当前目录
		if (dirFile.delete()) {
			AppLog.d(TAG, "删除目录" + dir + "成功！");
			return true;
		} else {
			AppLog.e(TAG, "删除目录" + dir + "失败！");
			return false;
		}
	}

	/**
	 * 读取文件内容
	 * 
	 * @param filePath
	 * @param context
	 * @return
	 */
	public static String readFileFromWwwroot(String filePath, Context context) {
		// An empty path, a file that cannot be opened, or a read error all give null.
		if (Tools.isEmpty(filePath)) {
			return null;
		}
		String result = null;
		InputStream inStream = readFileInputStreamFromWwwroot(filePath, context);
		if (inStream != null) {
			try {
				result = FileUtil.readStreamToString(inStream);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 获取文件流
	 * 
	 * @param filePath
	 * @param context
	 * @return
	 */
	public static InputStream readFileInputStreamFromWwwroot(String filePath, Context context) {
		if (Tools.isEmpty(filePath)) {
			return null;
		}
		InputStream inStream = null;
		// Until the copy is marked done, files are read from the packaged ASSETS_CACHE_FOLDER in
		// assets; afterwards they are read from wwwroot. The caller owns and must close the
		// returned stream.
		boolean isCopyFileDone = Tools.isCopyFileDone(context);
		AppLog.w(TAG, "readFileFromWwwroot读取文件内容:isCopyFileDone=" + isCopyFileDone + "filePath=" + filePath);
		try {
			if (!isCopyFileDone) {
				inStream = context.getAssets().open(ManifestConfig.ASSETS_CACHE_FOLDER + File.separator + filePath);
			} else {
				String path = FileUtil.getPathWwwroot() + File.separator + filePath;
				inStream = new FileInputStream(path);
			}
		} catch (IOException e) {
			AppLog.e(TAG, "读取文件内容失败:isCopyFileDone=" + isCopyFileDone + "filePath=" + filePath);
			e.printStackTrace();
		}
		return inStream;
	}

	/**
	 * 获取根目录下所有文件MD5校验和
	 * 
	 * @return wwwrootMD5
	 */
	public static String getWwwrootMD5() {
		// Recomputed from disk on every call, unlike getAssetsMD5.
		String path = getPathWwwroot();
		return getFileMD5(path);
	}

	/**
	 * 获取temp目录下所有文件MD5校验和
	 * 
	 * @return wwwrootTempMD5
	 */
	public static String getWwwrootTempMD5() {
		String path = getPathWwwrootTemp();
		return getFileMD5(path);
	}

	/**
	 * Concatenates the per-file checksums in traversal order, then hashes that string. The order
	 * follows listFiles, and the elapsed milliseconds are logged.
	 */
	private static String getFileMD5(String path) {
		long begin = System.currentTimeMillis();
		File file = new File(path);
		StringBuffer sb = new StringBuffer();
		sb = getFileMD5(file, sb);
		long end = System.currentTimeMillis();
		String md5 = Md5Util.makeMd5Sum(sb.toString());
		AppLog.d(TAG, "getFileMD5 md5=" + md5 + "  time=" + (end - begin));
		return md5;
	}

	/**
	 * 获取目录下所有文件MD5校验和
	 * 
	 * @param file
	 * @param sb
	 * @return
	 */
	public static StringBuffer getFileMD5(File file, StringBuffer sb) {
		// Only files accepted by Tools.isSecureMd5Files, tested on the bare file name, contribute.
		// Their bytes are turned into a String with the default charset before hashing. Unreadable
		// files and unlistable folders add nothing.
		if (file == null) {
			return sb;
		}
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files == null) {
				return sb;
			}
			for (File f : files) {
				sb = getFileMD5(f, sb);
			}
		} else {
			String fileName = file.getName();
			if (Tools.isSecureMd5Files(fileName)) {
				try {
					FileInputStream fis = new FileInputStream(file);
					byte[] fileBuff = readStream(fis);
					String md5 = Md5Util.makeMd5Sum(new String(fileBuff));
					sb.append(md5);
					fis.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return sb;
	}

	/**
	 * 获取assets文件夹内所有文件MD5校验和
	 * 
	 * @return
	 */
	public static String getAssetsMD5(Context context) {
		// Returns the cached digest without reading assets again.
		if (ASSETS_MD5 != null) {// 缓存assets文件夹内所有文件MD5校验和
			return ASSETS_MD5;
		}
		long begin = System.currentTimeMillis();
		String assetsFileName = ManifestConfig.ASSETS_CACHE_FOLDER;
		StringBuffer sb = new StringBuffer();
		try {
			AssetManager am = context.getAssets();
			// Checksums are appended in manifest list order. The filter here is tested on the
			// manifest path, and the raw bytes are hashed rather than a decoded String.
			InputStream inputStream = am.open(assetsFileName + File.separator + ManifestConfig.MANIFEST);
			byte[] fileContent = FileUtil.readStream(inputStream);
			inputStream.close();
			List<HashMap<String, String>> list = ManifestManager.getInstance(context).getFileList(
					new String(fileContent), "", HttpHelper.getHostUrl());
			if (list != null) {
				for (HashMap<String, String> map : list) {
					try {
						String path = map.get("path");
						if (Tools.isSecureMd5Files(path)) {
							inputStream = am.open(assetsFileName + path);
							String MD5 = Md5Util.makeMd5Sum(FileUtil.readStream(inputStream));
							sb.append(MD5);
							inputStream.close();
						}
					} catch (Exception e) {
						AppLog.e(TAG, "MD5文件====失败:" + e);
						continue;
					}
				}
			}
		} catch (Exception e) {
			AppLog.e(TAG, "MD5文件====catch失败:" + e);
		}
		String md5 = Md5Util.makeMd5Sum(sb.toString());
		long end = System.currentTimeMillis();
		AppLog.d(TAG, "getAssetsMD5 md5=" + md5 + "  time=" + (end - begin));
		ASSETS_MD5 = md5;
		return md5;
	}

	/**
	 * 获取当前手机SD卡的剩余空间
	 * 
	 * @return
	 */
	public static long getSDFreeSize() {
		// Measures the volume holding the primary external storage directory.
		return getSDFreeSize(Environment.getExternalStorageDirectory().toString());
	}

	/**
	 * 获取指定路径的剩余空间 单位(B)
	 * 
	 * @param filePath
	 *            指定路径
	 * @return
	 */
	public static long getSDFreeSize(String filePath) {
		// 获取指定路径所在文件系统的信息
		StatFs statfs = new StatFs(filePath);
		// 获取每个Block的大小
		@SuppressWarnings("deprecation")
		long blockSize = statfs.getBlockSize();
		// 获取可供程序使用的Block的数量
		@SuppressWarnings("deprecation")
		long freeBlocks = statfs.getAvailableBlocks();
		// 计算剩余大小 单位(B)
		long freeSpace = (freeBlocks * blockSize);
		// Both factors are long, so the product does not overflow for real volume sizes.
		return freeSpace;
	}

	/**
	 * 拼接文件路径
	 * 
	 * @param pre
	 * @param after
	 * @return
	 */
	public static String splitJointPath(String pre, String after) {
		// Joins with exactly one "/" at the seam: ("a/","/b"), ("a","b"), ("a/","b") and
		// ("a","/b") all give "a/b". A null part gives "".
		if (pre == null || after == null) {
			return "";
		}
		if (pre.endsWith("/")) {
			return after.startsWith("/") ? pre + after.substring(1) : pre + after;
		}
		return after.startsWith("/") ? pre + after : pre + "/" + after;
	}

	/**
	 * Package-private callback that copyFolder invokes once after each file it copies.
	 */
	interface OnCopyFileListener {
		void onCopyFileProgress();
	}

	/**
	 * 删除www缓存文件监听接口
	 */
	public interface OnDeleteFileListener {

		/**
		 * 当删除文件进度时回调此方法
		 */
		void onDeleteFileProgress();
	}
}
