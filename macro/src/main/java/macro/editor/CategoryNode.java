package macro.editor;

import java.util.ArrayList;

import org.eclipse.core.commands.Category;
import org.eclipse.core.commands.Command;
import org.eclipse.swt.graphics.Image;

/**
 * An object containing a category and the commands that belong to it, shown
 * as a node of the commands tree.
 */
class CategoryNode {
	/**
	 * The category shown in an accordant tree node.
	 */
	private Category category;
	
	/**
	 * An array list with commands that belong to a category.
	 */
	private ArrayList<Command> commands;
	
	/**
	 * The category's image; may be <code>null</code>.
	 */
	private Image image;

	/**
	 * The constructor for instances of this class.
	 * 
	 * @param category
	 *            The category that is contained in this node.
	 * @param commands
	 *            The commands that belong to the category.
	 * @param image
	 *            The category's image.
	 */
	public CategoryNode(Category category, ArrayList<Command> commands,
			Image image) {
		this.category = category;
		this.commands = commands;
		this.image = image;
	}

	/**
	 * Return the contained category.
	 * 
	 * @return The category provide by this node.
	 */
	public Category getCategory() {
		return category;
	}

	/**
	 * Return all commands in the node's category.
	 * 
	 * @return an arraylist with commands that belong to the category.
	 */
	public ArrayList<Command> getCommands() {
		return commands;
	}

	/**
	 * Returns the image that should be shown for this category in the tree.
	 * 
	 * @return The image of this category.
	 */
	public Image getImage() {
		return image;
	}
}
