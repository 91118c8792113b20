/*
 * Orders command categories by ascending priority, which subclasses supply through a hook; it can
 * also count each comparison in a shared static counter.
 */
package macro.external.presentation;

import java.util.Comparator;

import macro.editor.MacroEditor;

import org.eclipse.core.commands.Category;

/**
 * Sorts categories by the priority that subclasses assign to them.
 */
public abstract class AbstractCategoryPriorities implements Comparator<Category> {


	protected abstract int getPriority(Category category);

	@Override
	public int compare(Category c1, Category c2) {
		int p1 = getPriority(c1);
		int p2 = getPriority(c2);
		// Integer.compare avoids overflow from subtraction; priorities 1 and 5 give a negative
		// result, so 1 sorts first.
		int result = Integer.compare(p1, p2);
		// The count only changes while the flag is non-zero.
		if(LIPlayMacroCommandHandler.countingEnabled != 0) ++MacroEditor.editCount;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}

}
