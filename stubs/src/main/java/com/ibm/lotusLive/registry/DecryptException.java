// Stand-in for the settings registry's error for a setting that cannot be decrypted. The
// stand-in's settings are plain text, so it is never thrown.
package com.ibm.lotusLive.registry;

/**
 * Thrown when a setting cannot be decrypted.
 */
public class DecryptException extends RuntimeException {

	private static final long serialVersionUID = 1L;
}
