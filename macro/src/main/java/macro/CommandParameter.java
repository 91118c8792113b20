package macro;

import org.eclipse.emf.ecore.EObject;

/**
 * A parameter of a macro command: its id, value and type.
 */
public interface CommandParameter extends EObject {

	String getId();

	void setId(String value);

	String getValue();

	void setValue(String value);

	String getType();

	void setType(String value);

} // CommandParameter
