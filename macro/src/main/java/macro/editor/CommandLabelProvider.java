package macro.editor;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.resource.ResourceManager;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandImageService;

/**
 * A simple label provider for the commands in the tree.
 */
class CommandLabelProvider extends LabelProvider {
	/**
	 * Keeps the commands' images, one for each image descriptor, until the
	 * provider is disposed.
	 */
	private final ResourceManager resources = new LocalResourceManager(JFaceResources.getResources());

	/**
	 * Retrieves the text for this given element.
	 * 
	 * @param element
	 *            The element for which we wish to retrieve some text.
	 * @return The textual representation of the element; or <code>null</code>
	 *         if nothing can be found.
	 */
	public String getText(Object element) {
		if (element instanceof CategoryNode) {
			try {
				return ((CategoryNode) element).getCategory().getName();
			} catch (NotDefinedException e) {
				e.printStackTrace();
			}
		}
		if (element instanceof Command) {
			try {
				return ((Command) element).getName();
			} catch (NotDefinedException e) {
				e.printStackTrace();
			}
		}
		return super.getText(element);
	}

	/**
	 * Retrieves the image for this given element.
	 * 
	 * @param element
	 *            The element for which we wish to retrieve an image.
	 * @return The image representation of the element; or <code>null</code> if
	 *         nothing can be found.
	 */
	public Image getImage(Object element) {
		if (element instanceof Command) {
			return getCommandImage(((Command) element).getId());
		}
		if (element instanceof CategoryNode) {
			return ((CategoryNode) element).getImage();
		}
		return super.getImage(element);
	}

	private Image getCommandImage(String commandId) {
		ICommandImageService commandImageService = PlatformUI
				.getWorkbench().getService(ICommandImageService.class);
		return commandImageService.getImageDescriptor(commandId) == null ? null
				: resources.create(commandImageService.getImageDescriptor(commandId));
	}

	public void dispose() {
		resources.dispose();
		super.dispose();
	}
}
