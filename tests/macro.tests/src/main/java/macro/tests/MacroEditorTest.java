/*
 * Opens macro files in the macro editor the way the workbench's Open File does and drives the
 * editor from the test thread, checking the model, saving, the problems page and the Properties
 * view. Each test writes its own file into a fresh temporary folder and reaches widgets only
 * through UI.sync or the display's exec methods. Editors stay open until closeEditors runs after
 * the test.
 */
package macro.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.stream.Collectors;

import macro.Command;
import macro.Macro;
import macro.editor.MacroEditor;
import macro.external.Messages;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.emf.common.ui.editor.ProblemEditorPart;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.ide.IDE;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The macro editor, opened as the workbench's File > Open File opens it.
 */
public class MacroEditorTest {

	/**
	 * Closing every editor after each test means the next test's open finds its own editor as the
	 * active one.
	 */
	@AfterEach
	public void closeEditors() {
		UI.closeEditors();
	}

	/** Opens the file as File > Open File does, answering the editor's unknown-command messages. */
	private static MacroEditor open(File file) {
		// Posted asynchronously because opening may raise message dialogs that the loop below
		// answers; a synchronous call would keep the test thread waiting on those dialogs.
		UI.display().asyncExec(() -> {
			try {
				IDE.openEditorOnFileStore(UI.page(), EFS.getStore(file.toURI()));
			}
			catch (Exception e) {
				// The exception is thrown on the UI thread, not here; no macro editor becomes
				// active, so the assertion below fails.
				throw new IllegalStateException(e);
			}
		});
		IEditorPart editor = null;
		// Up to ten rounds, each first answering messages titled MacroEditor_0 and then asking the
		// UI thread for the active editor; it stops at the first non-null one.
		for (int i = 0; i < 10 && editor == null; i++) {
			UI.closeAll(Messages.MacroEditor_0);
			editor = UI.sync(() -> UI.page().getActiveEditor());
		}
		// The message shows what was active instead, null when nothing opened.
		assertTrue(editor instanceof MacroEditor, String.valueOf(editor));
		return (MacroEditor) editor;
	}

	/**
	 * Names the commands as the command catalogue does for the commands it knows (its extension points' ids are
	 * empty, so it knows none), and shows them in the command list.
	 */
	private static List showNamed(MacroEditor editor, String... ids) {
		return UI.sync(() -> {
			for (String id : ids)
				editor.getCommandNames().put(id, id.toUpperCase());
			editor.refreshCommandList();
			// The wanted list is the one with one item per id, two for a and b.
			return UI.find(editor.getSite().getShell(), List.class, list -> list.getItemCount() == ids.length);
		});
	}

	@Test
	public void removeAllThenSaveLeavesAMacroWithoutCommands() throws Exception {
		File file = Macros.write(new File(Files.createTempDirectory("editor").toFile(), "two.macro"), "Gel1D", "a", "b");
		MacroEditor editor = open(file);
		List list = showNamed(editor, "a", "b");
		// The button labelled MacroEditor_21 empties the list and marks the editor dirty.
		UI.press(UI.sync(() -> editor.getSite().getShell()), Messages.MacroEditor_21);
		assertTrue(UI.sync(editor::isDirty));
		assertEquals(0, UI.sync(list::getItemCount));

		// Ctrl+S
		UI.sync(() -> PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand("org.eclipse.ui.file.save", null));
		assertFalse(UI.sync(editor::isDirty));
		// A new resource set reads the file from disk, so the asserts see what was saved rather
		// than the editor's model.
		Macro saved = (Macro) new ResourceSetImpl().getResource(URI.createFileURI(file.getAbsolutePath()), true).getContents().get(0);
		assertEquals("Gel1D", saved.getModule());
		assertTrue(saved.getCommands().isEmpty());
	}

	@Test
	public void moveUpTwiceTakesTheSelectedCommandToTheTop() throws Exception {
		File file = Macros.write(new File(Files.createTempDirectory("editor").toFile(), "three.macro"), "Gel1D", "a", "b", "c");
		MacroEditor editor = open(file);
		List list = showNamed(editor, "a", "b", "c");
		Shell shell = UI.sync(() -> editor.getSite().getShell());
		// a click on the last command
		UI.sync(() -> {
			// setSelection raises no event, so the notifyListeners call that follows is what lets
			// the editor react as to a click.
			list.setSelection(2);
			list.notifyListeners(SWT.Selection, new Event());
			return null;
		});
		// Two presses move the command from index 2 to 1 to 0: a, b, c becomes a, c, b and then c,
		// a, b.
		UI.press(shell, Messages.MacroEditor_26);
		UI.press(shell, Messages.MacroEditor_26);
		assertEquals(Arrays.asList("c", "a", "b"),
				UI.sync(() -> editor.getMacro().getCommands().stream().map(Command::getId).collect(Collectors.toList())));
		assertEquals(0, UI.sync(list::getSelectionIndex));
		// With the command at the top, the move-up button is disabled.
		assertFalse(UI.sync(() -> UI.find(shell, Button.class, b -> Messages.MacroEditor_26.equals(b.getText())).isEnabled()));
	}

	@Test
	public void brokenFileOpensOnTheProblemsPage() throws Exception {
		File file = new File(Files.createTempDirectory("editor").toFile(), "broken.macro");
		// The XML stops inside an attribute, so the file cannot be parsed.
		Files.writeString(file.toPath(), "<?xml version=\"1.0\" encoding=\"ASCII\"?>\n<macro:Macro xmi:version=\"2.0\""
				+ " xmlns:xmi=\"http://www.omg.org/XMI\" xmlns:macro=\"http:///macro.ecore\" name=\"b\" module=\"Gel1D\">\n<commands id=");
		MacroEditor editor = open(file);
		// The problems page may be selected only after loading ends, so it is polled up to 50
		// times, 100 ms apart.
		for (int i = 0; i < 50 && !(UI.sync(editor::getSelectedPage) instanceof ProblemEditorPart); i++)
			UI.pause(100);
		assertTrue(UI.sync(editor::getSelectedPage) instanceof ProblemEditorPart);
	}

	@Test
	public void selectedCommandShowsItsParametersInThePropertiesView() throws Exception {
		File file = Macros.write(new File(Files.createTempDirectory("editor").toFile(), "one.macro"), "Gel1D", "host.cmd");
		// The perspective is switched before opening; the Properties view looked up below must be
		// part of its layout.
		UI.sync(() -> PlatformUI.getWorkbench().showPerspective("", PlatformUI.getWorkbench().getActiveWorkbenchWindow()));
		MacroEditor editor = open(file);
		UI.sync(() -> {
			editor.setSelection(new StructuredSelection(editor.getMacro().getCommands().get(0)));
			return null;
		});
		Table table = null;
		// Polls for up to five seconds for a two-column table with rows, searching the shell of
		// the Properties view's site.
		for (int i = 0; i < 50 && table == null; i++) {
			UI.pause(100);
			table = UI.sync(() -> UI.find(UI.page().findViewReference(IPageLayout.ID_PROP_SHEET).getPart(true).getSite()
					.getShell(), Table.class, t -> t.getColumnCount() == 2 && t.getItemCount() > 0));
		}
		// An effectively final copy for use in the lambdas.
		Table parameters = table;
		// Column 0 holds the parameter's id and column 1 its value.
		assertEquals("host.cmd.p", UI.sync(() -> parameters.getItem(0).getText(0)));
		assertEquals("v", UI.sync(() -> parameters.getItem(0).getText(1)));
	}
}
