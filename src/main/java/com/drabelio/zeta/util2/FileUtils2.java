/*
 * Path and file helpers built on java.io.File and Android's TextUtils. They treat a null or empty
 * path as absent and mostly report failure by returning false or null instead of throwing.
 * Existence checks go through pathExists and fileExists, creation goes through createFile (which
 * builds the parent with createDirectory), and removal goes through deleteRecursively. copyFile
 * and moveFile check the source, clear an existing destination only when the caller allows it,
 * then stream the bytes or rename. writeText is the only synchronized method, so its writes are
 * serialized on the class lock.
 */
package com.drabelio.zeta.util2;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.drabelio.zeta.a4.errors.SdkArgumentException;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class FileUtils2 {

	private static final String BASE_FOLDER = "Base";

	private static final int BUFFER_SIZE = 16 * 1024;

	/**
	 * Counts direct entries only, files and subdirectories alike; a missing path or a null
	 * listFiles result gives 0.
	 */
	public static int countFiles(String dir) {
		if (!pathExists(dir)) {
			return 0;
		}
		File[] files = new File(dir).listFiles();
		if (files == null || files.length == 0) {
			return 0;
		}
		return files.length;
	}

	public static Uri externalCacheUri(final Context context, final String sub) {
		return Uri.withAppendedPath(Uri.fromFile(context.getExternalCacheDir()), sub);
	}

	public static String getSecureDataPath(final Context context) {
		if (context == null) {
			return null;
		}
		final Uri secureDataFile = externalCacheUri(context, "blob");
		final String fileName = "/secureData.txt";
		return secureDataFile != null ? secureDataFile.getPath() + fileName : null;
	}

	public static synchronized void writeText(File file, String text, boolean append) {
		if (null == file && text == null) {
			throw new SdkArgumentException();
		}
		// Missing parent directories and the file itself are created here. A creation failure is
		// only logged, and the write below is still attempted.
		if (!file.exists()) {
			try {
				File dir = file.getParentFile();
				dir.mkdirs();
				file.createNewFile();
			} catch (IOException e) {
				ZetaLog.logErrorPlain(e.toString());
			}
		}
		BufferedWriter bufferedWriter = null;
		try {
			// append selects FileOutputStream's append mode, while false truncates the file first;
			// the text is encoded with the platform default charset.
			bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, append)));// append写入文件
			bufferedWriter.write(text);
		} catch (Exception e) {
			ZetaLog.logErrorPlain(e.toString());
		} finally {
			try {
				if (bufferedWriter != null) {
					bufferedWriter.close();
				}
			} catch (IOException e) {
				ZetaLog.logErrorPlain(e.toString());
			}
		}
	}

	/**
	 * Works depth-first: children are deleted before their directory, because File.delete fails on
	 * a non-empty directory. Results are ANDed, so one failure makes the result false while the
	 * remaining deletions still run. A path that does not exist counts as already deleted.
	 */
	public static boolean deleteRecursively(File file) {
		if (!fileExists(file)) {
			return true;
		}
		if (file.isFile()) {
			return file.delete();
		}
		boolean success = true;
		File[] files = file.listFiles();
		for (int i = 0; i < files.length; i++) {
			success &= deleteRecursively(files[i]);
		}
		success &= file.delete();
		return success;
	}

	/**
	 * Compares canonical forms, so '..' segments and symlinks are resolved first. The appended
	 * separator keeps /data/app2 from matching /data/app, and a directory is not a sub path of
	 * itself.
	 */
	public static boolean isSubPath(String filePath, String dirPath) {
		return !(TextUtils.isEmpty(filePath) || TextUtils.isEmpty(dirPath))
				&& canonicalPath(filePath).startsWith(canonicalPath(dirPath) + File.separator);
	}

	/**
	 * autoCreate decides what happens when dst already exists: true deletes it (recursively, even
	 * a directory) and copies, while false returns false. Identical strings return true without
	 * touching the disk, and a missing or non-regular source returns false.
	 */
	public static boolean copyFile(String src, String dst, boolean autoCreate) {
		if (TextUtils.isEmpty(src) || TextUtils.isEmpty(dst)) {
			return false;
		}
		if (src.equals(dst)) {
			return true;
		}
		if (!pathExists(src) || !isFilePath(src)) {
			return false;
		}

		if (pathExists(dst)) {
			if (!autoCreate) {
				return false;
			}
			deleteFile(dst);
		}
		if (!ensureFile(dst)) {
			return false;
		}
		FileInputStream is;
		FileOutputStream os;
		try {
			is = new FileInputStream(src);
			os = new FileOutputStream(dst);
		} catch (Exception e) {
			ZetaLog.logThrowable(e);
			return false;
		}
		try {
			byte[] buffer = new byte[BUFFER_SIZE];
			int len;
			while ((len = is.read(buffer)) != -1) {
				os.write(buffer, 0, len);
			}
			os.flush();
			return true;
		} catch (Exception e) {
			ZetaLog.logThrowable(e);
			return false;
		} finally {
			try {
				is.close();
				os.close();
			} catch (Exception e) {
				ZetaLog.logThrowable(e);
			}
		}
	}

	/**
	 * An existing path returns true whether it is a file or a directory. delIfExist only reaches
	 * createDirectory for the parent, where it lets a plain file standing at the parent path be
	 * deleted.
	 */
	public static boolean createFile(String path, boolean delIfExist) {
		if (TextUtils.isEmpty(path)) {
			return false;
		}
		if (pathExists(path)) {
			return true;
		}
		String parent = getParentDir(path);
		createDirectory(parent, delIfExist);
		try {
			File file = new File(path);
			return file.createNewFile();
		} catch (Exception e) {
			ZetaLog.logThrowable(e);
			return false;
		}
	}

	/**
	 * Falls back to the input when resolution throws, so a non-empty input always yields a string.
	 */
	public static String canonicalPath(String path) {
		if (TextUtils.isEmpty(path)) {
			return path;
		}
		try {
			path = new File(path).getCanonicalPath();
		} catch (Exception e) {
			// keep the path as given
		}
		return path;
	}

	public static boolean fileExists(File file) {
		if (null == file) {
			return false;
		}

		return file.exists(); // happen SecurityException
	}

	public static boolean copyFileSafely(String src, String dst) {
		return copyFile(src, dst, false);
	}

	/**
	 * renameTo's result is returned unchanged; with delIfExist true, an existing dst is removed
	 * before the rename is tried.
	 */
	public static boolean moveFile(String src, String dst, boolean delIfExist) {
		if (TextUtils.isEmpty(src) || TextUtils.isEmpty(dst)) {
			return false;
		}
		if (!pathExists(src)) {
			return false;
		}

		if (pathExists(dst)) {
			if (!delIfExist) {
				return false;
			}
			deleteFile(dst);
		}
		try {
			boolean b = new File(src).renameTo(new File(dst));
			return b;
		} catch (Exception e) {
			ZetaLog.logThrowable(e);
			return false;
		}
	}

	/**
	 * Returns true at once for an existing directory. An existing non-directory at the path is
	 * deleted only when delIfExist is true; otherwise the method returns false. The result reports
	 * whether anything exists at the path after mkdirs.
	 */
	public static boolean createDirectory(String dirPath, boolean delIfExist) {
		File dir = new File(dirPath);

		if (pathExists(dirPath)) {
			if (isDirectoryPath(dirPath)) {
				return true;
			} else {
				if (delIfExist) {
					deleteRecursively(dir);
				} else {
					return false;
				}
			}
		}

		try {
			dir.mkdirs();
		} catch (Exception e) {
			ZetaLog.logThrowable(e);
		}
		return fileExists(dir);
	}

	public static String getMimeType(File file) {
		if (file == null) {
			return "*/*";
		}
		String name = file.getName();
		return getMimeTypeOfName(name);
	}

	public static boolean ensureFile(String path) {
		return createFile(path, false);
	}

	public static boolean moveFileSafely(String src, String dst) {
		return moveFile(src, dst, false);
	}

	public static final String getParentPath(File file) {
		if (null == file) {
			return null;
		}
		return file.getParent();
	}

	public static boolean deleteFile(String path) {
		if (TextUtils.isEmpty(path)) {
			return false;
		}
		return deleteRecursively(new File(path));
	}

	public static final boolean isRegularFile(File file) {
		if (null == file) {
			return false;
		}
		return file.isFile();
	}

	public static boolean pathExists(String path) {
		if (TextUtils.isEmpty(path)) {
			return false;
		}
		return fileExists(new File(path));
	}

	/**
	 * Sums file lengths recursively; directory entries themselves add nothing, and an empty or
	 * unlistable directory adds 0.
	 */
	public static long totalSize(File file) {
		if (!fileExists(file)) {
			return 0;
		}

		if (isRegularFile(file)) {
			return file.length();
		}

		long len = 0;
		File[] files = file.listFiles();
		if (files == null || files.length == 0) {
			len = 0;
		} else {
			for (File subFile : files) {
				len += totalSize(subFile);
			}
		}
		return len;
	}

	/**
	 * Canonicalizing first resolves a trailing '..', so 'a/b/..' gives 'a' rather than '..'.
	 */
	public static String getFileName(String path) {
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		path = canonicalPath(path);
		File file = new File(path);
		return file.getName();
	}

	/**
	 * Takes the text after the last dot anywhere in the path, so 'dir.v2/readme' yields
	 * 'v2/readme' and 'a.tar.gz' yields 'gz'.
	 */
	public static String getExtension(String path) {
		if (TextUtils.isEmpty(path)) {
			return "";
		}
		// Get position of last '.'.
		int pos = path.lastIndexOf('.');
		// No '.' or a trailing '.' means there is no extension.
		if (pos < 0 || pos >= path.length() - 1) {
			return "";
		}
		// Otherwise extract the extension and return it.
		return path.substring(pos + 1);
	}

	public static String getMimeTypeOfName(String name) {
		if (TextUtils.isEmpty(name)) {
			return "*/*";
		}
		String suffix = getExtension(name);
		String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix);
		if (TextUtils.isEmpty(mime)) {
			return "*/*";
		} else {
			return mime;
		}
	}

	public static final String getParentDir(String path) {
		if (TextUtils.isEmpty(path)) {
			return null;
		}

		path = canonicalPath(path);
		File file = new File(path);
		return getParentPath(file);
	}

	/**
	 * Reads the whole file into a buffer presized from the file length and decodes it with the
	 * platform default charset. A missing path returns null, and any exception prints a stack
	 * trace and also yields null.
	 */
	public static String readText(String file) {
		File private_file = null;
		if (!pathExists(file)) {
			return null;
		}
		private_file = new File(file);
		int size = (int) private_file.length();
		ByteArrayOutputStream boas = new ByteArrayOutputStream(size);
		try {
			BufferedInputStream bufferedReader = new BufferedInputStream(new FileInputStream(private_file));
			final int LEN = 1024;
			byte[] buffer = new byte[LEN];
			for (int rl; -1 != (rl = bufferedReader.read(buffer, 0, LEN));) {
				boas.write(buffer, 0, rl);
			}
			bufferedReader.close();
			boas.close();

			return boas.toString();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public static final boolean isFilePath(String path) {
		if (!pathExists(path)) {
			return false;
		}
		return isRegularFile(new File(path));
	}

	public static final boolean isDirectoryPath(String path) {
		if (!pathExists(path)) {
			return false;
		}
		return new File(path).isDirectory();
	}

	public static boolean ensureDirectory(String path) {
		return createDirectory(path, false);
	}

	/**
	 * Uses the path as given and returns its parent, or an empty string rather than null when
	 * there is no parent or the path is empty.
	 */
	public static String getParentFolder(String path) {
		String parent = "";
		if (TextUtils.isEmpty(path))
			return parent;
		canonicalPath(path);
		final File targetFile = new File(path);
		if (targetFile.getParent() == null) {
			return parent;
		} else {
			return targetFile.getParent();
		}
	}

	/**
	 * @param file
	 *            - A directory path.
	 * @return the total size of the files stored in this directory, in bytes. Or
	 *         return zero is something wrong.
	 */
	public static long fileSize(String file) {
		if (file == null) {
			return 0;
		} else {
			return totalSize(new File(file));
		}
	}
}
