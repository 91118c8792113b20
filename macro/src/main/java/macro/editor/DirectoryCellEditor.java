package macro.editor;

import java.text.MessageFormat;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Text;

class DirectoryCellEditor extends CellEditor {
    /**
     * The control for this cell editor; <code>null</code> if not created.
     */
    private Composite   container;

    /**
     * The editor control, or <code>null</code> if not created.
     */
    private Control     textControl;

    /**
     * The text control, or <code>null</code> if not created.
     */
    Text text;

    /**
     * The button control, or <code>null</code> if not yet created.
     */
    private Button      browseButton;

    public DirectoryCellEditor(Composite parent) {
        super(parent);
    }

	protected Object openDirectoryDialog(Control control) {
    	
    	DirectoryDialog dialog = new DirectoryDialog(control.getShell(), SWT.SAVE);
    	
    	return dialog.open();
    }

    private Object value = null;

    public static final String imageKey  = charsToString(xorCharArray(""));

    static
    {
        JFaceResources.getImageRegistry().put(
            imageKey,
            ImageDescriptor.createFromFile( DialogCellEditor.class, charsToString(xorCharArray(""))) );
    }

    private class BrowseLayout extends Layout {

        public void layout(Composite composite, boolean flushCache) {
            Rectangle bounds = composite.getClientArea();
            Point buttonSize = browseButton.computeSize(SWT.DEFAULT,
                    SWT.DEFAULT, flushCache);
            if (textControl != null) {
                textControl.setBounds(0, 0, bounds.width - buttonSize.x, bounds.height);
            }
            browseButton.setBounds(bounds.width - buttonSize.x, 0, buttonSize.x,
                    bounds.height);
        }

        public Point computeSize(Composite composite, int wHint, int hHint, boolean force) {
            if (wHint != SWT.DEFAULT && hHint != SWT.DEFAULT) {
                return new Point(wHint, hHint);
            }

            Point contentsSize = textControl.computeSize(SWT.DEFAULT, SWT.DEFAULT, force);
            Point buttonSize = browseButton.computeSize(SWT.DEFAULT, SWT.DEFAULT, force);

            // Only the button width is returned; the text control
            // takes whatever extra width there is
            Point result = new Point(buttonSize.x,
                    Math.max(contentsSize.y, buttonSize.y));
            return result;
        }

    }

    protected Button createButton(Composite parent) {
        Button result = new Button(parent, SWT.DOWN);
        result.setText(browseLabel);
        return result;
    }

    /**
     * Creates the text control for this cell editor under the given parent
     * control. The text control is displayed adjacent to the button.
     * <p>
     * The typed text is taken over as the value when the field loses the focus.
     * </p>
     * 
     * @param parent
     *            the parent control
     * @return the new text control
     */
    protected Control createText(Composite parent) {
        text = new Text(parent, SWT.LEFT);
        text.setFont(parent.getFont());

        text.setBackground(parent.getBackground());

        text.setEditable(true);

        text.addFocusListener(new FocusAdapter() {

            public void focusLost(FocusEvent e) {
                doSetValue(text.getText());
            }
        });
        return text;
    }

    protected Control createControl(Composite parent) {
        Font font = parent.getFont();
        Color bg = parent.getBackground();

        container = new Composite(parent, getStyle());
        container.setFont(font);
        container.setBackground(bg);

        container.setLayout(new BrowseLayout());

        textControl = createText(container);

        updateText(value);

        browseButton = createButton(container);
        browseButton.setFont(font);

        browseButton.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                if (e.character == '\u001b') { // Escape character
                	fireCancelEditor();
                }
            }
        });
        browseButton.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent event) {
                Object newValue = openDirectoryDialog(container);
                if (newValue != null) {
                	if(isCorrect(newValue)) {
	                    markDirty();
	                    doSetValue(newValue);
	                    if(MacroPlayHandler.verbose)
	                    	setErrorMessage(MessageFormat.format(getErrorMessage(), newValue.toString()));
                	} else
	                    setErrorMessage(MessageFormat.format(getErrorMessage(), newValue.toString()));
                	
                    fireApplyEditorValue();
                }
            }
        });
        setValueValid(true);

        return container;
    }

    protected Object doGetValue() {
        return value;
    }

    protected void doSetValue(Object value) {
        this.value = value;
        updateText(value);
    }

    protected Text getText() {
        return text;
    }

    /*
     * Updates the text control to show the given value.
     */
    protected void updateText(Object value) {
        if (text == null) {
            return;
        }

        String text = "";
        if (value != null) {
            text = value.toString();
        }
        this.text.setText(text);
    }

    protected void doSetFocus() {
    }

    // First decoding step of a string constant: single-character strings get their character masked
    private static char[] xorCharArray(String encrypted) {
        char[] chars = encrypted.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x38;

        return chars;
    }

    private static final String browseLabel = charsToString(xorCharArray(""));
    
    // Second decoding step of a string constant: masks every character with a rotating key
    private static String charsToString(char[] in) {
    	for (int i = 0; i < in.length; i++) {
			int xor;
			switch (i % 5) {
			case 0:
				xor = 0x0F;
				break;
			case 1:
				xor = 0x71;
				break;
			case 2:
				xor = 0x3D;
				break;
			case 3:
				xor = 0x38;
				break;
			default:
				xor = 0x38;
				break;
			}

			in[i] ^= xor;
		}
    	return new String(in).intern();
	}
}
