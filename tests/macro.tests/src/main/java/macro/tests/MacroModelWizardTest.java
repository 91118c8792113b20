/*
 * Drives the new-model wizard in a non-blocking dialog from the test thread. The file page rejects
 * a name with an extension it does not offer; a valid name plus Macro in the second page's combo
 * enables Finish; Finish writes a file whose root object is a Macro.
 */
package macro.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import macro.Macro;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.WizardNewFileCreationPage;
import org.junit.jupiter.api.Test;

/**
 * The new-model wizard, File > New > Other... > Macro > Macro Model, in a workspace project.
 */
public class MacroModelWizardTest {

	@Test
	public void finishWritesTheChosenModelObjectIntoTheNamedFile() throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("wizard");
		// The project is created only on the first run in a workspace, and opened every time.
		if (!project.exists())
			project.create(null);
		project.open(null);
		INewWizard wizard = (INewWizard) PlatformUI.getWorkbench().getNewWizardRegistry()
				.findWizard("macro.editor.MacroModelWizard").createWizard();
		// setBlockOnOpen(false) lets open return, so the test thread can go on driving the dialog.
		WizardDialog dialog = UI.sync(() -> {
			wizard.init(PlatformUI.getWorkbench(), new StructuredSelection(project));
			WizardDialog d = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
			d.setBlockOnOpen(false);
			d.open();
			return d;
		});
		// The first page names the file, the second picks the model object.
		WizardNewFileCreationPage filePage = (WizardNewFileCreationPage) wizard.getPages()[0];
		IWizardPage selectionPage = wizard.getPages()[1];
		try {
			assertEquals("MacroM", UI.sync(filePage::getFileName), "the first extension is the letter M");
			UI.sync(() -> {
				// txt is not among the offered extensions, so the page stays incomplete.
				filePage.setFileName("m1.txt");
				return null;
			});
			assertFalse(UI.sync(filePage::isPageComplete), "an extension that is not offered");
			assertEquals("Macro", UI.sync(filePage::getErrorMessage));

			UI.sync(() -> {
				filePage.setFileName("m1.M");
				dialog.showPage(selectionPage);
				// The combo's text picks Macro as the type of the root object.
				UI.find(selectionPage.getControl(), Combo.class, c -> true).setText("Macro");
				return null;
			});
			assertTrue(UI.sync(wizard::canFinish));
			// Finish opens no editor, as the workbench has none for that name: the dialog stays open
			UI.display().asyncExec(() -> UI.press(dialog.getShell(), IDialogConstants.FINISH_ID));
			IFile file = project.getFile("m1.M");
			// Polls for up to five seconds for the file to appear.
			for (int i = 0; i < 50 && !file.exists(); i++)
				UI.pause(100);
			Object root = new ResourceSetImpl().getResource(URI.createFileURI(file.getLocation().toOSString()), true)
					.getContents().get(0);
			assertTrue(root instanceof Macro, String.valueOf(root));
		}
		finally {
			// syncExec makes sure the dialog is closed before the next test starts.
			UI.display().syncExec(dialog::close);
		}
	}
}
