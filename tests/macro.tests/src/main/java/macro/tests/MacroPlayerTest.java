package macro.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import macro.editor.MacroEditorPlugin;
import macro.editor.MacroPlayHandler;
import macro.external.presentation.LIPlayMacroCommandHandler;

import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The player's API as other plug-ins use it.
 */
public class MacroPlayerTest {

	@BeforeEach
	public void createHandler() {
		// the plug-in starts when one of its classes is first used; the workbench then creates the play handler when the
		// command is first asked about, as a menu or binding does
		MacroEditorPlugin.INSTANCE.getClass();
		UI.sync(() -> PlatformUI.getWorkbench().getService(ICommandService.class).getCommand("macro.commands.play").isEnabled());
		assertTrue(MacroPlayHandler.getInstance() instanceof LIPlayMacroCommandHandler);
	}

	@Test
	public void cancelCallsTheCancelListenerOnceAndEndsTheRun() {
		AtomicInteger calls = new AtomicInteger();
		LIPlayMacroCommandHandler.addMacroListenerCancelProxy(calls::incrementAndGet);
		LIPlayMacroCommandHandler.cancelMacro(false);
		assertEquals(1, calls.get());
		assertFalse(LIPlayMacroCommandHandler.isRunning());

		LIPlayMacroCommandHandler.cancelMacro(false);
		assertEquals(1, calls.get(), "a listener is called once");
	}

	/** Plays the file as another plug-in does, on the UI thread, and waits for the run to end. */
	private static void repeatAndAwaitTheEnd(File file) {
		UI.sync(() -> {
			LIPlayMacroCommandHandler.repeatMacro(file.getAbsolutePath());
			return null;
		});
		for (int i = 0; i < 50 && LIPlayMacroCommandHandler.isRunning(); i++)
			UI.pause(100);
		assertFalse(LIPlayMacroCommandHandler.isRunning(), file.getName());
	}

	@Test
	public void repeatMacroWithoutImagesOrProjectEndsTheRun() throws Exception {
		repeatAndAwaitTheEnd(Macros.write(new File(Files.createTempDirectory("player").toFile(), "one.macro"), "Gel1D", "host.cmd"));
	}

	@Test
	public void repeatMacroOfAMissingOrEmptyFileEndsTheRun() throws Exception {
		File folder = Files.createTempDirectory("player").toFile();
		repeatAndAwaitTheEnd(new File(folder, "missing.macro"));
		repeatAndAwaitTheEnd(Files.writeString(new File(folder, "empty.macro").toPath(), "<?xml version=\"1.0\" encoding=\"ASCII\"?>\n"
				+ "<xmi:XMI xmi:version=\"2.0\" xmlns:xmi=\"http://www.omg.org/XMI\"/>\n").toFile());
	}
}
