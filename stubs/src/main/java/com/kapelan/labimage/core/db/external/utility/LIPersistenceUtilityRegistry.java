/* Stand-in for the host application's registry of persistence utilities, all on one in-memory store. */
package com.kapelan.labimage.core.db.external.utility;

import java.util.HashMap;
import java.util.Map;

public class LIPersistenceUtilityRegistry {

	private static final LIPersistenceUtilityRegistry INSTANCE = new LIPersistenceUtilityRegistry();

	private final Map<String, LIPersistenceUtility> utilities = new HashMap<String, LIPersistenceUtility>();

	public static LIPersistenceUtilityRegistry getInstance() {
		return INSTANCE;
	}

	public synchronized LIPersistenceUtility getPersistenceUtility(String name) {
		return utilities.computeIfAbsent(name, n -> new LIPersistenceUtility());
	}
}
