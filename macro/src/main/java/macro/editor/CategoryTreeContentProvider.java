package macro.editor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;

import org.eclipse.core.commands.Category;
import org.eclipse.core.commands.Command;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * A simple content provider for the commands tree.
 */
class CategoryTreeContentProvider implements ITreeContentProvider {

    /**
     * Queries the present children of this object.
     * 
     * @param element
     *            The element to query.
     * @return The children of the element.
     */
    public Object[] getChildren(Object element) {
        if (element instanceof CategoryNode) {
            return ((CategoryNode) element).getCommands().toArray();
        }
        return null;
    }

    /**
     * Gets the parent of the given object.
     * 
     * @param element
     *            The node to query.
     * @return The parent of the element.
     */
    public Object getParent(Object element) {
        return null;
    }

    /**
     * Tests whether the given element has children.
     * 
     * @param element
     *            The element to query.
     * @return <code>true</code> if children could be found. <code>false</code>
     *         otherwise.
     */
    public boolean hasChildren(Object element) {
        if (element instanceof CategoryNode) {
            return true;
        }
        return false;
    }

    /**
     * Gets the elements.
     * 
     * @param input
     *            The input. This should be a map from categories to their
     *            lists of commands.
     * @return An array of {@link CategoryNode} instances.
     */
    public Object[] getElements(Object input) {
    	if (input instanceof TreeMap) {
    		Object[] list = new Object[((TreeMap) input).size()];
    		int counter = 0;
    		for (Iterator iterator = ((TreeMap) input).keySet().iterator(); iterator
    				.hasNext();) {
    			Category category = (Category) iterator.next();
    			Image image = null;
    			IConfigurationElement[] elements = Platform
    					.getExtensionRegistry().getConfigurationElementsFor(
    							strings[4], strings[3]);
    			for (IConfigurationElement element : elements) {
    				if (element.getName().equals(strings[7])
    						&& element.getAttribute(strings[6]).equals(
    								category.getId())) {
    					image = AbstractUIPlugin.imageDescriptorFromPlugin(
    							element.getNamespaceIdentifier(),
    							element.getAttribute(strings[0]))
    							.createImage();
    					break;
    				}
    			}
    			if (category.getId().equals(strings[5])
    					|| category.getId().equals(strings[2])) {
    				image = AbstractUIPlugin.imageDescriptorFromPlugin(
    						strings[4], strings[1])
    						.createImage();
    			}

    			list[counter++] = new CategoryNode(category,
    					(ArrayList<Command>) ((TreeMap) input).get(category),
    					image);
    		}
    		return list;
    	}
        return null;
    }

    /**
     * Disposes of this content provider. This way it can free all resources
     * previously allocated.
     */
    public void dispose() {
        // Do nothing.
    }

    /**
     * Notifies this content provider that the given viewer's input has been
     * switched to a different element.
     * 
     * @param viewer
     *            The viewer. Must not be <code>null</code>.
     * @param oldInput
     *            The old input element; may be <code>null</code> if the viewer
     *            did not previously have an input.
     * @param newInput
     *            The new input element; may be <code>null</code> if the viewer
     *            does not have an input.
     */
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
        // Do nothing.
    }

    private static final String[] strings = { decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode("") };

    /**
     * Decodes a string stored with a repeating XOR key.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 7;
                    break;
                case 1:
                    key = 116;
                    break;
                case 2:
                    key = 7;
                    break;
                case 3:
                    key = 95;
                    break;
                default:
                    key = 37;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
