/* Stand-in for the host application's audit entry: the values of one audited action. */
package com.kapelan.labimage.core.logging.external.glp;

import java.util.Arrays;

public class LIGlpObject {

	private final String text;

	public LIGlpObject(int action, String oldValue, String newValue, String reason, String[] arguments, int projectId, int schemaId) {
		text = "audit " + action + ": " + oldValue + " -> " + newValue + " (" + reason + ") " + Arrays.toString(arguments)
				+ " project " + projectId + " schema " + schemaId;
	}

	@Override
	public String toString() {
		return text;
	}
}
