package macro.editor;

import org.eclipse.jface.viewers.ICellEditorValidator;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.widgets.Composite;

/**
 * A cell editor for editing integer values.
 */
class IntegerCellEditor extends TextCellEditor {
	/**
	 * Creates the cell editor for editing integer values.
	 * 
	 * @param parent
	 *            The parent composite for the cell editor.
	 */
	public IntegerCellEditor(Composite parent) {
		super(parent);
		setValidator(new ICellEditorValidator() {
			public String isValid(Object value) {
				if (value instanceof Integer) {
					return null;
				}
				String stringValue = (String) value;

				try {
					Integer.parseInt(stringValue);
					return null;
				} catch (NumberFormatException e) {
					return e.getMessage();
				}
			}
		});
	}

	/**
	 * Returns an <code>Integer</code> value taken from the cell editor.
	 * 
	 * @return An <code>Integer</code> value of the cell editor.
	 */
	public Object doGetValue() {
		return Integer.parseInt((String) super.doGetValue());
	}

	/**
	 * Sets a value for the cell editor. This will be shown to the user in the
	 * cell editor.
	 * 
	 * @param value
	 *            A value of this object should be an <code>integer</code> value.
	 */
	public void doSetValue(Object value) {
		super.doSetValue(value.toString());
	}
}
