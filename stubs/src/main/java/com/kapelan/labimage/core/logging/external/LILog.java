/* Stand-in for the host application's logger: a log4j logger of the given class. */
package com.kapelan.labimage.core.logging.external;

import com.kapelan.labimage.core.logging.external.glp.LIGlpObject;

import org.apache.log4j.Logger;

public class LILog {

	private final Logger logger;

	public LILog(Class<?> owner) {
		logger = Logger.getLogger(owner);
	}

	public Logger getRootLogger() {
		return Logger.getRootLogger();
	}

	/** Writes the audit entry to the log. */
	public void glpAction(LIGlpObject entry) {
		logger.info(entry);
	}

	/** The stand-in has no open project: 0. */
	public static int getProjectId() {
		return 0;
	}

	/** The stand-in has no database schema: 0. */
	public static int getSchemaId() {
		return 0;
	}
}
