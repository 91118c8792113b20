/*
 * Creates the macro model's objects. init returns the factory already registered in the global
 * package registry under MacroPackage's namespace URI, or a new one if none is found or the lookup
 * throws. create picks the right implementation class from an EClass's classifier ID. The typed
 * create methods call the protected constructors of Macro, Command and CommandParameter, which
 * code outside macro.impl cannot reach directly.
 */
package macro.impl;

import macro.Command;
import macro.CommandParameter;
import macro.Macro;
import macro.MacroFactory;
import macro.MacroPackage;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.plugin.EcorePlugin;

public class MacroFactoryImpl extends EFactoryImpl implements MacroFactory {

	public static MacroFactory init() {
		try {
			// Reusing the registered factory keeps one shared instance for the namespace URI
			// whenever one exists.
			MacroFactory theMacroFactory = (MacroFactory) EPackage.Registry.INSTANCE
					.getEFactory(MacroPackage.eNS_URI);
			if (theMacroFactory != null) {
				return theMacroFactory;
			}
		}
		catch (Exception exception) {
			// A failed lookup is logged rather than thrown, so init still returns a usable
			// factory.
			EcorePlugin.INSTANCE.log(exception);
		}
		return new MacroFactoryImpl();
	}

	@Override
	public EObject create(final EClass eClass) {
		// Example: an EClass whose classifier ID equals MacroPackage.COMMAND yields a new
		// CommandImpl; any ID other than the three listed throws IllegalArgumentException naming
		// the class.
		return switch (eClass.getClassifierID()) {
			case MacroPackage.MACRO -> createMacro();
			case MacroPackage.COMMAND -> createCommand();
			case MacroPackage.COMMAND_PARAMETER -> createCommandParameter();
			default -> throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
		};
	}

	@Override
	public Macro createMacro() {
		return new MacroImpl();
	}

	@Override
	public Command createCommand() {
		return new CommandImpl();
	}

	@Override
	public CommandParameter createCommandParameter() {
		return new CommandParameterImpl();
	}

	@Override
	public MacroPackage getMacroPackage() {
		// The cast assumes the package attached to this factory is the macro package.
		return (MacroPackage) getEPackage();
	}

	@Deprecated
	public static MacroPackage getPackage() {
		return MacroPackage.eINSTANCE;
	}

} //MacroFactoryImpl
