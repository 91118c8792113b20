/*
 * Declares the macro metamodel's name, namespace and the numeric ids of its three classes and
 * their features. Each feature id is an index into its class's feature list, so MacroPackageImpl
 * must create the features in this same order.
 */
package macro;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;

/**
 * The package of the macro model: its classes and their features.
 */
public interface MacroPackage extends EPackage {

	String eNAME = "macro";

	String eNS_URI = "http:///macro.ecore";

	String eNS_PREFIX = "macro";

	MacroPackage eINSTANCE = macro.impl.MacroPackageImpl.init();

	int MACRO = 0;

	int MACRO__NAME = 0;

	int MACRO__MODULE = 1;

	int MACRO__COMMANDS = 2;

	int COMMAND = 1;

	int COMMAND__ID = 0;

	int COMMAND__MANUAL_INPUT_NECESSARY = 1;

	int COMMAND__PARAMETERS = 2;

	int COMMAND_PARAMETER = 2;

	int COMMAND_PARAMETER__ID = 0;

	int COMMAND_PARAMETER__VALUE = 1;

	int COMMAND_PARAMETER__TYPE = 2;

	EClass getMacro();

	EClass getCommand();

	EClass getCommandParameter();

	EAttribute getCommandParameter_Value();

	MacroFactory getMacroFactory();

	/**
	 * Each constant reads eINSTANCE, so touching any of them first builds the package through
	 * MacroPackageImpl.init.
	 */
	interface Literals {

		EClass MACRO = eINSTANCE.getMacro();

		EClass COMMAND = eINSTANCE.getCommand();

		EClass COMMAND_PARAMETER = eINSTANCE.getCommandParameter();
	}

} // MacroPackage
