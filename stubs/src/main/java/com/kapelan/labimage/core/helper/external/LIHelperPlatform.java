/* Stand-in for the host application's platform helper: the workbench display and bundle texts. */
package com.kapelan.labimage.core.helper.external;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Bundle;

public class LIHelperPlatform {

	public static Display getDisplay() {
		return PlatformUI.getWorkbench().getDisplay();
	}

	/** @return the text of the key in the bundle's plugin.properties; the key itself when there is no such bundle */
	public static String getResourceString(String bundleId, String key) {
		Bundle bundle = Platform.getBundle(bundleId);
		return bundle == null ? key : Platform.getResourceString(bundle, "%" + key);
	}
}
