/* Stand-in for the host application's helper: the current project type, set by the system property host.projectType. */
package com.kapelan.labimage.core.diagram.external.helper;

import com.kapelan.labimage.core.diagram.external.core.LIProjectTypeRegistry;

public class LIHelperLabImage {

	/** @return the name of the current project type; by default the first registered type */
	public static String getCurrentProjectType() {
		return System.getProperty("host.projectType", LIProjectTypeRegistry.getInstance().getAllTypeNamesArray()[0]);
	}
}
