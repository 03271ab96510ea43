/*
 * Registers both callbacks before any scan so every result or error is handled, then starts and
 * stops scans until the error callback reports a timeout. The error callback is the only code that
 * ends the loop, through mTimedOut. The helper is released last.
 */
package com.fenbevio.barcodehelper.example;

import java.nio.charset.StandardCharsets;

import com.fenbevio.barcodehelper.BarcodeHelper;

/**
 * What an app on the device does with the library: scans until a scan times out, then releases
 * the scanner. Off the device the stand-in in stubs/ reads the barcodes from standard input. The
 * first argument, when given, is the scan mode to set.
 */
public class BarcodeExample {

	/**
	 * Only the error callback sets this. A later error that is not a timeout sets it back to
	 * false, so the loop stops only when the most recent error was a timeout.
	 */
	private static boolean mTimedOut;

	public static void main(String[] args) {
		BarcodeHelper helper = BarcodeHelper.getBarcodeHelper();
		helper.setScanCallback(data -> System.out.println("scanned: " + new String(data, StandardCharsets.UTF_8)));
		helper.setErrorCallback(errorCode -> {
			mTimedOut = errorCode == BarcodeHelper.BARCODE_ERROR_SCAN_TIMEOUT;
			System.out.println("error " + errorCode + (mTimedOut ? ": scan timeout" : ""));
		});

		if (args.length > 0) {
			// A non-numeric argument makes Integer.parseInt throw NumberFormatException, which
			// ends the program before any scan.
			helper.setScanMode(Integer.parseInt(args[0]));
		}
		System.out.println("scan mode: " + helper.getScanMode());
		helper.setCodabarAvailable(false);
		System.out.println("Codabar available: " + helper.getCodabarAvailable());
		System.out.println("Code128 available: " + helper.getCode128Available());

		// On the device an app starts a scan when the KEYCODE_SCAN key is pressed.
		while (!mTimedOut) {
			helper.startScan();
			helper.stopScan();
		}

		helper.release();
		// Shows what a released helper reports; the test expects -1 here.
		System.out.println("scan mode after release: " + helper.getScanMode());
	}
}
