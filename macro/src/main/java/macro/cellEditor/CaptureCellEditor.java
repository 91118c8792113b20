/*
 * Serves as the button-dialog cell editor for one Command row in a macro table, with text input
 * checked as a float by FloatCellEditor. When the button is pressed, openDialogBox first calls
 * hasSourceParameter, which searches the enclosing Macro for a sibling command holding a non-empty
 * source value and stores it in sourceValue. collectParameters then passes that value, with the
 * command, to a provider found through the Eclipse extension registry. applyParameters writes the
 * returned map into the command's parameters through the editing domain's command stack, and the
 * table is refreshed. The static bypassFlag shared with DialogCellEditor2 decides how many rules
 * apply per parameter.
 */
package macro.cellEditor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import macro.Command;
import macro.CommandParameter;
import macro.Macro;
import macro.editor.MacroEditor;
import macro.external.Messages;
import macro.external.presentation.ILIProviderCommandParameter;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class CaptureCellEditor extends FloatCellEditor {

	/** A reference to the SWT TableViewer for this cell editor to refresh this table. */
	private TableViewer tableViewer;

	/**
	 * The <code>macro.Command</code> for which the CaptureEditor has been sent for further 
	 * interaction and closer inspection for any deeper data structures that might have been 
	 * built into the model.
	 */
	private Command command;

	/**
	 * Set only by hasSourceParameter when it returns true, and read by collectParameters, so the
	 * source lookup must run before the provider call; until then it is null.
	 */
	private String sourceValue;

	/**
	 * command is left null when element is not a Command, and openDialogBox dereferences it.
	 */
	public CaptureCellEditor(final Composite parent, final EObject element, final TableViewer tableViewer) {
		super(parent);
		this.tableViewer = tableViewer;
		if (element instanceof Command) {
			command = (Command) element;
		}
	}
	
	@Override
	protected Object openDialogBox(final Shell cellEditorWindow) {
		// Reads the shared static flag once, before any work, so the same value can be written
		// back after the refresh.
		final boolean bypass = bypassFlag;
		if (hasSourceParameter()) {
			// Only a command whose id matches the first key gets parameters; any other command
			// with a source just refreshes without a warning.
			if (command.getId().equals(lookupKeys[0])) {
				Map<String, String> map = collectParameters(command);
				applyParameters(map);
				// The warning covers both "no matching extension" (null) and a provider that
				// returned nothing; applyParameters has already ignored either case.
				if((map == null) || map.isEmpty()){
					MessageDialog.openWarning(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
							Messages.Error, Messages.CaptureDialogIntCellEditor_1);
				}
			}
		} else {
			MessageDialog.openWarning(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
				Messages.Error, Messages.CaptureDialogIntCellEditor_1);
		}
		// Runs on every path, so the table shows values written by setParameterValue.
		tableViewer.refresh();
		if(MacroEditor.editCount != 0){
			// the shared flag is left as this dialog found it
			DialogCellEditor2.bypassFlag=bypass;
		}
		// Returns the same command object, not a new value.
		return command;
	}
	
	/**
	 * Returns the map from the first configuration element whose id attribute equals the command's
	 * id. A CoreException is printed and the loop goes on to later elements; null means nothing
	 * matched or every matching extension failed.
	 */
	private Map<String, String> collectParameters(final Command initialCommand) {
		final IExtensionRegistry reg = Platform.getExtensionRegistry();
		final IConfigurationElement[] configurationElements = reg.getConfigurationElementsFor(lookupKeys[6], lookupKeys[1]);
		for (int i = 0; i < configurationElements.length; i++) {
			final IConfigurationElement configurationElement = configurationElements[i];
			if (configurationElement.getAttribute(lookupKeys[5]).equals(initialCommand.getId())) {
				try {
					final ILIProviderCommandParameter provider = (ILIProviderCommandParameter) configurationElement.createExecutableExtension(lookupKeys[3]);
					final Map<String, Object> hints = new HashMap<String, Object>();
					hints.put(lookupKeys[4], initialCommand);
					hints.put(lookupKeys[7], sourceValue);
					hints.put(lookupKeys[2], 4);
					return provider.getCommandParameters(hints);
			    }
				catch (final CoreException coreException) {
					coreException.printStackTrace();
				}
			}
		}
		return null;
	}
	
	/**
	 * Each rule fires when the parameter id equals one key and the map contains a key, then writes
	 * a map value. For some rules the value is read under a different key than the one tested,
	 * e.g. the first tests key 13 but writes the value under key 18.
	 */
	private void applyParameters(final Map<String, String> map) {
		final boolean bypass = bypassFlag;
		// A null or empty map leaves every parameter untouched.
		if ((map != null) && (!map.isEmpty())) {
			final Iterator<CommandParameter> iterator = command.getParameters().iterator();
			// with the flag set, every matching rule is applied instead of only the first one
			while (iterator.hasNext()) {
				final CommandParameter parameter = iterator.next();
				if (parameter.getId().equals(lookupKeys[13])) {
					if (map.containsKey(lookupKeys[13])) {
						setParameterValue(parameter, map.get(lookupKeys[18]));
						if (!bypass) continue;
					}
				}
				if (parameter.getId().equals(lookupKeys[10])) {
					if (map.containsKey(lookupKeys[10])) {
						setParameterValue(parameter, map.get(lookupKeys[11]));
						if (!bypass) continue;
					}
				}
				if (parameter.getId().equals(lookupKeys[14])) {
					if (map.containsKey(lookupKeys[14])) {
						setParameterValue(parameter, map.get(lookupKeys[14]));
						if (!bypass) continue;
					}
				}
				if (parameter.getId().equals(lookupKeys[21])) {
					if (map.containsKey(lookupKeys[21])) {
						setParameterValue(parameter, map.get(lookupKeys[21]));
						if (!bypass) continue;
					}
				}
				if (parameter.getId().equals(lookupKeys[20])) {
					if (map.containsKey(lookupKeys[20])) {
						setParameterValue(parameter, map.get(lookupKeys[20]));
						if (!bypass) continue;
					}
				}
				if (parameter.getId().equals(lookupKeys[22])) {
					if (map.containsKey(lookupKeys[22])) {
						setParameterValue(parameter, map.get(lookupKeys[22]));
						if (!bypass) continue;
					}
				}
				if (parameter.getId().equals(lookupKeys[17])) {
					if (map.containsKey(lookupKeys[12])) {
						// Writes a boolean as text: a map value "abc" gives "true", and "" gives
						// "false".
						setParameterValue(parameter, String.valueOf(!map.get(lookupKeys[12]).isEmpty()));
						if (!bypass) continue;
					}
				}
				if (parameter.getId().equals(lookupKeys[12])) {
					if (map.containsKey(lookupKeys[12])) {
						setParameterValue(parameter, map.get(lookupKeys[12]));
						if (!bypass) continue;
					}
				}
				if (parameter.getId().equals(lookupKeys[15])) {
					if (map.containsKey(lookupKeys[15])) {
						setParameterValue(parameter, map.get(lookupKeys[16]));
						if (!bypass) continue;
					}
				}
				// Last rule, so no continue is needed.
				if (parameter.getId().equals(lookupKeys[19])) {
					if (map.containsKey(lookupKeys[19])) {
						setParameterValue(parameter, map.get(lookupKeys[19]));
					}
				}
			}
		}
	}
	
	/**
	 * Walks the Macro's commands in order, and the first qualifying parameter wins. Returns false
	 * when the container is not a Macro or no value is non-empty; sourceValue then keeps any
	 * earlier value.
	 */
	private boolean hasSourceParameter() {
		if (command.eContainer() instanceof Macro) {
			final Iterator<Command> commands = ((Macro) command.eContainer()).getCommands().iterator();
			while (commands.hasNext()) {
				final Command acommand = commands.next();
				if (acommand.getId().equals(lookupKeys[8])) {
					final Iterator<CommandParameter> parameters = acommand.getParameters().iterator();
					while (parameters.hasNext()) {
						final CommandParameter parameter = parameters.next();
						if (parameter.getId().equals(lookupKeys[9])) {
							if ((parameter.getValue() != null) && (!parameter.getValue().isEmpty())) {
								sourceValue = parameter.getValue();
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
	 * Decodes an XOR-encoded string.
	 */
	private static String decode(final String encoded) {
		// XORs each char with one of five keys chosen by index mod 5, e.g. index 7 uses the
		// index-2 key. Applying it twice gives back the input, and the result is interned.
		final char[] chars = encoded.toCharArray();
		int i = 0;
		while (i < chars.length) {
			int key;
			switch (i % 5) {
				case 0:
					key = 27;
					break;
				case 1:
					key = 108;
					break;
				case 2:
					key = 105;
					break;
				case 3:
					key = 17;
					break;
				default:
					key = 67;
					break;
			}
			chars[i] ^= key;
			i++;
		}
		return new String(chars).intern();
	}
	
	/**
	 * Filled once in the static initializer with 23 entries, indices 0 to 22, all used as ids,
	 * attribute names and map keys above.
	 */
	private static final String[] lookupKeys;

	static {
		final String[] encoded = {
				"", "", "", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "", ""
		};
		lookupKeys = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			lookupKeys[i] = decode(encoded[i]);
		}
	}
}
