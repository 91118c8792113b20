/* Stand-in for the host application's colour helper. */
package com.kapelan.labimage.core.helper.external;

public class LIHelperColor {

	/** @return the red, green and blue channels packed into one int, red highest */
	public static int compressRgbChannels(int[] rgb) {
		return (rgb[0] & 0xFF) << 16 | (rgb[1] & 0xFF) << 8 | rgb[2] & 0xFF;
	}
}
