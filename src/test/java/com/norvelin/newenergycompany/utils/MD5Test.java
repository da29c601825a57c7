/*
 * Pins MD5.Md5 to the well-known lower-case hex MD5 digest of "abc".
 */
package com.norvelin.newenergycompany.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MD5Test {

	@Test
	public void md5IsLowerCaseHex() {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.Md5("abc"));
	}
}
