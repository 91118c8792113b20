/*
 * Collects the macro names of a project type when the dialog is constructed. It lists the files in
 * the folder taken from the workbench preference store that end in the type's macro extension,
 * strips that extension and sorts the names case-insensitively. The dialog area shows the names in
 * a single-selection list, or a notice when there are none. OK stays disabled until an item is
 * selected, and a double-click accepts the item. On OK the chosen name is turned back into an
 * absolute path in the same folder, which getSelectedPath returns.
 */
package macro.editor.dialogs;

import com.kapelan.labimage.core.diagram.external.core.LIProjectMacroFileNameFilter;
import com.kapelan.labimage.core.diagram.external.core.LIProjectType;

import java.io.File;
import java.util.Arrays;

import macro.external.Messages;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Lists the macros of a project type in the macro folder and lets one be chosen.
 */
public class MacroSelectDialog extends TitleAreaDialog {

	/** The key of the macro folder preference, as the handlers read it. */
	private static final String MACRO_FOLDER_KEY = "";

	private final String title;
	private final String message;
	private final String okLabel;
	private final String folder;
	private final String extension;
	private final String[] macroNames;
	private List list;
	private String selectedPath;

	public MacroSelectDialog(Shell parentShell, LIProjectType projectType, String title, String message, String okLabel) {
		super(parentShell);
		this.title = title;
		this.message = message;
		this.okLabel = okLabel;
		folder = PlatformUI.getPreferenceStore().getString(MACRO_FOLDER_KEY);
		extension = LIProjectMacroFileNameFilter.getProjectMacroFileExtension(projectType);
		// File.list returns null when the folder is missing or cannot be read. Only regular files
		// pass the filter, so a directory named with the extension is skipped.
		String[] files = new File(folder).list((dir, name) -> name.endsWith(extension) && new File(dir, name).isFile());
		macroNames = files == null ? new String[0] : files;
		// Strips the extension in place, e.g. Scan.macro with the extension .macro becomes Scan.
		// The filter makes sure each name ends with the extension.
		for (int i = 0; i < macroNames.length; i++)
			macroNames[i] = macroNames[i].substring(0, macroNames[i].length() - extension.length());
		// Case-insensitive order puts alpha before Beta, where plain string order would put it
		// after.
		Arrays.sort(macroNames, String.CASE_INSENSITIVE_ORDER);
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(title);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		setTitle(title);
		setMessage(message);
		// With no macros no list is created, and the OK button, disabled at creation, stays
		// disabled.
		if (macroNames.length == 0) {
			new Label(area, SWT.WRAP).setText(Messages.ChooseMacroDialog_NoMacroItemText);
			return area;
		}
		list = new List(area, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL);
		list.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		list.setItems(macroNames);
		list.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				getButton(IDialogConstants.OK_ID).setEnabled(list.getSelectionCount() > 0);
			}

			public void widgetDefaultSelected(SelectionEvent e) {
				okPressed();
			}
		});
		return area;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, okLabel, true).setEnabled(false);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}

	@Override
	protected void okPressed() {
		// Guards the double-click path as well as the button.
		if (list.getSelectionCount() == 0)
			return;
		// Adds back the extension stripped in the constructor, so Scan maps back to Scan.macro in
		// the macro folder.
		selectedPath = new File(folder, list.getSelection()[0] + extension).getAbsolutePath();
		super.okPressed();
	}

	/**
	 * @return the path of the chosen macro file, null if none was chosen
	 */
	public String getSelectedPath() {
		return selectedPath;
	}
}
