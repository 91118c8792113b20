/*
 * Shows a macro's pending commands, lets the user start playback and reports progress as a
 * job-change listener of the jobs that run the macro. setEvents must be called before the dialog
 * area is created, because the list and the progress maximum are built from the names it collects.
 * Proceed hands control to MacroPlayHandler, and Cancel stops a running macro before the dialog
 * closes. The job callbacks can arrive off the UI thread, so they are posted to the UI thread to
 * move the bar and update the status text.
 */
package macro.editor.dialogs;

import java.util.ArrayList;
import java.util.List;

import macro.editor.MacroPlayHandler;
import macro.editor.jobs.MacroPlayJob;
import macro.external.Messages;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

/**
 * Shows the commands of a macro, starts their playback and follows the jobs that run them.
 */
public class PlayMacroDialog extends Dialog implements IJobChangeListener {

	private final List<String> commandNames = new ArrayList<String>();
	private ProgressBar progressBar;
	private Label statusLabel;

	public PlayMacroDialog(Shell parentShell) {
		super(parentShell);
	}

	/**
	 * Takes the pending events, whose commands' names the dialog shows.
	 */
	public void setEvents(List<ExecutionEvent> events) {
		commandNames.clear();
		for (ExecutionEvent event : events) {
			try {
				// Falls back to the command id when the command has no name defined, so each event
				// gives exactly one list entry.
				commandNames.add(event.getCommand().getName());
			}
			catch (NotDefinedException e) {
				commandNames.add(event.getCommand().getId());
			}
		}
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(Messages.DialogMacroProgress_0);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		new Label(area, SWT.NONE).setText(Messages.DialogMacroProgress_1);
		org.eclipse.swt.widgets.List list = new org.eclipse.swt.widgets.List(area, SWT.BORDER | SWT.V_SCROLL);
		list.setItems(commandNames.toArray(new String[0]));
		list.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		progressBar = new ProgressBar(area, SWT.HORIZONTAL);
		// One step for each command plus one, e.g. 3 commands give a maximum of 4. done advances
		// the bar by one for each finished job it hears of.
		progressBar.setMaximum(commandNames.size() + 1);
		progressBar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		statusLabel = new Label(area, SWT.NONE);
		statusLabel.setText(Messages.DialogMacroProgress_8);
		statusLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		return area;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// Proceed is the default button. buttonPressed intercepts it, so the dialog stays open
		// while playback runs.
		createButton(parent, IDialogConstants.PROCEED_ID, Messages.DialogMacroProgress_2, true);
		createButton(parent, IDialogConstants.CANCEL_ID, Messages.DialogMacroProgress_10, false);
	}

	@Override
	protected void buttonPressed(int buttonId) {
		if (buttonId == IDialogConstants.PROCEED_ID) {
			MacroPlayHandler.getInstance().startPlayback();
		} else {
			super.buttonPressed(buttonId);
		}
	}

	/**
	 * Called once the jobs are scheduled: the run can no longer be started again.
	 */
	public void onPlaybackStarted() {
		getButton(IDialogConstants.PROCEED_ID).setEnabled(false);
	}

	@Override
	protected void cancelPressed() {
		// The run is stopped only while one is active, so closing before the start or after the
		// end just closes the dialog.
		if (MacroPlayHandler.isMacroRunning()) {
			MacroPlayHandler.stopAndCleanUp(false);
		}
		super.cancelPressed();
	}

	/**
	 * Job listeners may be called off the UI thread, so updates go through asyncExec. The check
	 * inside the runnable skips an update that arrives after the dialog's widgets are disposed.
	 */
	private void show(Runnable update) {
		Shell shell = getShell();
		if (shell != null && !shell.isDisposed()) {
			shell.getDisplay().asyncExec(() -> {
				if (!statusLabel.isDisposed()) {
					update.run();
				}
			});
		}
	}

	public void aboutToRun(IJobChangeEvent event) {
		show(() -> statusLabel.setText(NLS.bind(Messages.DialogMacroProgress_3, event.getJob().getName())));
	}

	public void done(IJobChangeEvent event) {
		show(() -> {
			progressBar.setSelection(progressBar.getSelection() + 1);
			// A failed or cancelled job shows the failure text. A MacroPlayJob that succeeds marks
			// the end of the run and relabels Cancel, and any other successful job only moves the
			// bar.
			if (!event.getResult().isOK()) {
				statusLabel.setText(NLS.bind(Messages.DialogMacroProgress_5, event.getJob().getName()));
			} else if (event.getJob() instanceof MacroPlayJob) {
				statusLabel.setText(NLS.bind(Messages.DialogMacroProgress_6, event.getJob().getName()));
				getButton(IDialogConstants.CANCEL_ID).setText(Messages.DialogMacroProgress_11);
			}
		});
	}

	/**
	 * These job states need nothing shown.
	 */
	public void awake(IJobChangeEvent event) {
	}

	public void running(IJobChangeEvent event) {
	}

	public void scheduled(IJobChangeEvent event) {
	}

	public void sleeping(IJobChangeEvent event) {
	}
}
