/*
 * Imports a macro file chosen in an open dialog into the macro folder named by a preference. It
 * loads the file as an EMF resource, takes its first root object as a Macro and resolves the
 * module it names to a project type. The user is then asked for a name, repeatedly while the
 * resulting file already exists, and the source is copied under that name with the project type's
 * macro extension. An unknown module, a copy failure or any exception raised along the way ends in
 * an error dialog.
 */
package macro.editor;

import com.kapelan.labimage.core.diagram.external.core.LIProjectMacroFileNameFilter;
import com.kapelan.labimage.core.diagram.external.core.LIProjectType;
import com.kapelan.labimage.core.diagram.external.core.LIProjectTypeRegistry;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import macro.Macro;
import macro.external.Messages;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.PlatformUI;

/**
 * This handler opens a file dialog to select an existing macro for import (import only app-macros).
 */

public class ImportMacroHandler extends AbstractHandler {

	/**
	 * Built once at class load through decode: indexes 0 and 2 are the open dialog's filter name
	 * and extension, and index 1 is the preference key whose value prefixes the destination path.
	 */
	private static final String[] STRINGS = { decode(""), decode(""), decode("") };

	/** Reverses the XOR encoding of the string constants. */
	private static String decode(String encoded) {
		// Positional XOR with this class's own cycle of five keys; position 3 uses 124, and so
		// does position 8 because 8 % 5 = 3.
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 22;
				break;
			case 1:
				key = 40;
				break;
			case 2:
				key = 126;
				break;
			case 3:
				key = 124;
				break;
			default:
				key = 39;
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
		// The verbose flag is read once at the start, so a change made while the dialogs are open
		// does not affect this run.
		boolean verbose = MacroPlayHandler.verbose;

		try{
			FileDialog fileDialog=new FileDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell(), SWT.OPEN);

			fileDialog.setFilterExtensions(new String[] { STRINGS[2] } );
			fileDialog.setFilterNames(new String[] { STRINGS[0] } );

			String macroPath=fileDialog.open();
			if(macroPath!=null){
				File macroFile=new File(macroPath);

				if(macroFile.exists()){
					URI resourceURI = URI.createFileURI(macroPath);
					// Passing true loads and parses the file immediately; a parse failure throws
					// and reaches the outer catch, which shows the generic import error.
					Resource resource = new ResourceSetImpl().getResource(resourceURI, true);
					EList<EObject> contents = resource.getContents();
					if (contents!=null && contents.size()>0){
						// Only the first root object is used; if it is not a Macro, the cast
						// throws and lands in the same catch block.
						Macro macro=(Macro)contents.get(0);

						LIProjectType macroType=LIProjectTypeRegistry.getInstance().getTypeByName(macro.getModule());
						if(macroType!=null){

							IPreferenceStore pStore = PlatformUI.getPreferenceStore();
							File dest=null;

							// The suggested name drops the last six characters of the file name,
							// so a ten-character file name offers its first four characters.
							String macroName=macroFile.getName().substring(0, macroFile.getName().length()-6);
							int result=Window.CANCEL;

							// The already-exists error shows only on passes after the first,
							// because dest is set only once a name has been tried; the loop ends
							// when the target file is free or the dialog was not confirmed.
							do{
								if(dest!=null){
									MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.ImportMacroCommandHandler_MacroExistTitle, Messages.ImportMacroCommandHandler_MacroExistText);
								}

								InputDialog inputDialog=new InputDialog(
										PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.NewMacroCommandHandler_3, Messages.NewMacroCommandHandler_4, macroName, new MacroNameValidator());

								result=inputDialog.open();
								String value=inputDialog.getValue();

								// The destination folder is created on demand, including missing
								// parents, before the target path is built.
								File filePath = new File(pStore.getString(STRINGS[1]));
								if (!filePath.exists())
									filePath.mkdirs();

								// The path is the raw preference value followed directly by the
								// name and extension, with no separator added, so any separator
								// must already be part of the preference value.
								StringBuffer sb=new StringBuffer(pStore.getString(STRINGS[1]));
								sb.append(value);
								sb.append(LIProjectMacroFileNameFilter.getProjectMacroFileExtension(macroType));

								dest=new File(sb.toString());

							}while(dest.exists() && result==Window.OK);

							// Cancelling the name dialog ends the import without copying and
							// without a message.
							if(result!=Window.OK)
								return null;

							// A failed copy shows the same error text as the outer catch block.
							if(!copyFile(macroPath, dest.getAbsolutePath()))
								MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.Error, Messages.ImportMacroCommandHandler_1);
							
							if(!verbose)
								return null;
						}
						else
							MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.ImportMacroCommandHandler_NoApp4MacroTitle, Messages.ImportMacroCommandHandler_NoApp4MacroText);
					}
				}
			}
		}
		catch(Exception e){
			MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.Error, Messages.ImportMacroCommandHandler_1);
		}
		return null;
	}

	private boolean copyFile(String input, String output){

		File source=new File(input);
		File destination = new File(output);
		// Copies char by char through the default charset; both streams close automatically, and
		// any failure is printed and turned into false for the caller's error dialog.
		try (FileReader in = new FileReader(source); FileWriter out = new FileWriter(destination)) {
			int c;

			while ((c = in.read()) != -1) {
				out.write(c);
			}
		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}
}
