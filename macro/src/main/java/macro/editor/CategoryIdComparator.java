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
	 * @param arg0
	 *            The first category.
	 * @param arg1
	 *            The second category.
	 * @return A number less than, greater than, or equal to zero depending on
	 *         whether the first category sorts before, after, or identically to
	 *         the second.
	 */
	public int compare(Category arg0, Category arg1) {
		return arg0.getId().compareTo(arg1.getId());
	}
}
