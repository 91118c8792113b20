/* Stand-in for the host application: at start it sets the macro folder that the macro handlers read. */
package host.standin;

import java.io.File;

import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator {

	/** The handlers read the macro folder under their hidden key, which is empty. */
	public void start(BundleContext context) {
		File folder = new File(Platform.getInstanceLocation().getURL().getFile(), "macros");
		PlatformUI.getPreferenceStore().setDefault("", folder.getAbsolutePath() + File.separator);
	}

	public void stop(BundleContext context) {
	}
}
