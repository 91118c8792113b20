package macro.editor;

import macro.external.Messages;

import org.eclipse.jface.dialogs.IInputValidator;

/**
 * Checks a macro name: it must not be empty and must be a name that a file can have.
 */
public class MacroNameValidator implements IInputValidator {

	/** The characters that a file name cannot hold on one system or another. */
	private static final String INVALID_CHARACTERS = ".*[\\\\/:*?\"<>|\\p{Cntrl}].*";

	public String isValid(String newText) {
		if (newText == null || newText.trim().isEmpty()) {
			return Messages.NewMacroCommandHandler_5;
		}
		if (newText.matches(INVALID_CHARACTERS)) {
			return Messages.NewMacroCommandHandler_MacroNameErrorText;
		}
		return null;
	}
}
