/*
 * Wraps one shared Barcode scanner handle in a lazily created singleton, forwarding scan and error
 * events to small callback interfaces and exposing the scan mode and on/off switches for each
 * symbology. getBarcodeHelper opens the scanner on first use. Every later method acts on that
 * handle and does nothing, or returns -1 or false, once release has set it to null. Getters read a
 * fresh Parameters object, and setters read, edit and write one back with setParameters, so the
 * settings live in the scanner, not in this class.
 */
package com.fenbevio.barcodehelper;

import android.hardware.Barcode;

public class BarcodeHelper {

	/**
	 * Receives the raw decoded bytes of a scan; the adapter in setScanCallback drops the Barcode
	 * argument.
	 */
	public interface ScanCallback {
		void onScanResult(byte[] data);
	}

	/**
	 * Receives the scanner's error code unchanged, for example BARCODE_ERROR_SCAN_TIMEOUT.
	 */
	public interface ErrorCallback {
		void onError(int errorCode);
	}

	/*
	 * Callback of barcode scan error
	 */

	/**
	 * scan timeout
	 */
	public static final int BARCODE_ERROR_SCAN_TIMEOUT = 2;

	public static final int KEYCODE_SCAN = 249;// scan key

	/**
	 * Set once in the constructor and set to null by release; every null check below tests this
	 * state.
	 */
	private Barcode mBarcode;

	/**
	 * Shared instance, guarded by the class lock that both getBarcodeHelper and release take.
	 */
	private static BarcodeHelper mBarcodeHelper;

	/**
	 * Private, so instances come only through getBarcodeHelper; each new instance opens its own
	 * Barcode here.
	 */
	private BarcodeHelper() {
		mBarcode = Barcode.open();
	}

	/**
	 * Being static synchronized locks the class, so two threads calling at once cannot both build
	 * an instance and open the scanner twice.
	 */
	public static synchronized BarcodeHelper getBarcodeHelper() {
		if (mBarcodeHelper == null) {
			mBarcodeHelper = new BarcodeHelper();
		}

		return mBarcodeHelper;
	}

	/**
	 * Clears the shared instance if it is this one, so the next getBarcodeHelper opens a new Barcode.
	 * Any helper a caller still holds becomes a no-op because mBarcode is null.
	 */
	public synchronized void release() {
		if (mBarcode != null) {
			mBarcode.release();
		}
		mBarcode = null;
		// Takes the same class lock as getBarcodeHelper, so this check and clear cannot interleave
		// with a concurrent lazy creation.
		synchronized (BarcodeHelper.class) {
			// The identity test stops a stale, already released helper from clearing a newer
			// instance.
			if (mBarcodeHelper == this) {
				mBarcodeHelper = null;
			}
		}
	}

	/**
	 * The anonymous adapter bridges Barcode.ScanCallback to ScanCallback; after release nothing is
	 * registered and the call is ignored.
	 */
	public void setScanCallback(final ScanCallback callback) {
		if (mBarcode != null) {
			mBarcode.setScanCallback(new Barcode.ScanCallback() {
				@Override
				public void onScanResult(byte[] data, Barcode barcode) {
					callback.onScanResult(data);
				}
			});
		}
	}

	/**
	 * Uses the same adapter pattern as setScanCallback and passes the error code through
	 * untouched.
	 */
	public void setErrorCallback(final ErrorCallback errorCallback) {
		if (mBarcode != null) {
			mBarcode.setErrorCallback(new Barcode.ErrorCallback() {
				@Override
				public void onError(int errorCode, Barcode barcode) {
					errorCallback.onError(errorCode);
				}
			});
		}
	}

	/**
	 * Does nothing after release; because this returns nothing, results can only arrive through
	 * the callbacks registered above.
	 */
	public void startScan() {
		if (mBarcode != null) {
			mBarcode.startScan(0);
		}
	}

	public void stopScan() {
		if (mBarcode != null) {
			mBarcode.stopScan();
		}
	}

	/**
	 * Returns -1 both when the helper is released and when the scanner gives no parameters, so the
	 * value alone cannot tell these cases apart.
	 */
	public int getScanMode() {
		if (mBarcode != null) {
			Barcode.Parameters params = mBarcode.getParameters();
			if (params != null) {
				return params.getScanMode();
			}
		}
		return -1;
	}

	/**
	 * This is a read-modify-write: the fetched Parameters carry all current settings, so writing
	 * them back changes only the scan mode.
	 */
	public void setScanMode(int mode) {
		if (mBarcode != null) {
			Barcode.Parameters params = mBarcode.getParameters();
			if (params != null) {
				params.setScanMode(mode);
				mBarcode.setParameters(params);
			}
		}
	}

