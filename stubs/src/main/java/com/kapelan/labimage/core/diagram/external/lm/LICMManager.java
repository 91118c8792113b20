/* Stand-in for the host application's licence manager: it always refuses. */
package com.kapelan.labimage.core.diagram.external.lm;

public class LICMManager {

	private static final LICMManager INSTANCE = new LICMManager();

	public static LICMManager getInstance() {
		return INSTANCE;
	}

	/** No feature is ever licensed by the stand-in. */
	public boolean isFeatureLicensed(long firmCode, long productCode, int featureId) {
		return false;
	}
}
