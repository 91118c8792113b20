/* Stand-in for the host application's base of a command parameter chosen in a combo box. */
package com.kapelan.labimage.core.workflow.external.parametervalues;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.core.commands.IParameterValues;

public abstract class LIAbstractComboValues implements IParameterValues {

	public abstract String[] getComboValues();

	public Map<String, String> getParameterValues() {
		return valueMap(getComboValues());
	}

	/** @return each value under its own name */
	static Map<String, String> valueMap(String[] values) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (String value : values)
			map.put(value, value);
		return map;
	}
}
