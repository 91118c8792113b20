/*
 * Runs the Macro menu's commands through UI.runCommand and answers their dialogs and file dialogs
 * from the test thread, then checks the macro folder and the files. Dialogs are found by their
 * Messages titles and closed by dialog button ids; choose and enterName fill the select and name
 * dialogs. The licence manager refuses every feature, which newIsRefusedWithoutLicence depends on.
 */
package macro.tests;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import macro.editor.MacroEditor;
import macro.external.Messages;

import org.eclipse.emf.edit.ui.util.EditUIUtil;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The Macro menu's handlers, run as the menu runs them.
 */
public class MacroHandlersTest {

	@AfterEach
	public void closeEditors() {
		UI.closeEditors();
	}

	@Test
	public void newIsRefusedWithoutLicence() {
		// The folder listing before and after shows whether the command created a file.
		File folder = UI.macroFolder();
		String[] before = folder.list();
		UI.runCommand("macro.commands.new");
		// The test expects the licence error, as the licence manager answers false for every
		// feature.
		Shell error = UI.shell(Messages.NewMacroCommandHandler_6);
		assertTrue(UI.texts(error).contains(Messages.NewMacroCommandHandler_7));
		UI.press(error, IDialogConstants.OK_ID);
		assertArrayEquals(before, folder.list(), "no file is created");
	}

	@Test
	public void editOpensTheChosenMacroInTheEditor() throws Exception {
		// The command id is unknown to the command catalogue, so opening reports it once.
		File file = Macros.write(new File(UI.macroFolder(), "edit-me.macro"), "Gel1D", "unknown.command");
		UI.runCommand("macro.commands.edit");
		// The select dialog lists macros by file name without the .macro extension.
		choose(UI.shell(Messages.EditMacroCommandHandler_0), "edit-me");
		assertEquals(1, UI.closeAll(Messages.MacroEditor_0), "the unknown command is reported");

		IEditorPart editor = UI.sync(() -> UI.page().getActiveEditor());
		assertTrue(editor instanceof MacroEditor);
		// The editor's input resolves to the file written above.
		assertEquals(file.getAbsolutePath(), EditUIUtil.getURI(editor.getEditorInput()).toFileString());
		assertEquals("", UI.sync(() -> UI.page().getPerspective().getId()), "the host perspective");
	}

	@Test
	public void importCopiesUnderTheTypedNameAndRefusesOneInUse() throws Exception {
		File folder = UI.macroFolder();
		File source = Macros.write(new File(Files.createTempDirectory("import").toFile(), "imported.macro"), "Gel2D", "a");
		// The existing macro's text is kept to prove that refusing its name leaves the file
		// unchanged.
		File taken = Macros.write(new File(folder, "taken.macro"), "Gel1D");
		String takenBefore = Files.readString(taken.toPath());

		UI.runCommand("macro.commands.import");
		UI.answerFileDialog(source.getAbsolutePath());
		// A name in use brings up the MacroExistTitle dialog; after OK the name dialog returns and
		// takes fresh.
		enterName("taken");
		UI.press(UI.shell(Messages.ImportMacroCommandHandler_MacroExistTitle), IDialogConstants.OK_ID);
		enterName("fresh");

		File copy = new File(folder, "fresh.macro");
		// The copy is written after the dialogs close, so it is polled for up to five seconds.
		for (int i = 0; i < 50 && !copy.exists(); i++)
			UI.pause(100);
		// The copy matches the source text, module Gel2D included.
		assertEquals(Files.readString(source.toPath()), Files.readString(copy.toPath()));
		assertEquals(takenBefore, Files.readString(taken.toPath()));
	}

	@Test
	public void importRefusesWhatIsNoMacroOfAKnownTypeAndCopiesNothingOnCancel() throws Exception {
		File folder = UI.macroFolder();
		File dir = Files.createTempDirectory("import").toFile();
		// A macro whose module names no known type is refused with the NoApp4Macro dialog.
		File unknown = Macros.write(new File(dir, "unknown.macro"), "NoSuchType", "a");
		File noMacro = new File(dir, "text.macro");
		// Text that is no macro at all ends in the generic error dialog with
		// ImportMacroCommandHandler_1.
		Files.writeString(noMacro.toPath(), "not a macro");
		File cancelled = Macros.write(new File(dir, "cancelled.macro"), "Gel1D", "a");

		UI.runCommand("macro.commands.import");
		UI.answerFileDialog(unknown.getAbsolutePath());
		Shell error = UI.shell(Messages.ImportMacroCommandHandler_NoApp4MacroTitle);
		assertTrue(UI.texts(error).contains(Messages.ImportMacroCommandHandler_NoApp4MacroText));
		UI.press(error, IDialogConstants.OK_ID);

		UI.runCommand("macro.commands.import");
		UI.answerFileDialog(noMacro.getAbsolutePath());
		error = UI.shell(Messages.Error);
		assertTrue(UI.texts(error).contains(Messages.ImportMacroCommandHandler_1));
		UI.press(error, IDialogConstants.OK_ID);

		String[] before = folder.list();
		UI.runCommand("macro.commands.import");
		UI.answerFileDialog(cancelled.getAbsolutePath());
		// Cancelling the name dialog must leave the folder as it was.
		UI.press(UI.shell(Messages.NewMacroCommandHandler_3), IDialogConstants.CANCEL_ID);
		// Nothing appears that could be polled for, so a fixed half second passes before the
		// listing is compared.
		UI.pause(500);
		assertArrayEquals(before, folder.list());
	}

	@Test
	public void exportCopiesTheChosenMacroToTheSavedFile() throws Exception {
		File source = Macros.write(new File(UI.macroFolder(), "export-me.macro"), "Gel1D", "a", "b");
		File target = new File(Files.createTempDirectory("export").toFile(), "exported.macro");

		UI.runCommand("macro.commands.export");
		choose(UI.shell(Messages.ExportMacroCommandHandler_0), "export-me");
		UI.answerFileDialog(target.getAbsolutePath());
		Shell done = UI.shell(Messages.ExportMacroCommandHandler_ExportOkDialog_Title);
		// The success text carries the target path, bound into the message with NLS.bind.
		assertTrue(UI.texts(done).contains(NLS.bind(Messages.ExportMacroCommandHandler_ExportOkDialog_Text, target.getAbsolutePath())));
		UI.press(done, IDialogConstants.OK_ID);
		assertEquals(Files.readString(source.toPath()), Files.readString(target.toPath()));
	}

	/** Chooses the macro in the select dialog and confirms. */
	private static void choose(Shell dialog, String macroName) {
		UI.display().syncExec(() -> {
			// The select dialog holds a single list, so the first list found is taken.
			List list = UI.find(dialog, List.class, l -> true);
			assertFalse(Arrays.asList(list.getItems()).isEmpty());
			list.setSelection(Arrays.asList(list.getItems()).indexOf(macroName));
			// setSelection raises no event; notifying the listeners lets the dialog register the
			// choice before OK.
			list.notifyListeners(SWT.Selection, new Event());
		});
		UI.press(dialog, IDialogConstants.OK_ID);
	}

	/** Types the name into the import's name dialog and confirms. */
	private static void enterName(String name) {
		Shell dialog = UI.shell(Messages.NewMacroCommandHandler_3);
		UI.display().syncExec(() -> UI.find(dialog, Text.class, t -> true).setText(name));
		UI.press(dialog, IDialogConstants.OK_ID);
	}
}
