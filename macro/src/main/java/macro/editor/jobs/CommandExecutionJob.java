/*
 * Runs one recorded command event as a job. It does nothing once the macro run has stopped;
 * otherwise it executes the command on the UI thread and records the result and status in
 * MacroPlayHandler.statusMap. On failure it logs the error and stops the whole run, returning a
 * cancel status.
 */
package macro.editor.jobs;

import macro.editor.MacroEditorPlugin;
import macro.editor.MacroPlayHandler;
import macro.external.Messages;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.PlatformUI;

/**
 * Executes one command of a macro with its event in the UI thread and keeps the result with its status in the
 * handler's status map; a failure stops the run.
 */
public class CommandExecutionJob extends Job {

	private final ExecutionEvent event;

	public CommandExecutionJob(ExecutionEvent event, String name) {
		super(name);
		this.event = event;
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		if (!MacroPlayHandler.isMacroRunning()) {
			return Status.CANCEL_STATUS;
		}
		monitor.beginTask(NLS.bind(Messages.CommandExecuterJob_0, getName()), IProgressMonitor.UNKNOWN);
		// One-element arrays carry the values out of the lambda, which can capture only
		// effectively final locals.
		Object[] result = new Object[1];
		IStatus[] status = { Status.OK_STATUS };
		// syncExec blocks the job until the command has finished, so the status below is final
		// when it is read.
		PlatformUI.getWorkbench().getDisplay().syncExec(() -> {
			try {
				result[0] = event.getCommand().executeWithChecks(event);
			}
			catch (Exception e) {
				status[0] = new Status(IStatus.ERROR, MacroEditorPlugin.getImplementation().getBundle().getSymbolicName(),
						NLS.bind(Messages.CommandExecuterJob_1, getName()), e);
			}
		});
		// The key is the command's result, or the event itself when the command returns null.
		MacroPlayHandler.statusMap.put(result[0] != null ? result[0] : event, status[0]);
		monitor.done();
		// Any exception from the command, including a failed check, arrives here as an error
		// status.
		if (status[0].isOK()) {
			return Status.OK_STATUS;
		}
		MacroEditorPlugin.INSTANCE.log(status[0]);
		PlatformUI.getWorkbench().getDisplay().syncExec(() -> MacroPlayHandler.stopAndCleanUp(true));
		return Status.CANCEL_STATUS;
	}
}
