/*
 * Pauses a macro run. If the run is still active, it blocks on a yes/no question on the UI thread.
 * Answering no stops and cleans up the run, and the job's status tells whether the run goes on.
 */
package macro.editor.jobs;

import macro.editor.MacroPlayHandler;
import macro.external.Messages;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PlatformUI;

/**
 * The job of the macro's pause command: it holds the run until the user goes on, or stops it.
 */
public class CommandJob extends Job {

	public CommandJob(ExecutionEvent event) {
		super(event.getCommand().getId());
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		if (!MacroPlayHandler.isMacroRunning()) {
			return Status.CANCEL_STATUS;
		}
		// A one-element array carries the answer out of the lambda, and syncExec waits for the
		// answer before the job returns.
		boolean[] goOn = new boolean[1];
		PlatformUI.getWorkbench().getDisplay().syncExec(() -> {
			goOn[0] = MessageDialog.openQuestion(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
					Messages.DialogMacroProgress_0, Messages.MacroPauseJob_0);
			if (!goOn[0]) {
				MacroPlayHandler.stopAndCleanUp(false);
			}
		});
		// Yes gives OK and the run continues. No gives a cancel status after the run has already
		// been stopped.
		return goOn[0] ? Status.OK_STATUS : Status.CANCEL_STATUS;
	}
}
