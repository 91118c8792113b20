/* Stand-in for the host application's base of a command parameter chosen in a group of radio buttons. */
package com.kapelan.labimage.core.workflow.external.parametervalues;

import java.util.Map;

import org.eclipse.core.commands.IParameterValues;

public abstract class LIAbstractRadioButtonGroupValues implements IParameterValues {

	public abstract String[] getRadioButtons();

	public Map<String, String> getParameterValues() {
		return LIAbstractComboValues.valueMap(getRadioButtons());
	}
}
