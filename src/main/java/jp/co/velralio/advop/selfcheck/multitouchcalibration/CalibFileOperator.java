/*
 * Talks to a touch controller's driver through sysfs attribute files and keeps touch calibration
 * values in a factory directory. Register access is indirect: the register address goes to
 * io_cbyte, the byte count to io_count, and then the value is written to or read from io_data, so
 * these steps must run in that order for each access. Writing 1 or 0 to mode starts or stops the
 * device, and stopping first writes 0 to register 0x82. The four calibration values evrx, evry,
 * pxmax and pymax are loaded from sysfs and saved to the factory directory, and also to sysfs when
 * asked. All file access goes through the nested FileOperation.
 */
package jp.co.velralio.advop.selfcheck.multitouchcalibration;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Arrays;

public class CalibFileOperator {
	private final static String TAG = "SelfCheck:" + CalibFileOperator.class.getSimpleName();
	private final static String BU21049SYSFS = "/sys/bus/i2c/drivers/rohm-i2c/1-0040/";
	private final static String AUTO_SENS_RESET_FILE = BU21049SYSFS + "auto_sens_reset";
	private final static String AUTO_SENS_RESET_VALUE = "1";

	private static final String MODE = "mode";
	private static final String IO_COUNT = "io_count";
	private final static String IO_CBYTE = "io_cbyte";
	private static final String IO_DATA = "io_data";

	/**
	 * Builds the node path under the driver directory and replaces the file's content with value.
	 */
	private static void ROHM_SYSFS_WR(String node, String value) throws IOException {
		FileOperation fop = new FileOperation();
		File file = new File(BU21049SYSFS + node);
		fop.writeFile(file, value);
	}

	private static String ROHM_SYSFS_RD(String node) throws IOException {
		FileOperation fop = new FileOperation();
		File file = new File(BU21049SYSFS + node);
		return fop.readFromFile(file);
	}

	private static void wirteMode(int value) throws IOException {
		ROHM_SYSFS_WR(MODE, String.valueOf(value));
	}

	private static String readMode() throws IOException {
		return ROHM_SYSFS_RD(MODE);
	}

	private static void writeIoCbyte(int value) throws IOException {
		ROHM_SYSFS_WR(IO_CBYTE, String.valueOf(value));
	}

	private static String readIoCbyte() throws IOException {
		return ROHM_SYSFS_RD(IO_CBYTE);
	}

	private static void writeIoCount(int value) throws IOException {
		ROHM_SYSFS_WR(IO_COUNT, String.valueOf(value));
	}

	private static String readIoCount() throws IOException {
		return ROHM_SYSFS_RD(IO_COUNT);
	}

	private static void writeIoData(int value) throws IOException {
		ROHM_SYSFS_WR(IO_DATA, String.valueOf(value));
	}

	private static String readIoData() throws IOException {
		FileOperation fop = new FileOperation();
		File file = new File(BU21049SYSFS + IO_DATA);
		return fop.readFromFile(file);
	}

	/**
	 * Address and count must be set before io_data is read, or the read uses whatever address and
	 * count were set last.
	 */
	private static String _rd_bu21049(int addr, int count) throws IOException {
		writeIoCbyte(addr);
		writeIoCount(count);
		return readIoData();
	}

	private static void _wr_bu21049(int addr, int count, int data) throws IOException {
		writeIoCbyte(addr);
		writeIoCount(count);
		writeIoData(data);
	}

	public static void writeBu21049(int cbyte, int data) throws IOException {
		Log.d(TAG, "writeBu=" + Integer.toHexString(cbyte) + " " + data);
		_wr_bu21049(cbyte, 1, data);
	}

