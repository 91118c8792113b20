package macro;

import org.eclipse.emf.ecore.EFactory;

/**
 * The factory of the macro model.
 */
public interface MacroFactory extends EFactory {

	MacroFactory eINSTANCE = macro.impl.MacroFactoryImpl.init();

	Macro createMacro();

	Command createCommand();

	CommandParameter createCommandParameter();

	MacroPackage getMacroPackage();

} // MacroFactory
