/* Stand-in for the host application's base of a command parameter chosen in a plain combo box. */
package com.kapelan.labimage.core.workflow.external.parametervalues;

import java.util.Map;

import org.eclipse.core.commands.IParameterValues;

public abstract class LIAbstractComboValuesSimple implements IParameterValues {

	public abstract String[] getComboValues();

	public Map<String, String> getParameterValues() {
		return LIAbstractComboValues.valueMap(getComboValues());
	}
}
