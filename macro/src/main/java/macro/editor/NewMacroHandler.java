/*
 * Creates a new empty macro for the current project type and opens it. After a license check for
 * that type, a name dialog supplies the macro name, and a Macro tagged with the type and name is
 * saved as an EMF resource in the folder named by a preference. The saved file is then opened in
 * its default editor inside a fixed perspective. Saving must succeed before the editor opens,
 * because the editor input points at the file on disk.
 */
package macro.editor;

import com.kapelan.labimage.core.diagram.external.core.LIProjectMacroFileNameFilter;
import com.kapelan.labimage.core.diagram.external.core.LIProjectType;
import com.kapelan.labimage.core.diagram.external.core.LIProjectTypeRegistry;
import com.kapelan.labimage.core.diagram.external.core.LIRightManager;
import com.kapelan.labimage.core.diagram.external.helper.LIHelperLabImage;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import macro.Macro;
import macro.MacroFactory;
import macro.editor.dialogs.MacroNameDialog;
import macro.external.Messages;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.emf.common.ui.URIEditorInput;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * This handler opens an new macro in default macro editor
 */
public class NewMacroHandler extends AbstractHandler {

	/**
	 * Built once at class load through decode: index 0 is the perspective, index 2 is the
	 * preference key for the macro folder, and indexes 3 and 1 are the key and value of the single
	 * save option.
	 */
	private static final String[] STRINGS = { decode(""), decode(""), decode(""), decode("") };

	/** Reverses the XOR encoding of the string constants. */
	private static String decode(String encoded) {
		// Positional XOR with this class's five keys; positions 0 and 5 both use 60 because 5 % 5
		// = 0.
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 60;
				break;
			case 1:
				key = 30;
				break;
			case 2:
				key = 3;
				break;
			case 3:
				key = 57;
				break;
			default:
				key = 86;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.ExecutionEvent)
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {
		String type = LIHelperLabImage.getCurrentProjectType();
		
		if(type!=null && !type.isEmpty())
			createMacro(type);
		
		return null;
	}
	
	private void createMacro(String type){
		LIProjectType currentProjectType = LIProjectTypeRegistry.getInstance().getTypeByName(type);
		
		// Without the GLP license for this project type, an error is shown and nothing is created.
		if(!LIRightManager.getInstance().checkGLPLicense(currentProjectType)){
			MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.NewMacroCommandHandler_6, Messages.NewMacroCommandHandler_7);
			return;
		}

		MacroNameDialog macroNameDialog=new MacroNameDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell(), currentProjectType, Messages.TitleAreaDialogNewMacro_0, Messages.NewMacroCommandHandler_3);
		
		int returnCode = macroNameDialog.open();
		String macroName = macroNameDialog.getMacroName();
		// Only a confirmed dialog with a non-empty name continues; an empty name ends the command
		// silently.
		if (returnCode == Window.OK && macroName.length() > 0) {
			IPreferenceStore pStore = PlatformUI.getPreferenceStore();
			// The file path is the preference value, the macro name and the project type's macro
			// extension joined without a separator.
			URI resourceURI = URI.createFileURI(new StringBuffer(pStore.getString(STRINGS[2])).append(
					macroName).append(LIProjectMacroFileNameFilter.getProjectMacroFileExtension(currentProjectType)).toString());

			ResourceSet resSet = new ResourceSetImpl();
			Resource resource = resSet.createResource(resourceURI);

			Macro macro=MacroFactory.eINSTANCE.createMacro();

			// The module holds the project type's type string, the same value that
			// ImportMacroHandler later passes to getTypeByName.
			macro.setModule(currentProjectType.getType());
			macro.setName(macroName);

			if (macro != null)
				resource.getContents().add(macro);
			
			Map<String, String> options = new HashMap<String, String>();
			options.put(STRINGS[3], STRINGS[1]);

			try {
				// Saving writes the new file to disk; if it fails, the exception message is shown
				// and no editor opens.
				resource.save(options);
			}
			catch (IOException e) {
				e.printStackTrace();
				MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.Error, e.getMessage());
				return;
			}
			
			try{
				if(resourceURI != null){
					IEditorDescriptor editorDescription = PlatformUI.getWorkbench().getEditorRegistry().getDefaultEditor(resourceURI.lastSegment());

					IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
					PlatformUI.getWorkbench().showPerspective(STRINGS[0], window);
					URIEditorInput input = new URIEditorInput(resourceURI);
					window.getActivePage().openEditor(input, editorDescription.getId());
				}
			}
			catch(Exception e){
				e.printStackTrace();
				MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.Error, e.getMessage());
			}
		}
	}
}