	/**
	 * True only when isSymbologyAvailable returns exactly 1; any other value, a released helper or
	 * missing parameters all give false. The cast throws ClassCastException if config index 0
	 * holds another class.
	 */
	public boolean getCode128Available() {
		if (mBarcode != null) {
			Barcode.Parameters params = mBarcode.getParameters();
			if (params != null) {
				Barcode.SymbologyConfigCode128 code128 = (Barcode.SymbologyConfigCode128) params
						.getSymbologyConfig(0);
				if (code128.isSymbologyAvailable() == 1) {
					return true;
				} else {
					return false;
				}
			}
		}
		return false;
	}

	/**
	 * Changes the fetched parameters through setSymbologyConfig and writes them back to the scanner;
	 * does nothing when there is no scanner or no parameters.
	 */
	public void setCode128Available(boolean enable) {
		if (mBarcode != null) {
			Barcode.Parameters params = mBarcode.getParameters();
			if (params != null) {
				Barcode.SymbologyConfigCode128 code128 = (Barcode.SymbologyConfigCode128) params
						.getSymbologyConfig(0);
				// The config is changed, stored back into params, then params are written to the
				// scanner; without setParameters the device keeps its old setting.
				code128.enableSymbology(enable);
				params.setSymbologyConfig(code128);
				mBarcode.setParameters(params);
			}
		}
	}

	/**
	 * Works like getCode128Available, but reads config index 10 as the Code39 class.
	 */
	public boolean getCode39Available() {
		if (mBarcode != null) {
			Barcode.Parameters params = mBarcode.getParameters();
			if (params != null) {
				Barcode.SymbologyConfigCode39 code39 = (Barcode.SymbologyConfigCode39) params
						.getSymbologyConfig(10);
				if (code39.isSymbologyAvailable() == 1) {
					return true;
				} else {
					return false;
				}
			}
		}
		return false;
	}

	/**
	 * Uses the same read-modify-write as setCode128Available; each setter fetches its own
	 * Parameters, so changing several symbologies costs one round trip each.
	 */
	public void setCode39Available(boolean enable) {
		if (mBarcode != null) {
			Barcode.Parameters params = mBarcode.getParameters();
			if (params != null) {
				Barcode.SymbologyConfigCode39 code39 = (Barcode.SymbologyConfigCode39) params
						.getSymbologyConfig(10);
				code39.enableSymbology(enable);
				params.setSymbologyConfig(code39);
				mBarcode.setParameters(params);
			}
		}
	}

	/**
	 * Works like getCode128Available, with config index 6 cast to the Interleaved2Of5 class.
	 */
	public boolean getInterleaved2of5Available() {
		if (mBarcode != null) {
			Barcode.Parameters params = mBarcode.getParameters();
			if (params != null) {
				Barcode.SymbologyConfigInterleaved2Of5 itf = (Barcode.SymbologyConfigInterleaved2Of5) params
						.getSymbologyConfig(6);
				if (itf.isSymbologyAvailable() == 1) {
					return true;
				} else {
					return false;
				}
			}
		}
		return false;
	}

	/**
	 * Writes index 6 back through setSymbologyConfig and setParameters in the same order as the
	 * other setters.
	 */
	public void setInterleaved2of5Available(boolean enable) {
		if (mBarcode != null) {
			Barcode.Parameters params = mBarcode.getParameters();
			if (params != null) {
				Barcode.SymbologyConfigInterleaved2Of5 itf = (Barcode.SymbologyConfigInterleaved2Of5) params
						.getSymbologyConfig(6);
				itf.enableSymbology(enable);
				params.setSymbologyConfig(itf);
				mBarcode.setParameters(params);
			}
		}
	}

	/**
	 * Works like getCode128Available, with config index 11 cast to the Codabar class.
	 */
	public boolean getCodabarAvailable() {
		if (mBarcode != null) {
			Barcode.Parameters params = mBarcode.getParameters();
			if (params != null) {
				Barcode.SymbologyConfigCodabar codabar = (Barcode.SymbologyConfigCodabar) params
						.getSymbologyConfig(11);
				if (codabar.isSymbologyAvailable() == 1) {
					return true;
				} else {
					return false;
				}
			}
		}
		return false;
	}

	/**
	 * Follows the same fetch, enable, store and write sequence as the other setters, for index 11.
	 */
	public void setCodabarAvailable(boolean enable) {
		if (mBarcode != null) {
			Barcode.Parameters params = mBarcode.getParameters();
			if (params != null) {
				Barcode.SymbologyConfigCodabar codabar = (Barcode.SymbologyConfigCodabar) params
						.getSymbologyConfig(11);
				codabar.enableSymbology(enable);
				params.setSymbologyConfig(codabar);
				mBarcode.setParameters(params);
			}
		}
	}

	/**
	 * Works like getCode128Available, with config index 3 cast to the EAN13 class.
	 */
	public boolean getEAN13Available() {
		if (mBarcode != null) {
			Barcode.Parameters params = mBarcode.getParameters();
			if (params != null) {
				Barcode.SymbologyConfigEAN13 ean13 = (Barcode.SymbologyConfigEAN13) params
						.getSymbologyConfig(3);
				if (ean13.isSymbologyAvailable() == 1) {
					return true;
				} else {
					return false;
				}
			}
		}
		return false;
	}

