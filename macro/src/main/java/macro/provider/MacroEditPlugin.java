package macro.provider;

import macro.editor.MacroEditorPlugin;

import org.eclipse.emf.common.EMFPlugin;
import org.eclipse.emf.common.util.ResourceLocator;

/**
 * The resource locator of the macro model's item providers; its texts are those of the macro plug-in.
 */
public final class MacroEditPlugin extends EMFPlugin {

	public static final MacroEditPlugin INSTANCE = new MacroEditPlugin();

	public MacroEditPlugin() {
		super(new ResourceLocator[] {});
	}

	@Override
	public ResourceLocator getPluginResourceLocator() {
		return MacroEditorPlugin.getImplementation();
	}
}
