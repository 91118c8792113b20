package macro;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * A macro: its name, the module (project type) it belongs to and its commands.
 */
public interface Macro extends EObject {

	String getName();

	void setName(String value);

	String getModule();

	void setModule(String value);

	EList<Command> getCommands();

} // Macro
