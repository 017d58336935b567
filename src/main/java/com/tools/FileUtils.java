/*
 * Groups file helpers around three jobs: classifying names by extension against fixed sets,
 * building and measuring paths on disk, and writing or opening files. Classification goes through
 * extOf, which accepts either a bare extension or a name and lower-cases it, so every is* check
 * compares against lower-case sets. Streamed saves go to a ".tmp" sibling that is renamed only
 * after the input ends; deleteTmpFile removes such leftovers. The open methods build an
 * ACTION_VIEW intent whose MIME type comes from the same extension logic.
 */
package com.tools;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import cn.com.belterix.clover.manager.utils.Constants;
import cn.com.belterix.util.LogUtils;
import cn.com.belterix.util.WebvFileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * 文件工具：路径拼接、类型判断、大小格式化、保存、删除和用其他应用打开。
 * <p>
 * 类型判断方法既接受扩展名（"doc"）也接受文件名或路径（"a.doc"）。
 */
public class FileUtils {

	/** 下载中报告文件总长度 */
	public interface OnFileDownloadListener {
		void onFileDownloading(long totalLength);
	}

	/** 保存中报告每次写入的字节数 */
	public interface OnFileSaveListener {
		/**
		 * persistFileToSdCard calls this once per buffer with that chunk's length, not a running
		 * total, so a listener has to add the values up itself.
		 */
		void onFileSaving(long savedLength);
	}

	/**
	 * Suffix of the partial file that persistFileToSdCard writes before renaming and that
	 * deleteTmpFile removes.
	 */
	private static final String TMP_SUFFIX = ".tmp";

	/**
	 * Every set holds lower-case extensions without a dot, matching what extOf returns.
	 */
	private static final Set<String> IMAGE = new HashSet<String>(Arrays.asList(
			"jpg", "jpeg", "png", "gif", "bmp", "webp"));
	private static final Set<String> AUDIO = new HashSet<String>(Arrays.asList(
			"mp3", "amr", "wav", "aac", "m4a", "ogg", "wma", "mid", "flac", "3gpp"));
	private static final Set<String> VIDEO = new HashSet<String>(Arrays.asList(
			"mp4", "3gp", "avi", "rmvb", "rm", "mkv", "mov", "wmv", "flv", "mpg", "mpeg", "m4v", "f4v", "ts"));
	private static final Set<String> DOCUMENT = new HashSet<String>(Arrays.asList(
			"doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt", "wps", "et", "dps", "rtf"));
	/** 系统播放器能直接播放的格式 */
	private static final Set<String> PLAYABLE_AUDIO = new HashSet<String>(Arrays.asList(
			"mp3", "amr", "wav", "aac", "m4a", "ogg", "mid", "flac"));
	/**
	 * This set includes webm, which VIDEO lacks, so isVideoCanPlay can be true while isVideo is
	 * false.
	 */
	private static final Set<String> PLAYABLE_VIDEO = new HashSet<String>(Arrays.asList(
			"mp4", "3gp", "m4v", "mkv", "webm", "ts"));

	/** 扩展名（小写，不含 "."），没有时返回 "" */
	public static String getExt(String name) {
		if (name == null) {
			return "";
		}
		// The slash check stops a dot in a folder name from counting: "dir.v2/readme" gives ""
		// because the last dot comes before the last slash.
		int slash = name.lastIndexOf('/');
		int dot = name.lastIndexOf('.');
		// A trailing dot, as in "a.", also gives "".
		if (dot < 0 || dot < slash || dot == name.length() - 1) {
			return "";
		}
		// Locale.ENGLISH keeps lower-casing stable in locales such as Turkish, where "I" would not
		// map to "i".
		return name.substring(dot + 1).toLowerCase(Locale.ENGLISH);
	}

	/** 参数本身是扩展名时直接用，否则取其扩展名 */
	private static String extOf(String nameOrExt) {
		if (nameOrExt == null) {
			return "";
		}
		String s = nameOrExt.trim();
		if (s.startsWith(".")) {
			s = s.substring(1);
		}
		// After one leading dot is removed, a string with no dot and no slash is taken as the
		// extension itself: ".PDF" and "pdf" both give "pdf", while "a.Doc" goes through getExt
		// and gives "doc". A bare name such as "readme" is therefore treated as the extension
		// "readme".
		if (s.indexOf('.') < 0 && s.indexOf('/') < 0) {
			return s.toLowerCase(Locale.ENGLISH);
		}
		return getExt(s);
	}

	public static boolean isImage(String nameOrExt) {
		return IMAGE.contains(extOf(nameOrExt));
	}

	public static boolean isAudio(String nameOrExt) {
		return AUDIO.contains(extOf(nameOrExt));
	}

	public static boolean isVideo(String nameOrExt) {
		return VIDEO.contains(extOf(nameOrExt));
	}