	/**
	 * count is capped at 16, so 20 becomes 16. io_data is split on single spaces and each token is
	 * parsed as a decimal, so "12 0 255" gives {12, 0, 255}. The array length follows the token
	 * count, not count, and any non-numeric token throws NumberFormatException.
	 */
	public static int[] readBu21049(int cbyte, int count) throws IOException {
		if (count > 16) {
			Log.w(TAG, "WARNING:" + count + " size too big");
			count = 16;
		}
		String[] result = _rd_bu21049(cbyte, count).split(" ");
		int[] ret = new int[result.length];
		for (int i = 0; i < result.length; i++) {
			ret[i] = Integer.valueOf(result[i]);
		}
		Log.d(TAG, "readBu=" + Arrays.toString(ret));
		return ret;
	}

	public static void startBu21049() throws IOException {
		Log.i(TAG, "startBu");
		wirteMode(1);
	}

	public static void stopBu21049() throws IOException {
		Log.i(TAG, "stopBu");
		// Register 0x82 is cleared while the device is still in mode 1, before the mode is set to
		// 0.
		writeBu21049(0x82, 0);
		wirteMode(0);
	}

	private static final String CALIBRATION = "/factory/misc/calibration/";

	public static int[] loadCalibration() throws IOException {
		int[] values = new int[4];
		FileOperation fop = new FileOperation();
		String evrx = fop.readFromFile(new File(BU21049SYSFS + "evrx"));
		String evry = fop.readFromFile(new File(BU21049SYSFS + "evry"));
		String pxmax = fop.readFromFile(new File(BU21049SYSFS + "pxmax"));
		String pymax = fop.readFromFile(new File(BU21049SYSFS + "pymax"));
		String[] result = new String[] { evrx, evry, pxmax, pymax };

		for (int i = 0; i < values.length; i++) {
			if (result[i] == null) {
				result[i] = "-1";
			}
			// The values go out in the order evrx, evry, pxmax, pymax, and blank content throws
			// NumberFormatException.
			values[i] = Integer.valueOf(result[i]);
		}
		return values;
	}

	/**
	 * When isApStart is true, the four values go to the driver first and then "1" goes to
	 * auto_sens_reset after all of them are in place. The copies under the factory directory are
	 * written in either case.
	 */
	public static void saveCalibration(boolean isApStart, int evrx, int evry, int pxmax, int pymax) throws IOException {
		FileOperation fop = new FileOperation();
		if (isApStart) {
			fop.writeFile(new File(BU21049SYSFS + "evrx"), String.valueOf(evrx));
			fop.writeFile(new File(BU21049SYSFS + "evry"), String.valueOf(evry));
			fop.writeFile(new File(BU21049SYSFS + "pxmax"), String.valueOf(pxmax));
			fop.writeFile(new File(BU21049SYSFS + "pymax"), String.valueOf(pymax));
			fop.writeFile(new File(AUTO_SENS_RESET_FILE), AUTO_SENS_RESET_VALUE);
		}
		fop.writeFile(new File(CALIBRATION + "evrx"), String.valueOf(evrx));
		fop.writeFile(new File(CALIBRATION + "evry"), String.valueOf(evry));
		fop.writeFile(new File(CALIBRATION + "pxmax"), String.valueOf(pxmax));
		fop.writeFile(new File(CALIBRATION + "pymax"), String.valueOf(pymax));
	}

	private static class FileOperation {
		/**
		 * readLine drops line endings, so a trailing newline never reaches Integer.valueOf, and
		 * several lines are joined with no separator. The reader is closed in finally even when a
		 * read fails.
		 */
		public String readFromFile(File file) throws IOException {
			StringBuffer buffer = new StringBuffer();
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
			return buffer.toString();
		}

		public void writeFile(File file, String value) throws IOException {
			// These permission calls run before the stream opens and their results are ignored, so
			// on a file that does not exist yet they change nothing.
			file.setReadable(true, false);
			file.setWritable(true, false);
			FileOutputStream os = new FileOutputStream(file);
			OutputStreamWriter osw = new OutputStreamWriter(os);
			BufferedWriter bw = new BufferedWriter(osw);
			bw.write(value);

			// Closing the buffered writer flushes the value to the file and closes the wrapped
			// streams, so the next two closes have nothing left to do.
			bw.close();
			osw.close();
			os.close();
		}
	}
}
