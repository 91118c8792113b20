/*
 * Holds the localized texts for the macro dialogs, editors, jobs and command handlers as public
 * static String fields. Eclipse NLS fills these fields when the class loads. The static
 * initializer first rebuilds the bundle name by XOR-ing each character with a key chosen by its
 * position. It then hands that name and this class to NLS.initializeMessages, which assigns each
 * field from the bundle entry whose key matches the field name. Callers read the fields directly,
 * and the private constructor prevents instances.
 */
package macro.external;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Assigned exactly once, in the static block, and it must hold its final value before
	 * NLS.initializeMessages reads it.
	 */
	private static final String BUNDLE_NAME;

	/**
	 * NLS matches each field to a bundle key by exact name, so renaming a field also requires
	 * renaming its key.
	 */
	public static String CaptureDialogIntCellEditor_1;

	public static String ChooseMacroDialog_0;

	public static String ChooseMacroDialog_1;

	public static String ChooseMacroDialog_DeleteButton;

	public static String ChooseMacroDialog_Message;

	public static String ChooseMacroDialog_NoMacroItemText;

	public static String ChooseMacroDialog_NoRightsDialogText;

	public static String ChooseMacroDialog_NoRightsDialogTitle;

	public static String ChooseMacroDialog_Title;

	public static String CommandExecuterJob_0;

	public static String CommandExecuterJob_1;

	public static String CommandSection_0;

	public static String CommandSection_1;

	public static String CopyMacroCommandHandler_0;

	public static String CopyMacroCommandHandler_1;

	public static String CopyMacroCommandHandler_2;

	public static String CopyMacroCommandHandler_3;

	public static String CopyMacroCommandHandler_4;

	public static String DialogMacroProgress_0;

	public static String DialogMacroProgress_1;

	public static String DialogMacroProgress_10;

	public static String DialogMacroProgress_11;

	public static String DialogMacroProgress_12;

	public static String DialogMacroProgress_2;

	public static String DialogMacroProgress_3;

	public static String DialogMacroProgress_4;

	public static String DialogMacroProgress_5;

	public static String DialogMacroProgress_6;

	public static String DialogMacroProgress_7;

	public static String DialogMacroProgress_8;

	public static String DialogMacroProgress_9;

	public static String EditMacroCommandHandler_0;

	public static String EditMacroCommandHandler_1;

	public static String EditMacroCommandHandler_3;

	public static String ExportMacroCommandHandler_0;

	public static String ExportMacroCommandHandler_1;

	public static String ExportMacroCommandHandler_2;

	public static String ExportMacroCommandHandler_ExportErrorDialog_Text;

	/**
	 * This field follows the same name matching, so its key is the plain word Error.
	 */
	public static String Error;

	public static String ExportMacroCommandHandler_ExportOkDialog_Text;

	public static String ExportMacroCommandHandler_ExportOkDialog_Title;

	public static String ImportMacroCommandHandler_1;

	public static String ImportMacroCommandHandler_MacroExistText;

	public static String ImportMacroCommandHandler_MacroExistTitle;

	public static String ImportMacroCommandHandler_NoApp4MacroText;

	public static String ImportMacroCommandHandler_NoApp4MacroTitle;

	public static String MacroEditor_0;

	public static String MacroEditor_1;

	public static String MacroEditor_21;

	public static String MacroEditor_23;

	public static String MacroEditor_24;

	public static String MacroEditor_25;

	public static String MacroEditor_26;

	public static String MacroEditor_AddCommandTitle;

	public static String MacroEditor_ChangeCommandTitle;

	public static String MacroEditor_MoveDownCommandTitle;

	public static String MacroEditor_MoveUpCommandTitle;

	public static String MacroEditor_RemoveAllCommandTitle;

	public static String MacroEditor_RemoveCommandTitle;

	public static String MacroEditor_DuplicateCommandTitle;

	public static String MacroPauseJob_0;

	public static String NewMacroCommandHandler_2;

	public static String NewMacroCommandHandler_3;

	public static String NewMacroCommandHandler_4;

	public static String NewMacroCommandHandler_5;

	public static String NewMacroCommandHandler_6;

	public static String NewMacroCommandHandler_7;

	public static String NewMacroCommandHandler_MacroNameErrorText;

	public static String PlayMacroCommandHandler_0;

	public static String PlayMacroCommandHandler_1;

	public static String PlayMacroCommandHandler_7;

	public static String PlayMacroCommandHandler_8;

	public static String PlayMacroCommandHandler_9;

	public static String PlayMacroCommandHandler_MacroErrorText;

	public static String RenameMacroCommandHandler_0;

	public static String RenameMacroCommandHandler_1;

	public static String RenameMacroCommandHandler_2;

	public static String RenameMacroCommandHandler_3;

	public static String RenameMacroCommandHandler_4;

	public static String RenameMacroCommandHandler_5;

	public static String TitleAreaDialogNewMacro_0;

	static {
		// the bundle name is stored XOR-encoded with a repeating 5-value key
		char[] chars = "".toCharArray();
		// The characters are decoded in place, so the array ends up holding the plain name that is
		// then turned into a String.
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key repeats every five positions, so indexes 0, 5 and 10 share a key; for
			// example, i = 7 gives 7 % 5 = 2 and selects 28.
			switch (i % 5) {
			case 0:
				key = 76;
				break;
			case 1:
				key = 90;
				break;
			case 2:
				key = 28;
				break;
			case 3:
				key = 86;
				break;
			default:
				key = 54;
				break;
			}
			// XOR with the same key is its own inverse, so one pass restores each character, and
			// the cast keeps the result in char range.
			chars[i] = (char) (chars[i] ^ key);
		}
		// The name is interned, so equal bundle names share a single String instance.
		BUNDLE_NAME = new String(chars).intern();
		// This call must run after BUNDLE_NAME is set, because it binds every public static String
		// field of Messages from that bundle.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * The constructor is private because every member is static and the class is never
	 * instantiated.
	 */
	private Messages() {
	}
}
