/*
 * A table cell editor for a Command that fills the command's parameters from a parameter provider
 * registered as an extension. Opening the editor first runs loadCaptureValue, which finds a
 * capture value on a sibling command in the same Macro and keeps it in the value field.
 * collectParameters then finds the extension whose attribute matches the command id, creates its
 * provider and hands it the command, that value, a definition number and the result of
 * findAttributeValue. The returned map is written onto the command's parameters by
 * applyCaptureParameters or applyParameters, and the viewer is refreshed.
 */
package macro.cellEditor;

import com.kapelan.labimage.core.workflow.external.parametervalues.LIAbstractComboValuesSimple;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import macro.Command;
import macro.CommandParameter;
import macro.Macro;
import macro.editor.MacroEditor;
import macro.external.Messages;
import macro.external.presentation.ILIProviderCommandParameter;

import org.eclipse.core.commands.IParameter;
import org.eclipse.core.commands.IParameterValues;
import org.eclipse.core.commands.ParameterValuesException;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;

public class CaptureCommandCellEditor extends IntegerCellEditor {
	
	/**
	 * Lookup table filled once by the static block below; every id, extension point name and
	 * parameter key in this class is read from it by index.
	 */
	private static final String[] strings;
	
	// the string table is stored XOR-encoded and decoded once on class load
	static {
		final String[] encoded = {
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", ""
		};
		strings = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			final char[] chars = encoded[i].toCharArray();
			for (int j = 0; j < chars.length; j++) {
				// The key depends only on the character's position modulo five, so an entry
				// decodes the same way every time.
				chars[j] = (char) (chars[j] ^ decodeKey(j));
			}
			strings[i] = new String(chars).intern();
		}
	}
	
	/**
	 * Stays null when the constructor receives an EObject that is not a Command.
	 */
	private Command command;
	/**
	 * Set only by loadCaptureValue and passed to the provider in collectParameters, so it is
	 * meaningful only after loadCaptureValue has returned true.
	 */
	private String value;
	private TableViewer viewer;
	/**
	 * Receives joined combo values as parameter defaults in storeComboValues.
	 */
	private MacroEditor store;

	public CaptureCommandCellEditor(final Composite parent, final EObject object, final TableViewer viewer, final MacroEditor store) {
		super(parent);
		this.viewer = viewer;
		this.store = store;
		
		if(object instanceof Command)
			command = (Command) object;
	}	

	@Override
	protected Object openDialogBox(final Shell cellEditorWindow) {
		// Read once here, so one dialog opening uses a single flag value for all branches.
		boolean bypass=DialogCellEditor2.bypassFlag;
		
		if(loadCaptureValue()){
			if(command.getId().startsWith(strings[4])){
				if(command.getId().contains(strings[28])){
					// Definition number 1 selects the capture parameter set; when bypass is unset
					// the method refreshes and returns here and skips the second id check.
					applyCaptureParameters(collectParameters(command, 1));
					if(!bypass){
						viewer.refresh();
						return command;
					}
				}
				if(command.getId().contains(strings[29])){
					// Definition number 4 selects the general parameter set; an empty or missing
					// result also raises the warning below.
					final Map<String, String> params = collectParameters(command, 4);
					applyParameters(params);
					if(params == null || params.isEmpty()){
						MessageDialog.openWarning(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.Error, Messages.CaptureDialogIntCellEditor_1);
					}
				}
			}
		}
		else{
			// Reached when no sibling command holds a non-empty capture value.
			MessageDialog.openWarning(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.Error, Messages.CaptureDialogIntCellEditor_1);
		}
		
		viewer.refresh();
		
		return command;
	}	

	/**
	 * Returns the map from the first matching extension whose provider could be created; a
	 * CoreException is printed and the loop moves to the next element, and null is returned when
	 * nothing matches.
	 */
	private Map<String, String> collectParameters(final Command command, final int definitionId) {

		IConfigurationElement[] config = Platform.getExtensionRegistry().getConfigurationElementsFor(
				strings[12], strings[8]);

		for (IConfigurationElement e : config) {
			if((e.getAttribute(strings[11]).equals(command.getId()))){
				try {
					final ILIProviderCommandParameter provider = (ILIProviderCommandParameter) e.createExecutableExtension(strings[7]);
					final HashMap<String,Object> props = new HashMap<String,Object>();
					props.put(strings[10],command);
					props.put(strings[9], value);
					props.put(strings[5], definitionId);
					props.put(strings[6], findAttributeValue(command));
					
					return provider.getCommandParameters(props);
				} catch (CoreException ex) {
					ex.printStackTrace();
				}
			}	
		}
		return null;
	}
	
	/**
	 * Returns the attribute of the first matching element whose text occurs inside the command id,
	 * or null; callers join the result with an empty string, so a null result is replaced as the
	 * text null.
	 */
	private Object findAttributeValue(final Command command){
		IConfigurationElement[] config = Platform.getExtensionRegistry()
				.getConfigurationElementsFor(strings[3], strings[1]);

		for (IConfigurationElement e : config) {
			if(e.getName().equals(strings[0]) && command.getId().startsWith(strings[4]) && 
					e.getAttribute(strings[2])!=null && command.getId().contains(e.getAttribute(strings[2]))){
				return e.getAttribute(strings[2]);
			}
		}
		return null;
	}
	
	
	
	/**
	 * With bypass unset, the first key that matches ends the handling of that parameter; a null or
	 * empty map changes nothing.
	 */
	private void applyParameters(final Map<String, String> params) {
		boolean bypass=DialogCellEditor2.bypassFlag;
		if (params != null && !params.isEmpty()) {
			for (final Iterator<CommandParameter> it = command
					.getParameters().iterator(); it.hasNext();) {
				final CommandParameter commandParameter = it.next();
				// Every occurrence of the attribute value is removed, so an id abcK with attribute
				// abc gives the key K.
				String key=commandParameter.getId().replace(""+findAttributeValue(command), "");
				
				if(key.equals(strings[16]) && params.containsKey(key)){
					setParameterValue(commandParameter, params.get(key));
					if(!bypass)
						continue;
				}
				
				if(key.equals(strings[24]) && params.containsKey(key)){
					setParameterValue(commandParameter, params.get(key));
					if(!bypass)
						continue;
				}
				if(key.equals(strings[19]) && params.containsKey(key)){
					setParameterValue(commandParameter, params.get(key));
					if(!bypass)
						continue;
				}
				
				if(key.equals(strings[23]) && params.containsKey(key)){
					setParameterValue(commandParameter, params.get(key));
					if(!bypass)
						continue;
				}
				
				if(key.equals(strings[18]) && params.containsKey(key)){
					setParameterValue(commandParameter, params.get(key));
					if(!bypass)
						continue;
				}
				
				if(key.equals(strings[22]) && params.containsKey(key)){
					setParameterValue(commandParameter, params.get(key));
					if(!bypass)
						continue;
				}
				if(key.equals(strings[17]) && params.containsKey(key)){
					// Stores true when the provided value is non-empty and false otherwise, not
					// the value itself.
					setParameterValue(commandParameter, String.valueOf(!params.get(key).isEmpty()));
					if(!bypass)
						continue;
				}
				if(key.equals(strings[21]) && params.containsKey(key)){
					setParameterValue(commandParameter, params.get(key));
					if(!bypass)
						continue;
				}
				if(key.equals(strings[20]) && params.containsKey(key)){
					// Combo values are saved as defaults before the parameter value is set.
					storeComboValues(commandParameter.getId());
					setParameterValue(commandParameter, params.get(key));
					if(!bypass)
						continue;
				}
				if(key.equals(strings[15]) && params.containsKey(key)){
					setParameterValue(commandParameter, params.get(key));
				}
			}
		}
	}
	
	/**
	 * Looks up the platform command with this command's id and, when the named parameter offers
	 * LIAbstractComboValuesSimple values, stores them joined into one string under the parameter
	 * id; on either exception nothing is stored.
	 */
	private void storeComboValues(final String commandParameter){
		final ICommandService commandService = PlatformUI.getWorkbench().getService(ICommandService.class);
		final org.eclipse.core.commands.Command cmd = commandService.getCommand(command.getId());
		
		IParameter param;
		try {
			param = cmd.getParameter(commandParameter);
			final IParameterValues parameterValues = param.getValues();
			if(parameterValues instanceof LIAbstractComboValuesSimple) {
				final String[] comboValues = ((LIAbstractComboValuesSimple)parameterValues).getComboValues();
				String params=new String();
				for(String s: comboValues){
					// Entries are joined with no separator between them.
					params+=s+"";
				}
				store.getParameterDefaults().put(param.getId(), params);
			}
		} catch (NotDefinedException e) {
			e.printStackTrace();
		} catch (ParameterValuesException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same key scheme as applyParameters, but checks only the three capture keys.
	 */
	private void applyCaptureParameters(final Map<String, String> params) {
		boolean bypass=DialogCellEditor2.bypassFlag;
		
		if (params != null && !params.isEmpty()) {
			for (final Iterator<CommandParameter> it = command.getParameters() .iterator(); it.hasNext();) {
				final CommandParameter commandParameter = it.next();
				String key=commandParameter.getId().replace(""+findAttributeValue(command), "");
				
				if(key.equals(strings[27]) && params.containsKey(key)){
					setParameterValue(commandParameter, params.get(key));
					if(!bypass)
						continue;
				}
				if(key.equals(strings[26]) && params.containsKey(key)){
					setParameterValue(commandParameter, params.get(key));
					if(!bypass)
						continue;
				}
				if(key.equals(strings[25]) && params.containsKey(key)){
					setParameterValue(commandParameter, params.get(key));
				}
			}
		}
	}
	/**
	 * Searches the commands of the containing Macro for a command with the given id and a
	 * parameter with the given id; the first non-null, non-empty value wins. Returns false when
	 * the command has no Macro container.
	 */
	private boolean loadCaptureValue(){
		if(command.eContainer() instanceof Macro){
			for(final Command c : ((Macro)command.eContainer()).getCommands()){
				if(c.getId().equals(strings[14])){
					for(final CommandParameter param : c.getParameters()){
						if(param.getId().equals(strings[13])){
							if(param.getValue()!=null && !param.getValue().isEmpty()){
								value=param.getValue();
								return true;
							}
						}
					}	
				}	
			}
		}
		return false;
	}

	/**
	 * Positions 0, 5 and 10 share one key, as do 1, 6 and 11, and so on.
	 */
	private static int decodeKey(final int position) {
		switch (position % 5) {
		case 0:
			return 39;
		case 1:
			return 75;
		case 2:
			return 3;
		case 3:
			return 8;
		default:
			return 40;
		}
	}
}
