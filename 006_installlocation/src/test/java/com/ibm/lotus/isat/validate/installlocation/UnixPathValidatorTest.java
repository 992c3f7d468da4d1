/*
 * Checks that UnixPathValidator returns null for a good path and otherwise the message of the
 * first rule broken, in the order: absolute, no spaces, no shell characters, ASCII only.
 */
package com.ibm.lotus.isat.validate.installlocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class UnixPathValidatorTest {

	private final UnixPathValidator validator = new UnixPathValidator();

	@Test
	public void firstFailingRuleDecides() {
		assertNull(validator.validatePath("/opt/app-1.0/x_y"));
		assertEquals(NLSMessages.not_valid_path, validator.validatePath(""));
		assertEquals(NLSMessages.not_valid_path, validator.validatePath("opt/my app"));
		// This path breaks three rules; the space check comes before the ";" and the non-ASCII
		// character.
		assertEquals(NLSMessages.spaces_in_dest_path, validator.validatePath("/opt/my app;\u00e9"));
		assertEquals(NLSMessages.invalid_character_extended_ascii, validator.validatePath("/opt/\u00e9"));
	}

	@Test
	public void shellCharactersAreNamed() {
		assertEquals("The installation directory must not contain the character \";\".", validator.validatePath("/opt/a;b"));
		// "$" is named although a non-ASCII character also appears, since shell characters are
		// checked first.
		assertEquals("The installation directory must not contain the character \"$\".", validator.validatePath("/opt/$HOME\u00e9"));
	}
}
