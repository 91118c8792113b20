/* Stand-in for the host application's registry of project types; it holds a few types of its own. */
package com.kapelan.labimage.core.diagram.external.core;

import java.util.LinkedHashMap;
import java.util.Map;

public class LIProjectTypeRegistry {

	private static final LIProjectTypeRegistry INSTANCE = new LIProjectTypeRegistry();

	private final Map<String, LIProjectType> types = new LinkedHashMap<String, LIProjectType>();

	private LIProjectTypeRegistry() {
		add(new LIProjectType("Gel1D", "1D gel analysis", 101, 6000010));
		add(new LIProjectType("Gel2D", "2D gel analysis", 102, 6000010));
		add(new LIProjectType("Colony", "Colony counting", 103, 6000010));
	}

	private void add(LIProjectType type) {
		types.put(type.getType(), type);
	}

	public static LIProjectTypeRegistry getInstance() {
		return INSTANCE;
	}

	/** @return the type of that name, or null */
	public LIProjectType getTypeByName(String name) {
		return types.get(name);
	}

	public String[] getAllTypeNamesArray() {
		return types.keySet().toArray(new String[0]);
	}
}