	public static boolean isDocument(String nameOrExt) {
		return DOCUMENT.contains(extOf(nameOrExt));
	}

	public static boolean isAudioCanPlay(String nameOrExt) {
		return PLAYABLE_AUDIO.contains(extOf(nameOrExt));
	}

	public static boolean isVideoCanPlay(String nameOrExt) {
		return PLAYABLE_VIDEO.contains(extOf(nameOrExt));
	}

	/** 字节数显示为 B、KB、MB、GB */
	public static String formatFileSize(long size) {
		// KB and larger units show two decimals: 1536 gives "1.50KB", while 1023 stays "1023B".
		// DecimalFormat uses the default locale's symbols, so the separator can be a comma.
		DecimalFormat df = new DecimalFormat("#0.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024L * 1024) {
			return df.format(size / 1024d) + "KB";
		} else if (size < 1024L * 1024 * 1024) {
			return df.format(size / (1024d * 1024)) + "MB";
		}
		// Everything from 1024 MB upward stays in GB, so very large sizes show as large GB values.
		return df.format(size / (1024d * 1024 * 1024)) + "GB";
	}

	/** 各段用 "/" 连接成目录路径，以 "/" 结尾 */
	public static String buildFilePath(String... parts) {
		StringBuilder sb = new StringBuilder();
		for (String part : parts) {
			// Null and empty segments are skipped, so they add no extra slash.
			if (part == null || part.length() == 0) {
				continue;
			}
			// A separator is added only when the text so far lacks one, and one leading slash is
			// stripped from later parts: ("a/", "/b") gives "a/b/". A leading slash on the first
			// part is kept, so absolute paths stay absolute.
			if (sb.length() > 0 && sb.charAt(sb.length() - 1) != '/') {
				sb.append('/');
			}
			if (sb.length() > 0 && part.startsWith("/")) {
				part = part.substring(1);
			}
			sb.append(part);
		}
		// Ensures a trailing slash, including when there are no usable parts, which gives "/".
		if (sb.length() == 0 || sb.charAt(sb.length() - 1) != '/') {
			sb.append('/');
		}
		return sb.toString();
	}

	/** 目录 dirs 下文件 name 的完整路径 */
	public static String buildFileName(String[] dirs, String name) {
		// buildFilePath always ends with "/", so the name is appended directly.
		return buildFilePath(dirs) + name;
	}

	/** 网盘文件下载到本地的路径 */
	public static String getOnlineFilePath(boolean isDistrict, String fileName) {
		return Constants.buildFilePath() + fileName;
	}

	public static String getFileName(File file) {
		return file == null ? "" : file.getName();
	}

	/** 路径中最后一个 "/" 之后的部分 */
	public static String getFileName(String path) {
		if (path == null) {
			return "";
		}
		// With no slash, lastIndexOf is -1 and the whole string is returned.
		return path.substring(path.lastIndexOf('/') + 1);
	}

	public static boolean isFileExist(String path) {
		return path != null && path.length() > 0 && new File(path).exists();
	}

	/** 创建文件（包括上级目录），已存在也返回 true */
	public static boolean createFile(String path) {
		File file = new File(path);
		// An existing path returns true even when it is a directory.
		if (file.exists()) {
			return true;
		}
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		try {
			return file.createNewFile();
		} catch (IOException e) {
			return false;
		}
	}

	public static boolean deleteFile(String path) {
		return path != null && deleteFile(new File(path));
	}

	public static boolean deleteFile(File file) {
		// Only regular files are deleted; a directory path returns false, and deleteDir handles
		// those.
		return file != null && file.isFile() && file.delete();
	}

	/** 删除下载中留下的临时文件 */
	public static boolean deleteTmpFile(String path) {
		return path != null && deleteFile(path + TMP_SUFFIX);
	}

