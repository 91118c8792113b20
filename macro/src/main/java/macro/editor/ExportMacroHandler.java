/*
 * Exports a macro: after checking for a non-empty current project type, it lets the user pick a
 * macro of that type, asks for a target location in a save dialog preset with the macro's file
 * name and one filter, and copies the file there character by character. A success or error dialog
 * reports the copy's outcome. Cancelling either dialog or choosing a missing file ends the command
 * without a message.
 */
package macro.editor;

import com.kapelan.labimage.core.diagram.external.core.LIProjectTypeRegistry;
import com.kapelan.labimage.core.diagram.external.helper.LIHelperLabImage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import macro.editor.dialogs.MacroSelectDialog;
import macro.external.Messages;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.PlatformUI;

/**
 * This handler opens a file dialog to save an existing macro in directory.
 */
public class ExportMacroHandler extends AbstractHandler {

	/**
	 * Built once at class load through decode: indexes 0 and 1 are the save dialog's filter
	 * extension and filter name, and index 2 is the preference key tested in exportMacro.
	 */
	private static final String[] STRINGS = { decode(""), decode(""), decode("") };

	/** Reverses the XOR encoding of the string constants. */
	private static String decode(String encoded) {
		// The same positional XOR as the other handlers but with its own five keys; for instance
		// position 4 uses 82 and position 5 wraps back to 21.
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 21;
				break;
			case 1:
				key = 24;
				break;
			case 2:
				key = 75;
				break;
			case 3:
				key = 42;
				break;
			default:
				key = 82;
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
			exportMacro(type);

		return null;
	}

	private void exportMacro(String type){
		IPreferenceStore pStore = PlatformUI.getPreferenceStore();
		if(pStore.getString(STRINGS[2])!=null){
			MacroSelectDialog macroSelectDialog=new MacroSelectDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell(), 
					LIProjectTypeRegistry.getInstance().getTypeByName(type), Messages.ExportMacroCommandHandler_0, Messages.ExportMacroCommandHandler_2, Messages.ExportMacroCommandHandler_1);

			if(macroSelectDialog.open()==Window.OK){
				String macroPath=macroSelectDialog.getSelectedPath();
				// file stays null when no path was selected, and the combined test below checks
				// macroPath first, so file.exists() is never called on null.
				File file=macroPath!=null ? new File(macroPath) : null;
				if(macroPath!=null && file.exists()){
					
					FileDialog fileDialog = new FileDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), SWT.SAVE);
					
					fileDialog.setFileName(file.getName());
					fileDialog.setFilterNames(new String[] { STRINGS[1] });
					fileDialog.setFilterExtensions(new String[] { STRINGS[0] });
					// With overwrite enabled, the SWT dialog asks the user to confirm before an
					// existing target is chosen, so copyFile writes without checking.
					fileDialog.setOverwrite(true);
					
					String newUrl=fileDialog.open();
					
					// A null or empty result means the save dialog was cancelled, and the export
					// ends without a message.
					if(newUrl!=null && !newUrl.isEmpty()){
						if(copyFile(macroPath, newUrl)){
							MessageDialog.openInformation(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.ExportMacroCommandHandler_ExportOkDialog_Title, 
									NLS.bind(Messages.ExportMacroCommandHandler_ExportOkDialog_Text, newUrl));
							
							if(!MacroPlayHandler.verbose)
								return;
						}
						else
							MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.Error, Messages.ExportMacroCommandHandler_ExportErrorDialog_Text);
					}
				}
			}
		}
	}
	
	private boolean copyFile(String input, String output){
		File source=new File(input);
		File destination = new File(output);
		// FileReader and FileWriter use the platform default charset and copy one char at a time;
		// try-with-resources closes both, and opening the writer creates or truncates the target.
		try (FileReader in = new FileReader(source); FileWriter out = new FileWriter(destination)) {
			int c;

			while ((c = in.read()) != -1) {
				out.write(c);
			}
		}
		catch (FileNotFoundException e) {
			// Any open, read or write failure is printed and reported as false, which exportMacro
			// turns into the error dialog.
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
