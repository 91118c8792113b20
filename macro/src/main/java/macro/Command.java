package macro;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * A command of a macro: the id of the workbench command, whether it needs manual input, and its parameters.
 */
public interface Command extends EObject {

	String getId();

	void setId(String value);

	boolean isManualInputNecessary();

	void setManualInputNecessary(boolean value);

	EList<CommandParameter> getParameters();

} // Command
