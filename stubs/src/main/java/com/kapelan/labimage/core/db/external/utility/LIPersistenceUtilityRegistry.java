/* Stand-in for the host application's registry of persistence utilities, all on one in-memory store. */
package com.kapelan.labimage.core.db.external.utility;

public class LIPersistenceUtilityRegistry {

	private static final LIPersistenceUtilityRegistry INSTANCE = new LIPersistenceUtilityRegistry();

	private final LIPersistenceUtility utility = new LIPersistenceUtility();

	public static LIPersistenceUtilityRegistry getInstance() {
		return INSTANCE;
	}

	/** @return the utility of the in-memory store, whatever the name: the stand-in has one database */
	public LIPersistenceUtility getPersistenceUtility(String name) {
		return utility;
	}
}
