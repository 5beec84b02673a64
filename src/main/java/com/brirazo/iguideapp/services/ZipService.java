/*
 * Extracts a downloaded zip archive into a sibling folder named after it with a fixed suffix.
 * Before extracting, it removes any earlier extraction and checks that every entry resolves inside
 * that folder. Zip errors, including a rejected entry, reach callers as
 * MalformedServerResponseException.
 */
package com.brirazo.iguideapp.services;

import com.brirazo.iguideapp.exceptions.MalformedServerResponseException;

import java.io.File;
import java.io.IOException;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

public class ZipService implements IService {	
	private static final String TAG = "ZipService";
	public final static String UNZIP_POSTFIX = "_unzip";
	
	@Override
	public void init() {
	
	}

	@Override
	public Class<?> getType() {
		return this.getClass();
	}

	public String unzip(String zipLocation) {
		try {
			// Example: "/data/pkg.zip" extracts to "/data/pkg.zip_unzip".
			String unzipLocation = zipLocation + UNZIP_POSTFIX;
			File unzipFile = new File(unzipLocation);
			// Clearing an earlier extraction means files from an older archive cannot remain
			// beside the new ones.
			if(unzipFile.exists()) {
				deleteRecursive(unzipFile);
			}
			ZipFile zipFile = new ZipFile(zipLocation);
			// Makes extractAll finish before returning, so the returned path is complete.
			zipFile.setRunInThread(false);
			checkEntries(zipFile, unzipFile);
			zipFile.extractAll(unzipLocation);
			return unzipLocation;
		} catch (ZipException e) {
			throw new MalformedServerResponseException(e);
		}
	}

	/**
	 * Both paths end with a separator, so "/d/x_unzip/" does not match "/d/x_unzipper/". Example:
	 * the entry "../evil" resolves to "/d/evil/", fails startsWith, and throws before anything is
	 * extracted.
	 */
	private static void checkEntries(ZipFile zipFile, File destination) throws ZipException {
		try {
			String base = destination.getCanonicalPath() + File.separator;
			for (Object header : zipFile.getFileHeaders()) {
				String name = ((FileHeader) header).getFileName();
				String target = new File(destination, name).getCanonicalPath() + File.separator;
				if (!target.startsWith(base)) {
					throw new ZipException("Invalid zip entry: " + name);
				}
			}
		} catch (IOException e) {
			throw new ZipException(e.getMessage());
		}
	}

	/**
	 * Children are deleted first because File.delete cannot remove a non-empty directory.
	 */
	private static void deleteRecursive(File fileOrDirectory) {
		if (fileOrDirectory.isDirectory())
			for (File child : fileOrDirectory.listFiles())
				deleteRecursive(child);

		fileOrDirectory.delete();
	}
}
