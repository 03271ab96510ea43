/*
 * Stand-in for android.hardware.Barcode, the scanner device's own framework class, which the device
 * supplies and no registry serves. It has only the members that BarcodeHelper calls, so that the
 * library builds, runs and is tested off the device. What lies under the scanner is a line of
 * standard input; there is no scan engine and no decoding of symbologies. The jar leaves it out.
 */
package android.hardware;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Barcode {

	public interface ScanCallback {
		void onScanResult(byte[] data, Barcode barcode);
	}

	public interface ErrorCallback {
		void onError(int errorCode, Barcode barcode);
	}

	/**
	 * nothing read in time, BarcodeHelper.BARCODE_ERROR_SCAN_TIMEOUT
	 */
	private static final int ERROR_SCAN_TIMEOUT = 2;

	private InputStream mInput;

	private ScanCallback mScanCallback;

	private ErrorCallback mErrorCallback;

	private Parameters mParameters = new Parameters(0, new SymbologyConfigCode128(), new SymbologyConfigEAN8(),
			new SymbologyConfigEAN13(), new SymbologyConfigUPCE(), new SymbologyConfigUPCA(),
			new SymbologyConfigInterleaved2Of5(), new SymbologyConfigCode39(), new SymbologyConfigCodabar(),
			new SymbologyConfigCode93());

	private Barcode(InputStream input) {
		mInput = input;
	}

	/**
	 * Opens a new scanner over the System.in that is in place now.
	 */
	public static Barcode open() {
		return new Barcode(System.in);
	}

	public void release() {
		mInput = null;
	}

	public void setScanCallback(ScanCallback cb) {
		mScanCallback = cb;
	}

	public void setErrorCallback(ErrorCallback cb) {
		mErrorCallback = cb;
	}

	/**
	 * Reads the next line. A non-empty line goes to the scan callback as its bytes; an empty line or
	 * the end of input is a scan timeout for the error callback. The argument is not used here.
	 */
	public void startScan(int mode) {
		byte[] line = readLine();
		if (line.length > 0) {
			if (mScanCallback != null) {
				mScanCallback.onScanResult(line, this);
			}
		} else if (mErrorCallback != null) {
			mErrorCallback.onError(ERROR_SCAN_TIMEOUT, this);
		}
	}

	/**
	 * A scan ends within startScan, so there is nothing left to stop.
	 */
	public void stopScan() {
	}

	/**
	 * Reads one byte at a time, so that nothing after the line is taken from the input.
	 */
	private byte[] readLine() {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		try {
			for (int b = mInput.read(); b >= 0 && b != '\n'; b = mInput.read()) {
				line.write(b);
			}
		} catch (IOException e) {
			// Unreadable input reads as nothing scanned.
		}
		return line.toByteArray();
	}

	/**
	 * Gives a copy of the scanner's settings.
	 */
	public Parameters getParameters() {
		return mParameters.copy();
	}

	/**
	 * Makes the given settings the scanner's.
	 */
	public void setParameters(Parameters params) {
		mParameters = params.copy();
	}

	public static class Parameters {

		private int mScanMode;

		private SymbologyConfig[] mSymbologyConfigs = new SymbologyConfig[13];

		private Parameters(int scanMode, SymbologyConfig... configs) {
			mScanMode = scanMode;
			for (SymbologyConfig config : configs) {
				if (config != null) {
					setSymbologyConfig(config.copy());
				}
			}
		}

		private Parameters copy() {
			return new Parameters(mScanMode, mSymbologyConfigs);
		}

		public int getScanMode() {
			return mScanMode;
		}

		public void setScanMode(int mode) {
			mScanMode = mode;
		}

		/**
		 * Gives a copy of the config at index; put it back with setSymbologyConfig.
		 */
		public SymbologyConfig getSymbologyConfig(int index) {
			return mSymbologyConfigs[index].copy();
		}

		public void setSymbologyConfig(SymbologyConfig config) {
			mSymbologyConfigs[config.mIndex] = config;
		}
	}

	public abstract static class SymbologyConfig implements Cloneable {

		private final int mIndex;

		private boolean mEnabled = true;

		SymbologyConfig(int index) {
			mIndex = index;
		}

		/**
		 * 1 when enabled, 0 when not
		 */
		public int isSymbologyAvailable() {
			return mEnabled ? 1 : 0;
		}

		public void enableSymbology(boolean enable) {
			mEnabled = enable;
		}

		private SymbologyConfig copy() {
			try {
				return (SymbologyConfig) clone();
			} catch (CloneNotSupportedException e) {
				throw new AssertionError(e);
			}
		}
	}

	public static class SymbologyConfigCode128 extends SymbologyConfig {
		SymbologyConfigCode128() {
			super(0);
		}
	}

	public static class SymbologyConfigEAN8 extends SymbologyConfig {
		SymbologyConfigEAN8() {
			super(2);
		}
	}

	public static class SymbologyConfigEAN13 extends SymbologyConfig {
		SymbologyConfigEAN13() {
			super(3);
		}
	}

	public static class SymbologyConfigUPCE extends SymbologyConfig {
		SymbologyConfigUPCE() {
			super(4);
		}
	}

	public static class SymbologyConfigUPCA extends SymbologyConfig {
		SymbologyConfigUPCA() {
			super(5);
		}
	}

	public static class SymbologyConfigInterleaved2Of5 extends SymbologyConfig {
		SymbologyConfigInterleaved2Of5() {
			super(6);
		}
	}

	public static class SymbologyConfigCode39 extends SymbologyConfig {
		SymbologyConfigCode39() {
			super(10);
		}
	}

	public static class SymbologyConfigCodabar extends SymbologyConfig {
		SymbologyConfigCodabar() {
			super(11);
		}
	}

	public static class SymbologyConfigCode93 extends SymbologyConfig {
		SymbologyConfigCode93() {
			super(12);
		}
	}
}
