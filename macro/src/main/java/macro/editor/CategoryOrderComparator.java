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
	 * @param category1
	 *            The first category.
	 * @param category2
	 *            The second category.
	 * @return A number less than, greater than, or equal to zero depending on
	 *         whether the first category sorts before, after, or identically to
	 *         the second.
	 */
	public int compare(Category category1, Category category2) {
		return Integer.compare(categories.indexOf(category1),
				categories.indexOf(category2));
	}
}