	/**
	 * Follows the same sequence as the other setters, for index 3; does nothing when released or
	 * without parameters.
	 */
	public void setEAN13Available(boolean enable) {
		if (mBarcode != null) {
			Barcode.Parameters params = mBarcode.getParameters();
			if (params != null) {
				Barcode.SymbologyConfigEAN13 ean13 = (Barcode.SymbologyConfigEAN13) params
						.getSymbologyConfig(3);
				ean13.enableSymbology(enable);
				params.setSymbologyConfig(ean13);
				mBarcode.setParameters(params);
			}
		}
	}

	/**
	 * Works like getCode128Available, with config index 2 cast to the EAN8 class.
	 */
	public boolean getEAN8Available() {
		if (mBarcode != null) {
			Barcode.Parameters params = mBarcode.getParameters();
			if (params != null) {
				Barcode.SymbologyConfigEAN8 ean8 = (Barcode.SymbologyConfigEAN8) params
						.getSymbologyConfig(2);
				if (ean8.isSymbologyAvailable() == 1) {
					return true;
				} else {
					return false;
				}
			}
		}
		return false;
	}

	/**
	 * Follows the same sequence as the other setters, for index 2.
	 */
	public void setEAN8Available(boolean enable) {
		if (mBarcode != null) {
			Barcode.Parameters params = mBarcode.getParameters();
			if (params != null) {
				Barcode.SymbologyConfigEAN8 ean8 = (Barcode.SymbologyConfigEAN8) params
						.getSymbologyConfig(2);
				ean8.enableSymbology(enable);
				params.setSymbologyConfig(ean8);
				mBarcode.setParameters(params);
			}
		}
	}

	/**
	 * Works like getCode128Available, with config index 5 cast to the UPCA class.
	 */
	public boolean getUPCAAvailable() {
		if (mBarcode != null) {
			Barcode.Parameters params = mBarcode.getParameters();
			if (params != null) {
				Barcode.SymbologyConfigUPCA upcA = (Barcode.SymbologyConfigUPCA) params
						.getSymbologyConfig(5);
				if (upcA.isSymbologyAvailable() == 1) {
					return true;
				} else {
					return false;
				}
			}
		}
		return false;
	}

	/**
	 * Follows the same sequence as the other setters, for index 5.
	 */
	public void setUPCAAvailable(boolean enable) {
		if (mBarcode != null) {
			Barcode.Parameters params = mBarcode.getParameters();
			if (params != null) {
				Barcode.SymbologyConfigUPCA upcA = (Barcode.SymbologyConfigUPCA) params
						.getSymbologyConfig(5);
				upcA.enableSymbology(enable);
				params.setSymbologyConfig(upcA);
				mBarcode.setParameters(params);
			}
		}
	}

	/**
	 * Works like getCode128Available, with config index 4 cast to the UPCE class.
	 */
	public boolean getUPCEAvailable() {
		if (mBarcode != null) {
			Barcode.Parameters params = mBarcode.getParameters();
			if (params != null) {
				Barcode.SymbologyConfigUPCE upcE = (Barcode.SymbologyConfigUPCE) params
						.getSymbologyConfig(4);
				if (upcE.isSymbologyAvailable() == 1) {
					return true;
				} else {
					return false;
				}
			}
		}
		return false;
	}

	/**
	 * Follows the same sequence as the other setters, for index 4.
	 */
	public void setUPCEAvailable(boolean enable) {
		if (mBarcode != null) {
			Barcode.Parameters params = mBarcode.getParameters();
			if (params != null) {
				Barcode.SymbologyConfigUPCE upcE = (Barcode.SymbologyConfigUPCE) params
						.getSymbologyConfig(4);
				upcE.enableSymbology(enable);
				params.setSymbologyConfig(upcE);
				mBarcode.setParameters(params);
			}
		}
	}

	/**
	 * Works like getCode128Available, with config index 12 cast to the Code93 class.
	 */
	public boolean getCode93Available() {
		if (mBarcode != null) {
			Barcode.Parameters params = mBarcode.getParameters();
			if (params != null) {
				Barcode.SymbologyConfigCode93 code93 = (Barcode.SymbologyConfigCode93) params
						.getSymbologyConfig(12);
				if (code93.isSymbologyAvailable() == 1) {
					return true;
				} else {
					return false;
				}
			}
		}
		return false;
	}

	/**
	 * Follows the same sequence as the other setters, for index 12; the last write wins if two
	 * setters run concurrently, since neither takes a lock.
	 */
	public void setCode93Available(boolean enable) {
		if (mBarcode != null) {
			Barcode.Parameters params = mBarcode.getParameters();
			if (params != null) {
				Barcode.SymbologyConfigCode93 code93 = (Barcode.SymbologyConfigCode93) params
						.getSymbologyConfig(12);
				code93.enableSymbology(enable);
				params.setSymbologyConfig(code93);
				mBarcode.setParameters(params);
			}
		}
	}
}
