/*
 * Checks that a macro survives a save and load through EMF: two commands, the second with manual
 * input set and two typed parameters, are written to a temporary .macro file and read back through
 * a separate resource set.
 */
package macro.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Collections;

import macro.Command;
import macro.CommandParameter;
import macro.Macro;
import macro.MacroFactory;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.junit.jupiter.api.Test;

public class MacroModelTest {

	@Test
	public void macroSavedToAFileLoadsBackEqual() throws Exception {
		MacroFactory factory = MacroFactory.eINSTANCE;
		Macro macro = factory.createMacro();
		macro.setModule("Gel1D");
		macro.setName("model");
		Command open = factory.createCommand();
		open.setId("host.open");
		Command analyse = factory.createCommand();
		analyse.setId("host.analyse");
		// A non-default flag, so its round trip shows in the last assert.
		analyse.setManualInputNecessary(true);
		for (String[] values : new String[][] { { "threshold", "12", "integer" }, { "mode", "fast", "combo" } }) {
			CommandParameter parameter = factory.createCommandParameter();
			parameter.setId(values[0]);
			parameter.setValue(values[1]);
			parameter.setType(values[2]);
			analyse.getParameters().add(parameter);
		}
		macro.getCommands().add(open);
		macro.getCommands().add(analyse);

		File file = File.createTempFile("model", ".macro");
		URI uri = URI.createFileURI(file.getAbsolutePath());
		Resource resource = new ResourceSetImpl().createResource(uri);
		resource.getContents().add(macro);
		resource.save(Collections.emptyMap());

		// A new resource set has no cached copy, so the file itself is parsed.
		Resource loaded = new ResourceSetImpl().getResource(uri, true);
		Macro copy = (Macro) loaded.getContents().get(0);
		// EcoreUtil.equals compares attributes and contained objects recursively.
		assertTrue(EcoreUtil.equals(macro, copy), "every feature equal");
		// Second command, second parameter: mode with value fast, which also checks that list
		// order is kept.
		assertEquals("fast", copy.getCommands().get(1).getParameters().get(1).getValue());
		assertTrue(copy.getCommands().get(1).isManualInputNecessary());
	}
}
