/* Stand-in for the host application's macro file naming: every project type keeps its macros as .macro files. */
package com.kapelan.labimage.core.diagram.external.core;

public class LIProjectMacroFileNameFilter {

	public static String getProjectMacroFileExtension(LIProjectType type) {
		return ".macro";
	}
}
