/*
 * Runs a workbench as an Equinox application and, once its first window is open, runs JUnit 5 test
 * classes from a named bundle on a separate thread. start blocks in the workbench loop while
 * postStartup hands off to runTests. runTests finds the classes, runs them with only the Jupiter
 * engine, prints a summary and then posts the workbench close that lets start return. The exit
 * code is the one field both threads use.
 */
package macro.tests.harness;

import java.io.PrintWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;
import org.eclipse.ui.application.IWorkbenchConfigurer;
import org.junit.jupiter.engine.JupiterTestEngine;
import org.junit.platform.engine.discovery.DiscoverySelectors;
import org.junit.platform.launcher.Launcher;
import org.junit.platform.launcher.LauncherDiscoveryRequest;
import org.junit.platform.launcher.core.LauncherConfig;
import org.junit.platform.launcher.core.LauncherDiscoveryRequestBuilder;
import org.junit.platform.launcher.core.LauncherFactory;
import org.junit.platform.launcher.listeners.SummaryGeneratingListener;
import org.junit.platform.launcher.listeners.TestExecutionSummary;
import org.junit.platform.engine.DiscoverySelector;
import org.osgi.framework.Bundle;
import org.eclipse.core.runtime.Platform;

/**
 * IApplication: starts a workbench (own WorkbenchAdvisor), and once the first window is open runs the JUnit 5
 * tests found in bundle ${harness.testBundle} (every *Test.class whose name matches ${harness.tests}) on a background thread, prints
 * "N passed, N failed", closes the workbench and returns exit code 0 / 1.
 */
public class UITestApplication implements IApplication {
    /**
     * Volatile because runTests writes it on the runner thread while start reads it on the UI
     * thread after the workbench loop ends.
     */
    private volatile int exitCode = 3; // 3 = tests never ran

    @Override
    public Object start(IApplicationContext context) throws Exception {
        Display display = PlatformUI.createDisplay();
        try {
            // Blocks until the workbench closes, which runTests requests when it is done; the
            // display is disposed afterwards whatever happens.
            PlatformUI.createAndRunWorkbench(display, new WorkbenchAdvisor() {
                // No saved workbench state is restored, so every run starts in the initial
                // perspective chosen below.
                @Override public void initialize(IWorkbenchConfigurer configurer) { configurer.setSaveAndRestore(false); }
                @Override public String getInitialWindowPerspectiveId() {
                    return System.getProperty("harness.perspective", "org.eclipse.ui.resourcePerspective");
                }
                @Override public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer c) {
                    c.setTitle("UI test harness");
                    return new WorkbenchWindowAdvisor(c) { };
                }
                @Override public void postStartup() {
                    // Tests run off the UI thread because they wait and poll for dialogs and
                    // editors, which appear only while the UI thread keeps dispatching events.
                    Thread t = new Thread(UITestApplication.this::runTests, "ui-test-runner");
                    // As a daemon, a hung test cannot keep the VM alive once the workbench has
                    // returned.
                    t.setDaemon(true);
                    t.start();
                }
            });
        } finally {
            display.dispose();
        }
        return Integer.valueOf(exitCode);
    }

    private void runTests() {
        IWorkbench wb = PlatformUI.getWorkbench();
        try {
            String bsn = System.getProperty("harness.testBundle", "macro.tests");
            Bundle bundle = Platform.getBundle(bsn);
            if (bundle == null) throw new IllegalStateException("test bundle not found: " + bsn);
            List<DiscoverySelector> selectors = new ArrayList<>();
            // Searches the whole bundle recursively; findEntries returns null rather than an empty
            // enumeration when nothing matches, hence the null check.
            Enumeration<URL> e = bundle.findEntries("/", "*Test.class", true);
            while (e != null && e.hasMoreElements()) {
                String path = e.nextElement().getPath(); // /macro/tests/FooTest.class
                // Nested and anonymous classes, whose names contain $, are skipped.
                if (path.contains("$")) continue;
                // /macro/tests/FooTest.class becomes macro.tests.FooTest: the leading slash and
                // the .class suffix are cut and slashes become dots.
                String cn = path.substring(1, path.length() - ".class".length()).replace('/', '.');
                // Classes under a bin folder, as in /bin/macro/tests/FooTest.class, would
                // otherwise start with bin.
                if (cn.startsWith("bin.")) cn = cn.substring(4);
                // The pattern must match the whole class name; the default .* keeps every class.
                if (!cn.matches(System.getProperty("harness.tests", ".*"))) continue;
                selectors.add(DiscoverySelectors.selectClass(bundle.loadClass(cn)));
                System.out.println("[harness] test class " + cn);
            }
            // With all auto-registration off, the launcher uses exactly the Jupiter engine added
            // here and no engines or listeners found through the class path.
            LauncherConfig config = LauncherConfig.builder()
                .enableTestEngineAutoRegistration(false)
                .enableLauncherSessionListenerAutoRegistration(false)
                .enableLauncherDiscoveryListenerAutoRegistration(false)
                .enablePostDiscoveryFilterAutoRegistration(false)
                .enableTestExecutionListenerAutoRegistration(false)
                .addTestEngines(new JupiterTestEngine())
                .build();
            Launcher launcher = LauncherFactory.create(config);
            LauncherDiscoveryRequest request = LauncherDiscoveryRequestBuilder.request().selectors(selectors).build();
            SummaryGeneratingListener listener = new SummaryGeneratingListener();
            launcher.execute(request, listener);
            TestExecutionSummary s = listener.getSummary();
            s.printFailuresTo(new PrintWriter(System.out, true), 20);
            // Aborted tests count as failed along with every failure the summary reports.
            long failed = s.getTotalFailureCount() + s.getTestsAbortedCount();
            System.out.println(s.getTestsSucceededCount() + " passed, " + failed + " failed");
            // Finding no tests also gives 1, so an empty selector list cannot pass.
            exitCode = (failed == 0 && s.getTestsFoundCount() > 0) ? 0 : 1;
        } catch (Throwable t) {
            // Any throwable, such as a missing bundle or a class that fails to load, is reported
            // in the same summary format.
            t.printStackTrace(System.out);
            System.out.println("0 passed, 1 failed");
            exitCode = 1;
        } finally {
            // Posted to the UI thread in finally, so the loop in start ends whether or not the
            // tests ran.
            wb.getDisplay().asyncExec(() -> wb.close());
        }
    }

    @Override
    public void stop() {
        IWorkbench wb = PlatformUI.getWorkbench();
        // When the application is stopped from outside, the workbench is closed on its display
        // thread unless the display is already disposed.
        if (wb != null) wb.getDisplay().syncExec(() -> { if (!wb.getDisplay().isDisposed()) wb.close(); });
    }
}
