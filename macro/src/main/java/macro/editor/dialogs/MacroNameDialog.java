package macro.editor.dialogs;

import com.kapelan.labimage.core.diagram.external.core.LIProjectType;

import macro.editor.MacroNameValidator;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Asks for the name of a new macro of a project type; the name is checked by the MacroNameValidator.
 */
public class MacroNameDialog extends InputDialog {

	public MacroNameDialog(Shell parentShell, LIProjectType projectType, String title, String message) {
		super(parentShell, title, message, new String(), new MacroNameValidator());
	}

	/**
	 * @return the name entered, empty if none was confirmed
	 */
	public String getMacroName() {
		return getValue();
	}
}
