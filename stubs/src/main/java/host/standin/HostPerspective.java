/* Stand-in for the host application's perspective: the editor area with the Properties view beside it. */
package host.standin;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class HostPerspective implements IPerspectiveFactory {

	public void createInitialLayout(IPageLayout layout) {
		layout.addView(IPageLayout.ID_PROP_SHEET, IPageLayout.RIGHT, 0.65f, layout.getEditorArea());
	}
}
