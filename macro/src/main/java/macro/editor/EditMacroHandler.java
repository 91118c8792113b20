/*
 * Handles the edit-macro command: it reads the current project type, lets the user pick a macro
 * file of that type in a selection dialog, switches the workbench to a fixed perspective and opens
 * the file in the default editor registered for its file name. Nothing happens unless a non-empty
 * type is present, and editMacro stops silently on cancel, a null path or a file that does not
 * exist. When the opened editor is a MacroEditor, its command list is refreshed after opening.
 */
package macro.editor;

import com.kapelan.labimage.core.diagram.external.core.LIProjectTypeRegistry;
import com.kapelan.labimage.core.diagram.external.helper.LIHelperLabImage;

import java.io.File;

import macro.editor.dialogs.MacroSelectDialog;
import macro.external.Messages;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.emf.common.ui.URIEditorInput;
import org.eclipse.emf.common.util.URI;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;

/**
 * This handler opens an existing macro in default macro editor
 */

public class EditMacroHandler extends AbstractHandler {

	/**
	 * Both constants are built once at class load through decode; index 0 names the perspective
	 * shown before opening and index 1 is the preference key checked in editMacro.
	 */
	private static final String[] STRINGS = { decode(""), decode("") };

	/** Reverses the XOR encoding of the string constants. */
	private static String decode(String encoded) {
		// Each character is XORed with a key that cycles through five values by position, so
		// position 7 uses key 93 (7 % 5 = 2); interning the result lets equal strings share one
		// instance.
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 28;
				break;
			case 1:
				key = 13;
				break;
			case 2:
				key = 93;
				break;
			case 3:
				key = 72;
				break;
			default:
				key = 16;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

	/** (non-Javadoc)
	 * @see org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.ExecutionEvent)
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {
		String type = LIHelperLabImage.getCurrentProjectType();

		// An absent or empty project type makes the command a no-op; every path through execute
		// returns null.
		if(type!=null && !type.isEmpty())
			editMacro(type);

		return null;
	}

	private void editMacro(String type){
		IPreferenceStore pStore = PlatformUI.getPreferenceStore();
		if(pStore.getString(STRINGS[1])!=null){
			MacroSelectDialog macroSelectDialog=new MacroSelectDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell(), 
					LIProjectTypeRegistry.getInstance().getTypeByName(type), Messages.EditMacroCommandHandler_0, Messages.EditMacroCommandHandler_3, Messages.EditMacroCommandHandler_1);

			if(macroSelectDialog.open()==Window.OK){
				String macroPath=macroSelectDialog.getSelectedPath();
				if(macroPath!=null){
					File file=new File(macroPath);
					if(file.exists()){

						URI resourceURI = URI.createFileURI(macroPath);
						// The editor is looked up by the last URI segment, the file name, so the
						// registered file associations decide which editor opens.
						IEditorDescriptor editorDescription = PlatformUI.getWorkbench().getEditorRegistry().getDefaultEditor(resourceURI.lastSegment());

						IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
						try {
							// The perspective is switched before openEditor so the editor opens in
							// that perspective's active page; a WorkbenchException from either
							// step is only printed.
							PlatformUI.getWorkbench().showPerspective(STRINGS[0], window);
							URIEditorInput input = new URIEditorInput(resourceURI);
							IEditorPart openEditor = window.getActivePage().openEditor(input, editorDescription.getId());

							// Only MacroEditor instances get their command list refreshed; any
							// other editor is left as opened.
							if(openEditor instanceof MacroEditor)
								((MacroEditor)openEditor).refreshCommandList();

						} catch (WorkbenchException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}
}
