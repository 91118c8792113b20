package macro.editor;

import java.util.Comparator;

import org.eclipse.core.commands.Category;

/**
 * A comparator for categories that uses the category ids as basis for
 * comparison.
 */
class CategoryIdComparator implements Comparator<Category> {
	/**
	 * Compares two categories based on their ids.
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
		return category1.getId().compareTo(category2.getId());
	}
}
