/* Stand-in for the host application's device helper: the image file extensions that the host reads. */
package com.kapelan.labimage.core.diagram.external.device;

import java.util.Arrays;
import java.util.List;

public class LIHelperDevices {

	public static List<String> getFileExtensions() {
		return Arrays.asList(".tif", ".tiff", ".png", ".jpg", ".jpeg", ".bmp", ".gif");
	}
}
