/*
 * Abstract dialog cell editor whose validator accepts Integer values or strings that parse as int,
 * and otherwise returns the parse error message.
 */
package macro.cellEditor;

import org.eclipse.jface.viewers.ICellEditorValidator;
import org.eclipse.swt.widgets.Composite;

public abstract class IntegerCellEditor extends DialogCellEditor2 {

	public IntegerCellEditor(Composite parent) {
		super(parent);		
		setValidator(new ICellEditorValidator() {
			public String isValid(final Object value) {
				String message = null;
				if(!(value instanceof Integer)){
					String stringValue = (String) value;
					try	{
						// E.g. "42" passes; "4.2" or a number beyond the int range fails with the
						// exception's message.
						Integer.parseInt(stringValue);
					} 
				    catch (NumberFormatException exception) {
				    	message = exception.getMessage();
				    }
				}
				return message;
			}
		});
	}	
}
