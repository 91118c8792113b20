/*
 * A cell editor that sets a colour parameter by way of an SWT ColorDialog instead of typed text.
 * The chosen RGB is shown as the field's background and written to the parameter as the decimal
 * string of LIHelperColor.compressRgbChannels, and then the viewer is refreshed.
 */
package macro.cellEditor;

import com.kapelan.labimage.core.helper.external.LIHelperColor;

import macro.CommandParameter;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class ColorParameterCellEditor extends  IntegerCellEditor {

	private CommandParameter parameter;
	private TableViewer viewer;

	public ColorParameterCellEditor(final Composite parent, final CommandParameter parameter, final TableViewer viewer) {
		super(parent);
		this.parameter = parameter;
		this.viewer = viewer; 
		// Read-only so that the value changes only through the dialog.
		text.setEditable(false);
	}
	
	@Override
	protected Object openDialogBox(final Shell cellEditorWindow) {

		final ColorDialog dialog = new ColorDialog(cellEditorWindow);
		final RGB rgb = dialog.open();
		
		// A cancelled dialog returns null and leaves the parameter unchanged.
		if(rgb != null) {
			
			final Color color = new Color(null, rgb);
			text.setBackground(color);
			color.dispose();
			
			setParameterValue(parameter, String.valueOf(LIHelperColor.compressRgbChannels(new int[]{rgb.red, rgb.green, rgb.blue})));
			viewer.refresh();
		}
			// The value is written straight to the parameter, so nothing is returned to the
			// editor.
			return null;
	}

}
