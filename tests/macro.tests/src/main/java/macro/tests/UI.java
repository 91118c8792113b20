package macro.tests;

import static org.junit.jupiter.api.Assertions.fail;

import com.kapelan.labimage.core.diagram.external.helper.LIHelperLabImage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;

/**
 * Drives the workbench from the test thread: SWT only through the display, dialogs found among its shells, the
 * native file dialog answered with xdotool.
 */
final class UI {

	private UI() {
	}

	static Display display() {
		return PlatformUI.getWorkbench().getDisplay();
	}

	static <T> T sync(Callable<T> call) {
		AtomicReference<T> result = new AtomicReference<T>();
		AtomicReference<Exception> error = new AtomicReference<Exception>();
		display().syncExec(() -> {
			try {
				result.set(call.call());
			}
			catch (Exception e) {
				error.set(e);
			}
		});
		if (error.get() != null)
			throw new IllegalStateException(error.get());
		return result.get();
	}

	static IWorkbenchPage page() {
		return sync(() -> PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage());
	}

	/**
	 * Runs the command as the menu does, without waiting for the dialogs it opens: first the workbench window becomes
	 * the active one again, as a click into its menu makes it.
	 */
	static void runCommand(String commandId) {
		Shell window = sync(() -> PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
		for (int i = 0; i < 50 && sync(() -> display().getActiveShell()) != window; i++) {
			display().syncExec(window::forceActive);
			pause(100);
		}
		display().asyncExec(() -> {
			try {
				PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand(commandId, null);
			}
			catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}

	/** @return the macro folder, as the host stand-in sets it for the handlers */
	static File macroFolder() {
		LIHelperLabImage.getCurrentProjectType();
		File folder = new File(sync(() -> PlatformUI.getPreferenceStore().getString("")));
		folder.mkdirs();
		return folder;
	}

	/** @return the visible dialog shell with that title, waiting up to ten seconds */
	static Shell shell(String title) {
		return awaitShell(title, 10000);
	}

	/** @return the visible dialog shell with that title, or null if none comes within the time */
	static Shell awaitShell(String title, long millis) {
		long end = System.currentTimeMillis() + millis;
		do {
			Shell shell = sync(() -> {
				for (Shell s : display().getShells())
					if (s.isVisible() && title.equals(s.getText()) && s.getChildren().length > 0
							&& s != PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell())
						return s;
				return null;
			});
			if (shell != null)
				return shell;
			pause(100);
		} while (System.currentTimeMillis() < end);
		return null;
	}

	/** @return the texts of the labels and text fields of the shell */
	static List<String> texts(Shell shell) {
		return sync(() -> {
			List<String> texts = new ArrayList<String>();
			collect(shell, texts);
			return texts;
		});
	}

	private static void collect(Control control, List<String> texts) {
		if (control instanceof Label)
			texts.add(((Label) control).getText());
		if (control instanceof Text)
			texts.add(((Text) control).getText());
		if (control instanceof Composite)
			for (Control child : ((Composite) control).getChildren())
				collect(child, texts);
	}

	/** Presses the button of the dialog whose id is buttonId. */
	static void press(Shell shell, int buttonId) {
		display().syncExec(() -> {
			Button button = find(shell, Button.class, b -> Integer.valueOf(buttonId).equals(b.getData()));
			button.notifyListeners(org.eclipse.swt.SWT.Selection, new Event());
		});
	}

	/** Presses the button with that text in the control. */
	static void press(Control control, String text) {
		display().syncExec(() -> find(control, Button.class, b -> text.equals(b.getText()))
				.notifyListeners(org.eclipse.swt.SWT.Selection, new Event()));
	}

	/** @return the first control of the type below root that passes the test */
	static <T extends Control> T find(Control root, Class<T> type, java.util.function.Predicate<T> test) {
		if (type.isInstance(root) && test.test(type.cast(root)))
			return type.cast(root);
		if (root instanceof Composite)
			for (Control child : ((Composite) root).getChildren()) {
				T found = find(child, type, test);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Closes every dialog with that title that shows up until none has come for a second. */
	static int closeAll(String title) {
		int closed = 0;
		Shell shell;
		while ((shell = awaitShell(title, 1000)) != null) {
			Shell s = shell;
			display().syncExec(s::close);
			closed++;
		}
		return closed;
	}

	/**
	 * Answers the native file dialog once it shows: types the path into its location field and confirms.
	 */
	static void answerFileDialog(String path) {
		String script = "for i in $(seq 100); do for w in $(xdotool search --onlyvisible --class SWT); do"
				+ " xprop -id $w WM_WINDOW_ROLE | grep -q GtkFileChooserDialog && break 2; done; sleep 0.2; done;"
				+ " sleep 1.5; xdotool key ctrl+l; xdotool key ctrl+a; xdotool type --delay 40 \"$0\"; sleep 0.5; xdotool keydown Return keyup Return";
		try {
			Process process = new ProcessBuilder("sh", "-c", script, path).inheritIO().start();
			if (process.waitFor() != 0)
				fail("xdotool failed");
		}
		catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static void pause(long millis) {
		try {
			Thread.sleep(millis);
		}
		catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Closes all editors without saving. */
	static void closeEditors() {
		display().syncExec(() -> PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(false));
	}
}
