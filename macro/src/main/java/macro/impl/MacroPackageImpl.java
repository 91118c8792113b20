/*
 * Builds the macro metamodel once and registers it under its namespace URI. init creates the three
 * classes and their features by id, then sets names, types and multiplicities. It then freezes the
 * package and puts it in the global EPackage registry, and later calls return the registered
 * instance. Features are created in the order of the ids in MacroPackage, because the getters and
 * initializers look them up by index in each class's feature list.
 */
package macro.impl;

import macro.Command;
import macro.CommandParameter;
import macro.Macro;
import macro.MacroFactory;
import macro.MacroPackage;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.impl.EPackageImpl;

/**
 * Builds the metamodel of the macro model: Macro (name, module, commands), Command (id, manualInputNecessary,
 * parameters) and CommandParameter (id, value, type).
 */
public class MacroPackageImpl extends EPackageImpl implements MacroPackage {

	private EClass macroEClass;

	private EClass commandEClass;

	private EClass commandParameterEClass;

	/**
	 * Set once the first call begins, so later calls skip the build and read the registry.
	 */
	private static boolean isInited = false;

	/**
	 * Private, so instances come only from init.
	 */
	private MacroPackageImpl() {
		super(eNS_URI, MacroFactory.eINSTANCE);
	}

	public static MacroPackage init() {
		if (isInited)
			return (MacroPackage) EPackage.Registry.INSTANCE.getEPackage(MacroPackage.eNS_URI);

		// Reuses an instance already in the registry under this URI rather than making a second
		// one.
		Object registered = EPackage.Registry.INSTANCE.get(eNS_URI);
		MacroPackageImpl theMacroPackage = registered instanceof MacroPackageImpl ? (MacroPackageImpl) registered
				: new MacroPackageImpl();
		isInited = true;

		// Creation must come before initialization, because initialization fetches the features
		// that creation added. freeze then marks the package as complete.
		theMacroPackage.createPackageContents();
		theMacroPackage.initializePackageContents();
		theMacroPackage.freeze();

		EPackage.Registry.INSTANCE.put(MacroPackage.eNS_URI, theMacroPackage);
		return theMacroPackage;
	}

	@Override
	public EClass getMacro() {
		return macroEClass;
	}

	@Override
	public EClass getCommand() {
		return commandEClass;
	}

	@Override
	public EClass getCommandParameter() {
		return commandParameterEClass;
	}

	@Override
	public EAttribute getCommandParameter_Value() {
		// Index 1 in CommandParameter's feature list is value, matching the creation order id,
		// value, type.
		return (EAttribute) commandParameterEClass.getEStructuralFeatures().get(COMMAND_PARAMETER__VALUE);
	}

	@Override
	public MacroFactory getMacroFactory() {
		return (MacroFactory) getEFactoryInstance();
	}

	private void createPackageContents() {
		// Each createEAttribute or createEReference call appends to the class's feature list, so
		// the call order must match the ids, e.g. MACRO__COMMANDS is 2 because commands is created
		// third.
		macroEClass = createEClass(MACRO);
		createEAttribute(macroEClass, MACRO__NAME);
		createEAttribute(macroEClass, MACRO__MODULE);
		createEReference(macroEClass, MACRO__COMMANDS);

		commandEClass = createEClass(COMMAND);
		createEAttribute(commandEClass, COMMAND__ID);
		createEAttribute(commandEClass, COMMAND__MANUAL_INPUT_NECESSARY);
		createEReference(commandEClass, COMMAND__PARAMETERS);

		commandParameterEClass = createEClass(COMMAND_PARAMETER);
		createEAttribute(commandParameterEClass, COMMAND_PARAMETER__ID);
		createEAttribute(commandParameterEClass, COMMAND_PARAMETER__VALUE);
		createEAttribute(commandParameterEClass, COMMAND_PARAMETER__TYPE);
	}

	private void initializePackageContents() {
		setName(eNAME);
		setNsPrefix(eNS_PREFIX);
		setNsURI(eNS_URI);

		initEClass(macroEClass, Macro.class, "Macro", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initString(macroEClass, MACRO__NAME, "name", Macro.class);
		initString(macroEClass, MACRO__MODULE, "module", Macro.class);
		initContainment(macroEClass, MACRO__COMMANDS, commandEClass, "commands", Macro.class);

		initEClass(commandEClass, Command.class, "Command", !IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initString(commandEClass, COMMAND__ID, "id", Command.class);
		// Written out in full because manualInputNecessary is a boolean, while initString sets up
		// only string attributes.
		initEAttribute((EAttribute) commandEClass.getEStructuralFeatures().get(COMMAND__MANUAL_INPUT_NECESSARY),
				ecorePackage.getEBoolean(), "manualInputNecessary", null, 0, 1, Command.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initContainment(commandEClass, COMMAND__PARAMETERS, commandParameterEClass, "parameters", Command.class);

		initEClass(commandParameterEClass, CommandParameter.class, "CommandParameter", !IS_ABSTRACT, !IS_INTERFACE,
				IS_GENERATED_INSTANCE_CLASS);
		initString(commandParameterEClass, COMMAND_PARAMETER__ID, "id", CommandParameter.class);
		initString(commandParameterEClass, COMMAND_PARAMETER__VALUE, "value", CommandParameter.class);
		initString(commandParameterEClass, COMMAND_PARAMETER__TYPE, "type", CommandParameter.class);

		// Creates a resource for the package under its namespace URI, so the metamodel can be
		// found by that URI.
		createResource(eNS_URI);
	}

	private void initString(EClass eClass, int featureId, String name, Class<?> containerClass) {
		// Each string attribute is optional and single-valued, with bounds 0 to 1 and no default,
		// and it is stored and changeable.
		initEAttribute((EAttribute) eClass.getEStructuralFeatures().get(featureId), ecorePackage.getEString(), name,
				null, 0, 1, containerClass, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID,
				IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
	}

	private void initContainment(EClass eClass, int featureId, EClass type, String name, Class<?> containerClass) {
		// Containment references hold any number of children, since an upper bound of -1 means
		// unbounded. They are ordered and unique and do not resolve proxies, and each command or
		// parameter is owned by one parent.
		initEReference((EReference) eClass.getEStructuralFeatures().get(featureId), type, null, name, null, 0, -1,
				containerClass, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES,
				!IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
	}

} // MacroPackageImpl
