package macro.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.atomic.AtomicInteger;

import macro.editor.MacroPlayHandler;
import macro.external.presentation.LIPlayMacroCommandHandler;

import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.junit.jupiter.api.Test;

/**
 * The player's API as other plug-ins use it.
 */
public class MacroPlayerTest {

	@Test
	public void cancelCallsTheCancelListenerOnceAndEndsTheRun() {
		// the workbench creates the play handler when the command is first asked about, as a menu or binding does
		UI.sync(() -> PlatformUI.getWorkbench().getService(ICommandService.class).getCommand("macro.commands.play").isEnabled());
		assertTrue(MacroPlayHandler.getInstance() instanceof LIPlayMacroCommandHandler);

		AtomicInteger calls = new AtomicInteger();
		LIPlayMacroCommandHandler.addMacroListenerCancelProxy(calls::incrementAndGet);
		LIPlayMacroCommandHandler.cancelMacro(false);
		assertEquals(1, calls.get());
		assertFalse(LIPlayMacroCommandHandler.isRunning());

		LIPlayMacroCommandHandler.cancelMacro(false);
		assertEquals(1, calls.get(), "a listener is called once");
	}
}
