package macro.editor.jobs;

import org.eclipse.core.runtime.jobs.ISchedulingRule;

/**
 * The rule that all jobs of one macro run share: they conflict with each other, so they run one after another, in
 * the order in which they were scheduled.
 */
public class ScheduleRule implements ISchedulingRule {

	public boolean contains(ISchedulingRule rule) {
		return rule == this;
	}

	public boolean isConflicting(ISchedulingRule rule) {
		return rule == this;
	}
}
