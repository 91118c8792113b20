/* Stand-in for the host application's rights manager: its licence check always refuses. */
package com.kapelan.labimage.core.diagram.external.core;

public class LIRightManager {

	private static final LIRightManager INSTANCE = new LIRightManager();

	public static LIRightManager getInstance() {
		return INSTANCE;
	}

	/** No licence is ever granted by the stand-in. */
	public boolean checkGLPLicense(LIProjectType type) {
		return false;
	}
}
