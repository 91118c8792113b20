/*
 * Checks that, once the macro plug-in has started, errors sent to the host's root logger reach the
 * workbench log file with their message and cause, while warnings do not.
 */
package macro.tests;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.kapelan.labimage.core.logging.external.LILog;

import java.nio.file.Files;

import macro.editor.MacroEditorPlugin;

import org.eclipse.core.runtime.Platform;
import org.junit.jupiter.api.Test;

public class PluginStartTest {

	@Test
	public void errorOfTheHostLoggerReachesTheWorkbenchLog() throws Exception {
		// the plug-in starts when one of its classes is first used, as the workbench does
		MacroEditorPlugin.INSTANCE.getClass();
		// The nanosecond suffix makes the marker unique, so lines an earlier run left in the log
		// file cannot make the checks pass.
		String marker = "host error " + System.nanoTime();
		new LILog(PluginStartTest.class).getRootLogger().error(marker, new IllegalStateException("cause"));
		new LILog(PluginStartTest.class).getRootLogger().warn("not an error " + marker);

		String log = Files.readString(Platform.getLogFileLocation().toFile().toPath());
		assertTrue(log.contains("!MESSAGE " + marker), log);
		assertTrue(log.contains("IllegalStateException: cause"));
		assertTrue(!log.contains("not an error " + marker), "warnings are not errors");
	}
}
