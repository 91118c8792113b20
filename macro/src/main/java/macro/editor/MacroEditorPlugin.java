/*
 * Follows the EMF plugin pattern: the INSTANCE singleton serves as the EMFPlugin front, and the
 * nested Implementation records itself in a static field when it is constructed, so
 * getPluginResourceLocator and getImplementation can return it. On start, Implementation adds a
 * shared error-log appender to the root logger, and it removes that appender again on stop.
 */
package macro.editor;

import com.kapelan.labimage.core.logging.external.LILog;

import org.eclipse.emf.common.EMFPlugin;
import org.eclipse.emf.common.ui.EclipseUIPlugin;
import org.eclipse.emf.common.util.ResourceLocator;
import org.osgi.framework.BundleContext;

public final class MacroEditorPlugin extends EMFPlugin
{
	final public static MacroEditorPlugin INSTANCE = new MacroEditorPlugin();

	public static class Implementation extends EclipseUIPlugin
	{
		private static LILog        logger            = new LILog(Implementation.class);
		private static ErrorLogAppender errorLogAppender = new ErrorLogAppender();

		public Implementation()
		{
			super();

			// Until an Implementation is constructed, getImplementation and
			// getPluginResourceLocator return null.
			macro.editor.MacroEditorPlugin.implementation = this;
		}
		
		@Override
		public void start(BundleContext context) throws Exception {
			super.start(context);
			
			logger.getRootLogger().addAppender(errorLogAppender);
		}
		
		@Override
		public void stop(BundleContext context) throws Exception
		{
			super.stop(context);
			
			// Removing the appender that start added leaves the root logger without it after the
			// bundle stops, so a later start adds it only once.
			logger.getRootLogger().removeAppender(errorLogAppender);
		}
	}

	private static Implementation implementation;
	public   static boolean       debugEnabled = false;

	public MacroEditorPlugin()
	{
		// An empty delegate array means this plugin consults no other resource locators.
		super(new ResourceLocator [] {});
	}

	public ResourceLocator getPluginResourceLocator()
	{
		return implementation;
	}

	public static Implementation getImplementation()
	{
		return implementation;
	}
}
