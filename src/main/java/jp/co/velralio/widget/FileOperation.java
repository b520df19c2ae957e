package jp.co.velralio.widget;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * Reads and writes the text of the device's control and data files.
 */
public class FileOperation {
	private static final String TAG = "SelfChk:FileOp";

	/**
	 * Replaces the file's text with content, creating the file when it is missing. An I/O error is
	 * logged and gives false.
	 */
	public Boolean writeFile(File file, String content) {
		try {
			BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file)));
			try {
				bw.write(content);
			} finally {
				bw.close();
			}
			return true;
		} catch (IOException e) {
			Log.e(TAG, "write failed: " + file.getPath(), e);
			return false;
		}
	}

	/**
	 * Returns the file's lines joined without separators, or "" when the file can't be read.
	 */
	public String readFromFile(File file) {
		StringBuilder buffer = new StringBuilder();
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
			try {
				String line = br.readLine();
				while (line != null) {
					buffer.append(line);
					line = br.readLine();
				}
			} finally {
				br.close();
			}
		} catch (IOException e) {
			Log.e(TAG, "read failed: " + file.getPath(), e);
			return "";
		}
		return buffer.toString();
	}
}
