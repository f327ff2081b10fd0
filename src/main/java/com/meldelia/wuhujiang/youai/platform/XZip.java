/*
 * Extracts every entry of a zip file under outPathString, keeping each entry's relative path.
 * Directory entries are created, and file entries are copied through an 8 KB buffer, overwriting
 * any existing file. Any I/O failure propagates to the caller, and the zip stream is closed either
 * way.
 */
package com.meldelia.wuhujiang.youai.platform;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unzips the expansion file into the game's folder.
 */
public class XZip {
	public static void UnZipFolder(String zipFileString, String outPathString) throws Exception {
		ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFileString));
		ZipEntry zipEntry;
		byte[] buffer = new byte[8192];
		try {
			while ((zipEntry = inZip.getNextEntry()) != null) {
				File file = new File(outPathString, zipEntry.getName());
				if (zipEntry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				// Parent folders are made first because an entry such as a/b.txt may come before,
				// or without, a directory entry for a.
				file.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(file);
				int len;
				while ((len = inZip.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				out.close();
			}
		} finally {
			inZip.close();
		}
	}
}
