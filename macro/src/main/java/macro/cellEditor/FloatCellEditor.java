/*
 * Abstract dialog cell editor whose validator accepts Float values or strings that
 * Float.parseFloat can parse, and otherwise returns the parse error message.
 */
package macro.cellEditor;

import org.eclipse.jface.viewers.ICellEditorValidator;
import org.eclipse.swt.widgets.Composite;

public abstract class FloatCellEditor extends DialogCellEditor2 {

	public FloatCellEditor(final Composite parent) {
		super(parent);
		
		setValidator(new ICellEditorValidator() {
			public String isValid(final Object value) {
				String message = null;
				if (!(value instanceof Float)) {
					final String stringValue = (String) value;
					try {
						Float.parseFloat(stringValue);
					} 
				    catch (final NumberFormatException exception) {
				    	// E.g. "1.5" passes, while "1,5" fails and its exception message becomes
				    	// the error shown.
				    	message = exception.getMessage();
				    }
				}
				return message;
			}
		});		
	}
}
