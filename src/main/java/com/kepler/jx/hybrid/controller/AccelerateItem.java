package com.kepler.jx.hybrid.controller;

import com.kepler.jx.sdk.util.FileUtils;

import java.io.File;

/**
 * One js/css file of the static list, served from local storage in place of tarUrl.
 */
public class AccelerateItem {
	/**
	 * The request URL without its query, as BaseWebViewClient looks it up.
	 */
	public String tarUrl;
	/**
	 * Where the file is downloaded from (the same URL).
	 */
	public String loadUrl;
	public String md5;
	/**
	 * The local copy: root/getFileName().
	 */
	public File file;
	public String mime;
	public String encoding;

	public AccelerateItem(String url, String md5, String mime, String encoding, File root) {
		this.tarUrl = url;
		this.loadUrl = url;
		this.md5 = md5;
		this.mime = mime;
		this.encoding = encoding;
		this.file = new File(root, getFileName());
	}

	/**
	 * Named after the URL, so a changed file of the same URL overwrites the old copy.
	 */
	public String getFileName() {
		return Integer.toHexString(tarUrl.hashCode());
	}

	/**
	 * Whether a verified copy is already in root.
	 */
	public boolean check(File root) {
		file = new File(root, getFileName());
		return md5.equalsIgnoreCase(String.valueOf(FileUtils.getMd5ByFile(file)));
	}

	/**
	 * Whether the downloaded file has the listed md5; a wrong file is deleted.
	 */
	public boolean checkLoadFile(File loadFile) {
		if (md5.equalsIgnoreCase(String.valueOf(FileUtils.getMd5ByFile(loadFile)))) {
			file = loadFile;
			return true;
		}
		FileUtils.safetyDeleteFile(loadFile);
		return false;
	}

	public void delete() {
		FileUtils.safetyDeleteFile(file);
	}
}
