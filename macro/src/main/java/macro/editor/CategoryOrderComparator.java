package macro.editor;

import java.util.ArrayList;
import java.util.Comparator;

import org.eclipse.core.commands.Category;

/**
 * A comparator for categories that has a batch of categories as basis for
 * comparison.
 */
class CategoryOrderComparator implements Comparator<Category> {
	/**
	 * An ordered list of categories.
	 */
	private ArrayList<Category> categories;

	/**
	 * @param categories
	 *            An ordered list of categories.
	 */
	public CategoryOrderComparator(ArrayList<Category> categories) {
		this.categories = categories;
	}

	/**
	 * Compares two categories based on the ordered list of categories.
	 * 
	 * @param arg0
	 *            The first category.
	 * @param arg1
	 *            The second category.
	 * @return A number less than, greater than, or equal to zero depending on
	 *         whether the first category sorts before, after, or identically to
	 *         the second.
	 */
	public int compare(Category arg0, Category arg1) {
		return (new Integer(categories.indexOf(arg0)))
				.compareTo(categories.indexOf(arg1));
	}
}
