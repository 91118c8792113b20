/*
 * Checks that the macro name validator returns one message for empty or blank names, another for
 * names holding a character a file name cannot take, and null for an acceptable name.
 */
package macro.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import macro.editor.MacroNameValidator;
import macro.external.Messages;

import org.junit.jupiter.api.Test;

public class MacroNameValidatorTest {

	@Test
	public void refusesEmptyNamesAndNamesAFileCannotHave() {
		MacroNameValidator validator = new MacroNameValidator();
		assertEquals(Messages.NewMacroCommandHandler_5, validator.isValid(""));
		assertEquals(Messages.NewMacroCommandHandler_5, validator.isValid("   "));
		for (String name : new String[] { "a/b", "a\\b", "a:b", "a*b", "a?b", "a\"b", "a<b", "a>b", "a|b", "a\tb" })
			assertEquals(Messages.NewMacroCommandHandler_MacroNameErrorText, validator.isValid(name), name);
		// Inner spaces and digits are allowed, and null means the name is accepted.
		assertNull(validator.isValid("Lane count 2"));
	}
}
