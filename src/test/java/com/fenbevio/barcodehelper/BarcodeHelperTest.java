/*
 * Runs BarcodeHelper through its public methods only. Each test supplies scanner input by
 * replacing System.in before it obtains the helper. The helper is a shared instance, so tearDown
 * releases whatever instance is current and restores the real standard input; this keeps each
 * test's scanner and settings apart from the others'. The tests cover the shared instance's
 * lifetime, delivery of scans and timeouts to the callbacks, and whether the scan mode and each
 * symbology flag change independently.
 */
package com.fenbevio.barcodehelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Test;

/**
 * Drives BarcodeHelper as an app does, against the stand-in scanner in stubs/, which reads the
 * barcodes from the System.in set before getBarcodeHelper.
 */
public class BarcodeHelperTest {

	/**
	 * This is captured when the test object is built, before any test replaces System.in, so
	 * tearDown can put it back.
	 */
	private final InputStream mSystemIn = System.in;

	/**
	 * The input must be in place before getBarcodeHelper, because the scanner takes the System.in
	 * current when it opens. An instance left open would keep reading its old input.
	 */
	private static BarcodeHelper open(String input) {
		System.setIn(new ByteArrayInputStream(input.getBytes(StandardCharsets.UTF_8)));
		return BarcodeHelper.getBarcodeHelper();
	}

	@After
	public void tearDown() {
		// If the test already released its helper, this opens a new one only to release it, so the
		// next test always starts with a new instance over its own input.
		BarcodeHelper.getBarcodeHelper().release();
		System.setIn(mSystemIn);
	}

	@Test
	public void releaseEndsTheSharedInstance() {
		BarcodeHelper helper = open("");
		assertSame(helper, BarcodeHelper.getBarcodeHelper());

		helper.release();
		assertEquals(-1, helper.getScanMode());
		assertFalse(helper.getCode128Available());

		BarcodeHelper next = BarcodeHelper.getBarcodeHelper();
		assertNotSame(helper, next);
		// A new instance starts from defaults: mode 0 and every symbology on.
		assertEquals(0, next.getScanMode());
		assertTrue(next.getCode128Available());

		// Releasing the stale object a second time must leave the new shared instance open.
		helper.release();
		assertSame(next, BarcodeHelper.getBarcodeHelper());
	}

	@Test
	public void scansReachTheCallbacks() {
		BarcodeHelper helper = open("ABC-123\n4006381333931\n\n");
		List<String> scans = new ArrayList<String>();
		List<Integer> errors = new ArrayList<Integer>();
		helper.setScanCallback(data -> scans.add(new String(data, StandardCharsets.UTF_8)));
		helper.setErrorCallback(errorCode -> errors.add(errorCode));

		for (int i = 0; i < 3; i++) {
			helper.startScan();
			helper.stopScan();
		}
		assertEquals(Arrays.asList("ABC-123", "4006381333931"), scans);
		assertEquals(Arrays.asList(BarcodeHelper.BARCODE_ERROR_SCAN_TIMEOUT), errors);
	}

	@Test
	public void scanModeIsSetAndKeepsSymbologies() {
		BarcodeHelper helper = open("");
		// EAN8 is turned off before the mode change, so the assertions show that setScanMode
		// leaves the symbology flags as they were.
		helper.setEAN8Available(false);

		helper.setScanMode(3);
		assertEquals(3, helper.getScanMode());
		assertFalse(helper.getEAN8Available());
		assertTrue(helper.getEAN13Available());
	}

	@Test
	public void eachSymbologyIsDisabledAndEnabledAlone() {
		BarcodeHelper helper = open("");
		// Setters and getters are listed in the same symbology order, so index i pairs each setter
		// with its own getter.
		List<Consumer<Boolean>> setters = Arrays.asList(helper::setCode128Available,
				helper::setCode39Available, helper::setInterleaved2of5Available, helper::setCodabarAvailable,
				helper::setEAN13Available, helper::setEAN8Available, helper::setUPCAAvailable,
				helper::setUPCEAvailable, helper::setCode93Available);
		List<BooleanSupplier> getters = Arrays.asList(helper::getCode128Available, helper::getCode39Available,
				helper::getInterleaved2of5Available, helper::getCodabarAvailable, helper::getEAN13Available,
				helper::getEAN8Available, helper::getUPCAAvailable, helper::getUPCEAvailable,
				helper::getCode93Available);

		for (int i = 0; i < setters.size(); i++) {
			setters.get(i).accept(false);
			assertFalse(getters.get(i).getAsBoolean());
			// The neighbouring symbology must stay on while symbology i is off, so one setter
			// cannot switch another. The modulo wraps Code93 at index 8 round to Code128 at 0.
			// Re-enabling afterwards restores the all-on state the next pass assumes.
			assertTrue(getters.get((i + 1) % getters.size()).getAsBoolean());
			setters.get(i).accept(true);
			assertTrue(getters.get(i).getAsBoolean());
		}
	}
}
