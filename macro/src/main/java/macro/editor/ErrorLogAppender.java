package macro.editor;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.spi.LoggingEvent;
import org.apache.log4j.spi.ThrowableInformation;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Hands the error events of the host's logger on to the plug-in's log, and so to the workbench error log.
 */
public class ErrorLogAppender extends AppenderSkeleton {

	public ErrorLogAppender() {
		setThreshold(Level.ERROR);
	}

	@Override
	protected void append(LoggingEvent event) {
		ThrowableInformation information = event.getThrowableInformation();
		MacroEditorPlugin.INSTANCE.log(new Status(IStatus.ERROR, MacroEditorPlugin.getImplementation().getBundle().getSymbolicName(),
				event.getRenderedMessage(), information == null ? null : information.getThrowable()));
	}

	public boolean requiresLayout() {
		return false;
	}

	public void close() {
	}
}
