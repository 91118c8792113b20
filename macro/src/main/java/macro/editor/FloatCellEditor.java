package macro.editor;

import java.text.DecimalFormat;
import java.text.ParseException;

import org.eclipse.jface.viewers.ICellEditorValidator;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.widgets.Composite;

/**
 * A cell editor for editing float values.
 */
class FloatCellEditor extends TextCellEditor {
	private DecimalFormat format;

	/**
	 * Returns the formatter
	 * 
	 * @return the format.
	 */
	public DecimalFormat getFormat() {
		if (format == null) {
			format = (DecimalFormat) DecimalFormat.getInstance();
			format.setMinimumFractionDigits(2);
		}
		return format;
	}

	/**
	 * Creates the cell editor for editing float values.
	 * 
	 * @param parent
	 *            The parent composite for the cell editor.
	 */
	public FloatCellEditor(Composite parent) {
		super(parent);
		setValidator(new ICellEditorValidator() {
			public String isValid(Object value) {
				if (value instanceof Float) {
					return null;
				}
				try {
					getFormat().parse((String) value);
				} catch (ParseException e) {
					return e.getMessage();
				}
				return null;
			}
		});
	}

	/**
	 * Returns a <code>Float</code> value taken from the cell editor.
	 * 
	 * @return A <code>Float</code> value of the cell editor.
	 */
	public Object doGetValue() {
		Number value;
		try {
			value = getFormat().parse((String) super.doGetValue());
		} catch (ParseException e) {
			return null;
		}
		return value.floatValue();
	}

	/**
	 * Sets a value for the cell editor. This will be shown to the user in the
	 * cell editor.
	 * 
	 * @param value
	 *            A value of this object should be a <code>float</code> value.
	 */
	public void doSetValue(Object value) {
		if (value != null && !value.toString().trim().equals(new String())) {
			double dValue = Double.parseDouble(value.toString());
			super.doSetValue(getFormat().format(dValue));
		}
	}
}
