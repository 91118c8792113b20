/*
 * Ends a macro run. If the run is still active, it reads whether the finished message is wanted
 * and resets the handler's run state. It then posts that message to the UI thread without waiting,
 * so the job returns at once.
 */
package macro.editor.jobs;

import macro.editor.MacroPlayHandler;
import macro.external.Messages;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.PlatformUI;

/**
 * The last job of a macro run: it ends the run and, when the finished message is wanted, shows it.
 */
public class MacroPlayJob extends Job {

	public MacroPlayJob(String sourceName) {
		super(sourceName);
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		if (!MacroPlayHandler.isMacroRunning()) {
			return Status.CANCEL_STATUS;
		}
		// isReady is read before reset, so the answer belongs to the run that is ending.
		boolean showFinished = MacroPlayHandler.isReady();
		MacroPlayHandler.reset();
		if (showFinished) {
			PlatformUI.getWorkbench().getDisplay().asyncExec(() -> MessageDialog.openInformation(
					PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.DialogMacroProgress_12,
					NLS.bind(Messages.DialogMacroProgress_6, getName())));
		}
		return Status.OK_STATUS;
	}
}
