package macro.provider;

import macro.MacroPackage;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.provider.ReflectiveItemProviderAdapterFactory;

/**
 * The item providers of the macro model: the reflective ones, taken for the objects of the macro package.
 */
public class MacroItemProviderAdapterFactory extends ReflectiveItemProviderAdapterFactory {

	@Override
	public boolean isFactoryForType(Object type) {
		return type instanceof EObject ? type == MacroPackage.eINSTANCE : super.isFactoryForType(type);
	}
}