	/** 递归删除目录（或文件） */
	public static boolean deleteDir(File dir) {
		if (dir == null || !dir.exists()) {
			return false;
		}
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				if (child.isDirectory()) {
					// Goes depth-first so that each folder is empty before its own delete;
					// failures on single children are ignored and show only as a false result from
					// the final delete.
					deleteDir(child);
				} else {
					child.delete();
				}
			}
		}
		// For a plain file listFiles gives null, so the file is deleted directly here.
		return dir.delete();
	}

	public static boolean deleteDir(String path) {
		return path != null && deleteDir(new File(path));
	}

	/** 目录（或文件）占用的字节数 */
	public static long getDirSize(File dir) throws IOException {
		if (dir == null || !dir.exists()) {
			return 0;
		}
		if (dir.isFile()) {
			return dir.length();
		}
		long size = 0;
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				// Recursive sum of regular file lengths; folder entries themselves add nothing.
				size += getDirSize(child);
			}
		}
		return size;
	}

	/** 文件的 MD5（32 位小写十六进制），出错返回 null */
	public static String getFileMD5(File file) {
		if (file == null || !file.isFile()) {
			return null;
		}
		InputStream in = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			// Reads in 8 KiB chunks so large files are hashed without being loaded whole.
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				md.update(buffer, 0, len);
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : md.digest()) {
				// Masking with 0xff maps negative bytes to 0..255, so each byte prints as exactly
				// two hex digits and the 16-byte digest gives 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (IOException e) {
			return null;
		} catch (NoSuchAlgorithmException e) {
			return null;
		} finally {
			closeQuietly(in);
		}
	}

	/** 保存图片（.png 为 PNG，其他为 JPEG），成功返回 true */
	public static boolean saveBitmapToFile(Bitmap bitmap, String path) throws IOException {
		// createFile makes the parent folders and an empty file first; if it returns false,
		// nothing is written.
		if (bitmap == null || path == null || !createFile(path)) {
			return false;
		}
		// The stream is opened outside the try block, so a failure to open propagates as
		// IOException instead of returning false.
		OutputStream out = new FileOutputStream(path);
		try {
			Bitmap.CompressFormat format = path.toLowerCase(Locale.ENGLISH).endsWith(".png")
					? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
			return bitmap.compress(format, 100, out);
		} finally {
			closeQuietly(out);
		}
	}

	/**
	 * 把输入流保存为 dir/name：先写入 name.tmp，写完后改名。每次写入后通过 listener 报告写入的字节数。
	 * @param totalLength 总长度（只用于判断，未知时为 -1）
	 */
	public static File persistFileToSdCard(String dir, String name, InputStream in, long totalLength,
			OnFileSaveListener listener) throws IOException {
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		File target = new File(folder, name);
		// Data goes to name.tmp first, so the target name never holds a partly written file.
		File tmp = new File(folder, name + TMP_SUFFIX);
		OutputStream out = new FileOutputStream(tmp);
		try {
			byte[] buffer = new byte[8192];
			int len;
			// totalLength is not read in this loop; it runs until the stream reports end of data.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				if (listener != null) {
					listener.onFileSaving(len);
				}
			}
			out.flush();
		} finally {
			// Both streams are closed even when reading or writing fails, so the caller's input
			// stream is closed by this method.
			closeQuietly(out);
			closeQuietly(in);
		}
		// An existing target is removed first because File.renameTo may refuse to overwrite on
		// some file systems.
		if (target.exists()) {
			target.delete();
		}
		// When the rename fails, the .tmp file stays on disk, where deleteTmpFile can remove it.
		if (!tmp.renameTo(target)) {
			throw new IOException("rename failed: " + tmp);
		}
		return target;
	}

	/** content:// 或 file:// Uri 对应的本地路径，取不到返回 null */
	public static String getAbsolutePathFromUri(Context context, Uri uri) {
		return WebvFileUtils.getPath(context, uri);
	}

	/** 按扩展名取 MIME 类型，未知时为 "*&#47;*" */
	public static String getMimeType(String ext) {
		// Goes through extOf so that "PDF", ".pdf" and "a.pdf" all resolve; MimeTypeMap returns
		// null for unknown extensions, which becomes the wildcard type.
		String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extOf(ext));
		return mime == null ? "*/*" : mime;
	}

	/** 用其他应用查看文件的 Intent */
	public static Intent getOpenFileIntent(String path, String ext) throws FileNotFoundException {
		File file = new File(path);
		if (!file.exists()) {
			throw new FileNotFoundException(path);
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// A null or empty ext falls back to the extension taken from the path.
		intent.setDataAndType(Uri.fromFile(file), getMimeType(ext == null || ext.length() == 0 ? getExt(path) : ext));
		return intent;
	}

	/**
	 * 用其他应用打开文件；没有能打开的应用时抛 ActivityNotFoundException
	 * @throws FileNotFoundException 文件不存在
	 */
	public static void openFile(String path, String ext, Context context) throws FileNotFoundException {
		// getOpenFileIntent checks that the file exists before startActivity, so a missing file
		// throws before any activity is looked up.
		context.startActivity(getOpenFileIntent(path, ext));
	}

	public static void openFile(String path, Context context) throws FileNotFoundException {
		openFile(path, null, context);
	}

	/**
	 * 打开本地文件（如已下载的网盘文件），文件不存在时什么也不做；没有能打开的应用时抛 ActivityNotFoundException
	 * @param ext 扩展名，null 时取文件名的扩展名
	 */
	public static void openLocalFile(String path, String ext, Context context) {
		try {
			openFile(path, ext, context);
		} catch (FileNotFoundException e) {
			LogUtils.e("file not found: " + path);
		}
	}

	public static void openLocalFile(String path, Context context) {
		openLocalFile(path, null, context);
	}

	private static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignore) {
			}
		}
	}
}
