/*
 * Gives a table column of CommandParameter rows its editing behaviour. canEdit decides whether a
 * row may be edited, and getCellEditor picks an editor by comparing the parameter's type string
 * with entries of a name table decoded when the class loads. getValue turns the stored text into
 * the form that editor expects, and setValue turns the edited value back into text, writes it
 * through the MacroEditor and refreshes the row. The viewer must be a TableViewer, because every
 * editor is built on its table.
 */
package macro.editor;

import macro.CommandParameter;
import macro.cellEditor.CaptureCellEditor;
import macro.cellEditor.CaptureCommandCellEditor;
import macro.cellEditor.ColorParameterCellEditor;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;

class CommandParameterEditingSupport extends EditingSupport { 
    /**
     * Supplies the drop-down items through getParameterDefaults, keyed by parameter id, and
     * receives edits through setParameterValue; the drop-down branches call it without a null
     * check.
     */
    private MacroEditor parameterStore;

    /**
     * Each index stands for one parameter type in every method below, so reordering the entries
     * changes which editor and value conversion a type gets.
     */
    private static final String[] lookupStrings = new String[12];
    
    static {
    	// Entries are decoded once, in array order, while the class loads.
    	String[] encryptedStrings = { "", "", "", "", "", "", "", "", "", "", "", "" };
    	for(int i = 0; i < encryptedStrings.length; i++)
    		lookupStrings[i] = charsToString(encryptedStrings[i].toCharArray());
    }

    public CommandParameterEditingSupport(ColumnViewer viewer, MacroEditor commandParameterStore) {
        super(viewer);

        parameterStore = commandParameterStore;
    }

    @Override
    protected boolean canEdit(Object element) {
        if(element instanceof CommandParameter) {
            // Untyped parameters count as editable, but getCellEditor returns null for them, so no
            // editor opens; only the type at index 11 is refused here.
            return ((CommandParameter)element).getType() == null
                    || !((CommandParameter)element).getType().equals(lookupStrings[11]);
        } else {
            return false;
        }
    }

    protected CellEditor getCellEditor(Object element) {
        // A null editor means no editor opens, which is what happens for non-parameters, untyped
        // parameters and any type that matches no branch below.
        if(!(element instanceof CommandParameter && ((CommandParameter)element).getType() != null)) {
            return null;
        }

        String type = ((CommandParameter)element).getType();

        if(type.equals(lookupStrings[3])) {
            return new CheckboxCellEditor(((TableViewer)getViewer()).getTable());
        } else if(type.equals(lookupStrings[6])) {
            return new FloatCellEditor(((TableViewer)getViewer()).getTable());
        } else if(type.equals(lookupStrings[10])) {
            return new IntegerCellEditor(((TableViewer)getViewer()).getTable());
        } else if(type.equals(lookupStrings[5])) {
            return new TextCellEditor(((TableViewer)getViewer()).getTable());
        } else if(type.equals(lookupStrings[0])
                  || ((CommandParameter)element).getType().equals(lookupStrings[1])) {
            // Types 0 and 1 both get a drop-down filled from this parameter's defaults string;
            // getValue and setValue store the two differently.
            String[] items = parameterStore.getParameterDefaults().get(((CommandParameter)element).getId()).split("");

            ComboBoxCellEditor cellEditor = new ComboBoxCellEditor();
            cellEditor.create(((TableViewer)getViewer()).getTable());

            cellEditor.setItems(items);

            return cellEditor;
        } else if(type.startsWith(lookupStrings[7])) {
            // The part after the prefix becomes the filter id that FileCellEditor matches against
            // registry entries; with nothing after it, an empty id is passed.
            if(type.split("").length > 1) {
                return new FileCellEditor(((TableViewer)getViewer()).getTable(), type.split("")[1]);
            } else {
                return new FileCellEditor(((TableViewer)getViewer()).getTable(), "");
            }
        } else if(type.equals(lookupStrings[9])){
            return new DirectoryCellEditor(((TableViewer)getViewer()).getTable());
        } else if(type.equals(lookupStrings[8])) {
            return new CaptureCommandCellEditor(((TableViewer)getViewer()).getTable(),
												((CommandParameter)element).eContainer(), 
												(TableViewer)getViewer(),
												parameterStore);
        } else if(type.equals(lookupStrings[4])) {
            return new CaptureCellEditor(((TableViewer)getViewer()).getTable(),
										 ((CommandParameter)element).eContainer(),
										 (TableViewer) getViewer());
        } else if(type.equals(lookupStrings[2])) {
            return new ColorParameterCellEditor(	((TableViewer)getViewer()).getTable(),
					(CommandParameter) element, (TableViewer) getViewer());
        }

        return null;
    }

    protected Object getValue(Object element) {
        if(!(element instanceof CommandParameter && ((CommandParameter)element).getType() != null)) {
            return null;
        }

        if(((CommandParameter)element).getType().equals(lookupStrings[3])) {
            // parseBoolean yields true only for "true" in any letter case; any other text, or
            // null, gives false.
            return Boolean.parseBoolean(((CommandParameter)element).getValue());
        } if(((CommandParameter)element).getType().equals(lookupStrings[0])) {
            // Type 0 stores the selection index itself, so the text is parsed straight to an int;
            // non-numeric text throws NumberFormatException.
            return Integer.parseInt(((CommandParameter)element).getValue());
        } if(((CommandParameter)element).getType().equals(lookupStrings[2])) {
            // The color editor is handed the CommandParameter itself in getCellEditor, so it gets
            // only an empty string here.
            return new String();
        } if(((CommandParameter)element).getType().equals(lookupStrings[1])) {
            // Type 1 stores the chosen item's text, so the index is found by searching the items:
            // for items a, b, c with stored value b the result is 1.
            String[] items = parameterStore.getParameterDefaults().get(((CommandParameter)element).getId()).split("");
            for(int i = 0; i < items.length; i++)
                if(items[i].equals(((CommandParameter)element).getValue()))
                    return i;
            // Not found - return no selection
            return -1;
        }  else {
            return ((CommandParameter)element).getValue();
        }
    }

    protected void setValue(Object element, Object value) {
        // Reverses getValue for type 1: an index inside 0..length-1 becomes the item text; any
        // other index stays an Integer.
        if(((CommandParameter)element).getType().equals(lookupStrings[1])) {
            String[] items = parameterStore.getParameterDefaults().get(((CommandParameter)element).getId()).split("");

            if(items.length > 0 && (Integer)value > -1 && (Integer)value < items.length)
                value = items[((Integer)value)];
        }
        if(parameterStore != null && element instanceof CommandParameter && value != null) {
            // Stores only when the text differs, so closing an editor without a change causes no
            // store call.
            if(!((CommandParameter)element).getValue().equals(value.toString()))
                parameterStore.setParameterValue((CommandParameter)element, value.toString(), getViewer());
        }
        // Runs on every call, even when nothing was stored, so the cell redraws from the model.
        getViewer().update(element, null);
    }
    
    // Decodes a string constant by masking every character with a rotating key
    private static String charsToString(char[] in) {
    	for (int i = 0; i < in.length; i++) {
			int xor;
			// The key depends on the position modulo 5, so the key sequence repeats every five
			// characters: position 7 gives 7 % 5 = 2 and uses the third key.
			switch (i % 5) {
			case 0:
				xor = 0x44;
				break;
			case 1:
				xor = 0x33;
				break;
			case 2:
				xor = 0x51;
				break;
			case 3:
				xor = 0x21;
				break;
			default:
				xor = 0x09;
				break;
			}

			in[i] ^= xor;
		}
    	return new String(in).intern();
	}
}
