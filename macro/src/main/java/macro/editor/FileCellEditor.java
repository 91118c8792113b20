/*
 * Lets a table cell pick a file through a file dialog opened from the cell's button. Before
 * opening the dialog, openDialogBox reads extension-registry configuration elements named by the
 * decoded name table; it takes the extension filter and filter name from each element whose id
 * attribute equals the filter id given at construction. The chosen path, or null if the dialog is
 * cancelled, is returned to DialogCellEditor as the new value.
 */
package macro.editor;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;

class FileCellEditor extends DialogCellEditor {
    /**
     * Compared with each registry element's id attribute; if nothing matches, the dialog opens
     * without a filter.
     */
    private String filterId = new String();

    public FileCellEditor(Composite parent, String filterId) {
        super(parent);
        this.filterId = filterId;
    }

    protected Object openDialogBox(Control cellEditorWindow) {
    	FileDialog dialog = new FileDialog(cellEditorWindow.getShell(), SWT.OPEN);

    	IExtensionRegistry extensionRegistry = Platform.getExtensionRegistry();
        IConfigurationElement[] configurationElements = extensionRegistry
                .getConfigurationElementsFor(lookupStrings[0], lookupStrings[3]);
        // The loop does not stop at a match, so when several elements match, the last one's filter
        // replaces any earlier one.
        for(IConfigurationElement configurationElement: configurationElements) {

            String currentExtensionFilterId = configurationElement.getAttribute(lookupStrings[2]);
            if (filterId.equals(currentExtensionFilterId)) {
                String filterExtension = configurationElement.getAttribute(lookupStrings[4]);
                String filterName = configurationElement.getAttribute(lookupStrings[1]);

                dialog.setFilterExtensions(new String[] { filterExtension });
                dialog.setFilterNames(new String[] { filterName });
            }
        }

        // FileDialog.open returns null when cancelled, and DialogCellEditor then keeps the
        // previous value.
        return dialog.open();
    }

    private static final String[] lookupStrings = new String[5];

    static
    {
        String[] encryptedStrings = { "", "", "", "", "" };
        
        for(int i = 0; i < encryptedStrings.length; i++) {
        	lookupStrings[i] = charsToString(encryptedStrings[i].toCharArray());
        }
    }

    // Decodes a string constant by masking every character with a rotating key
    private static String charsToString(char[] in) {
    	for (int i = 0; i < in.length; i++) {
			int xor;
			// Position modulo 5 selects the key, so position 6 gives 6 % 5 = 1 and uses the second
			// key.
			switch (i % 5) {
			case 0:
				xor = 0x0A;
				break;
			case 1:
				xor = 0x28;
				break;
			case 2:
				xor = 0x2D;
				break;
			case 3:
				xor = 0x2F;
				break;
			default:
				xor = 0x13;
				break;
			}

			in[i] ^= xor;
		}
    	return new String(in).intern();
	}
}
