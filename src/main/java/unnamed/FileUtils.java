/*
 * File helpers for book storage: unpack a zip stream into a directory while refusing entries that
 * resolve outside it, strip unsafe characters from file names, copy a file through NIO channels,
 * delete trees depth-first, and load or store Properties files. Each method opens and closes its
 * own streams and is independent of the others.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class FileUtils {
	public static final void unzip(InputStream inputStream, File directory) throws IOException {
		byte byteBuffer[] = new byte[4096];
		ZipInputStream zipInputStream = new ZipInputStream(inputStream);
		// Canonical base with a trailing separator, so a sibling such as /books/a2 does not pass
		// the prefix test for /books/a.
		String basePath = directory.getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		try {
			for (ZipEntry zipEntry = zipInputStream.getNextEntry(); zipEntry != null; zipEntry = zipInputStream
					.getNextEntry()) {
				if (zipEntry.isDirectory()) {
					continue;
				}
				String path = zipEntry.getName();
				File outputFile = new File(directory, path);
				// Canonical form resolves ".." and links, so an entry such as "../x" fails the
				// prefix check and aborts the whole extraction with an IOException.
				if (!outputFile.getCanonicalPath().startsWith(basePath)) {
					throw new IOException("Zip entry outside target directory: " + path);
				}
				// Directory entries are skipped above, so parent folders are created here for each
				// file instead.
				outputFile.getParentFile().mkdirs();
				FileOutputStream outputStream = null;
				try {
					outputStream = new FileOutputStream(outputFile);
					int count;
					while ((count = zipInputStream.read(byteBuffer)) > 0) {
						outputStream.write(byteBuffer, 0, count);
					}
				} finally {
					if (outputStream != null) {
						outputStream.close();
					}
				}
			}
			zipInputStream.closeEntry();
		} finally {
			zipInputStream.close();
		}
	}

	public static final String sanitizeFileName(String filename) {
		String trim = filename.trim();
		int length = trim.length();
		final StringBuilder kept = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			char c = trim.charAt(i);
			// Drops a leading '-', path and shell-reserved characters, control characters and the
			// 0x7F–0x9F range; only index 0 is checked for '-', so "--x:y" becomes "-xy".
			if ((i == 0 && c == '-') || ";:/\\#+*?<>|".indexOf(c) >= 0 || c < ' ' || (c > '~' && c < '\240'))
				continue;
			kept.append(c);
		}

		// An all-removed name falls back to "book"; an unchanged name returns the trimmed string
		// itself.
		if (kept.length() == 0) {
			trim = "book";
		} else if (kept.length() != length) {
			trim = kept.toString();
		}
		return trim;
	}

	public static void copyFile(File sourceFile, File destFile) throws IOException {
		FileChannel 	src 	= new FileInputStream(sourceFile).getChannel();
		FileChannel 	dst 	= null;
		
		try {
			dst = new FileOutputStream(destFile).getChannel();
			long 	position = 0;
			long 	copySize = src.size();
			// bytes handed to each transferTo call
			int 	pace = 67076096;

			while (position < copySize) {
				// transferTo may move fewer bytes than asked, so the position advances by the
				// count actually copied until the whole source size is done.
				position += src.transferTo(position, pace, dst);
			}

		} finally {
			if (src != null) {
				src.close();
			}
			if (dst != null) {
				dst.close();
			}
		}

	}

	public static boolean deleteRecursively(File fileOfDelete) {
		final boolean result;

		// A path that does not exist counts as deleted.
		if (!fileOfDelete.exists()) {
			result = true;
		} else {

			if (fileOfDelete.isDirectory()) {
				File[] childs = fileOfDelete.listFiles();
				// Stops at the first child that cannot be deleted and returns false, leaving the
				// rest of the tree in place.
				for (File file : childs) {
					if (file.isDirectory()) {
						if (!deleteRecursively(file)) {
							return false;
						}
					} else {
						if (!file.delete()) {
							return false;
						}
					}
				}
			}
			result = fileOfDelete.delete();
		}

		return result;
	}

	public static Properties loadProperties(File f) throws IOException {
		final Properties prop = new Properties();
		final FileInputStream in = new FileInputStream(f);

		try {
			prop.load(in);
		} finally {
			in.close();
		}

		return prop;
	}

	public static void saveProperties(Properties prop, File f) throws IOException {
		FileOutputStream out = new FileOutputStream(f);
		try {
			// The null comment means no comment line is written, only the timestamp header
			// Properties.store adds.
			prop.store(out, null);
		} finally {
			out.close();
		}
	}

}
