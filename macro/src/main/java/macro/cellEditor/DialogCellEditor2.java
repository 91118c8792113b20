package macro.cellEditor;

import macro.CommandParameter;
import macro.MacroPackage;
import macro.editor.MacroEditor;

import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public abstract class DialogCellEditor2 extends TextCellEditor {

	/** The dialog cell editor's button title. */
	private static final String buttonText = decode("");

	/**
	 * Decodes an XOR-encoded string.
	 */
	private static String decode(final String encoded) {
		final char[] chars = encoded.toCharArray();
		int i = 0;
		while (i < chars.length) {
			int key;
			switch (i % 5) {
				case 0:
					key = 80;
					break;
				case 1:
					key = 119;
					break;
				case 2:
					key = 38;
					break;
				case 3:
					key = 16;
					break;
				default:
					key = 97;
					break;
			}
			chars[i] ^= key;
			i++;
		}
		return new String(chars).intern();
	}
	
	/**
	 * Method overridden to provide a Button <b>next to</b> the text field instead of *inside* it. 
	 * The combined Text widget and Button are stored as variable <code>control</code> and this variable
	 * is also used as the return value. This is important for the input focus handling to work correctly. 
	 * If you alter the variable <code>control</code> within this method, you <b>must</b> return the same value.   
	 */
	protected Control createControl(Composite parent) {
		final boolean bypass = bypassFlag;
	    final Composite control = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout(3, false);
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth  = 0;
		control.setLayout(gridLayout);
		control.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		text = new Text(control, SWT.NONE);
		text.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		// Create custom button next to the text field
		GridData gd = new GridData();
		gd.widthHint      = 15;
		gd.heightHint     = 15;
		gd.verticalIndent = 1;
		gd.verticalAlignment = SWT.CENTER;
		Button button = new Button(control, SWT.NONE);
		button.setText(buttonText);
		button.setLayoutData(gd);
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				Shell shell = control.getShell();
				openDialogBox(shell);
			}
		});
		if(bypass)MacroEditor.editCount++;
		return control;
	}
	
	/**
	 * Provide the base class with a constructor.
	 * Note: this constructor doesn't explicitly set the style of the field where the 
	 * value is rendered. 
	 * 
	 * @param parent Composite
	 */
	public DialogCellEditor2(Composite parent) {
		super(parent);
	}
	
	/**
	 * Sets the value of the given parameter through the command stack of its editing domain.
	 * 
	 * @param parameter CommandParameter
	 * @param value String
	 */
	protected void setParameterValue(final CommandParameter parameter, final String value) {
		final EditingDomain domain = AdapterFactoryEditingDomain.getEditingDomainFor(parameter);
		domain.getCommandStack().execute(new SetCommand(domain, parameter, MacroPackage.eINSTANCE.getCommandParameter_Value(), value));
	}
	
	/**
	 * Will open a new dialog box for further user interaction via the SWT Shell 
	 * of the cell editor's control.
	 * 
	 * @param cellEditorWindow Shell
	 * @return Object
	 */
	protected abstract Object openDialogBox(final Shell cellEditorWindow);

	public static boolean bypassFlag;
}
