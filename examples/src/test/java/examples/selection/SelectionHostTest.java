/*
 * Runs each of four selection checks through SelectionHost.evaluate with its eight positional
 * arguments and asserts the returned severity, plus the message for the error cases. Each test
 * sets a baseline that evaluates to OK and then changes one argument or one piece of outside state
 * at a time. State shared across tests is undone in finally blocks so later tests start clean: the
 * osgi.os property, a marker file and a held lock.
 */
package examples.selection;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.core.runtime.IStatus;
import org.junit.Test;

/**
 * The selection checks as the host loads and evaluates them.
 */
public class SelectionHostTest {

	/**
	 * These names are handed to Class.forName inside evaluate, so each class must be on the test
	 * classpath and have a no-argument constructor.
	 */
	private static final String PROFILE = "com.ibm.lotus.isat.evaluate.profile.EvaluateProfile";
	private static final String LOCATION = "com.ibm.lotus.isat.validate.installlocation.ValidateInstallLocation";
	private static final String DEPLOYER = "com.ibm.lotus.isat.check.deployer.running.DeployerRunningSelector";
	private static final String ECLIPSE = "com.ibm.lotus.isat.check.eclipse.running.EclipseRunningSelector";

	/**
	 * A varargs wrapper, so each test can list the eight arguments inline.
	 */
	private static IStatus evaluate(String... args) throws Exception {
		return SelectionHost.evaluate(args);
	}

	@Test
	public void freshInstallIntoTheReservedProfileIsCancelled() throws Exception {
		String reserved = "IBM Software Delivery Platform";
		// A fresh install into the reserved id is cancelled; each following line changes one
		// factor (profile id, update flag, uninstall flag) and expects OK.
		assertEquals(IStatus.CANCEL, evaluate(PROFILE, "product", "/opt/app", reserved, "-", "-", "false", "false").getSeverity());
		assertEquals(IStatus.OK, evaluate(PROFILE, "product", "/opt/app", "other", "-", "-", "false", "false").getSeverity());
		assertEquals(IStatus.OK, evaluate(PROFILE, "product", "/opt/app", reserved, "-", "-", "true", "false").getSeverity());
		assertEquals(IStatus.OK, evaluate(PROFILE, "product", "/opt/app", reserved, "-", "-", "false", "true").getSeverity());
	}

	@Test
	public void productInstallLocationIsValidated() throws Exception {
		assertEquals(IStatus.OK, evaluate(LOCATION, "product", "/opt/app", "p", "-", "-", "false", "false").getSeverity());
		// Differs from the OK case above only by the space; with update true, or with kind
		// existingEclipse, the same path passes.
		IStatus status = evaluate(LOCATION, "product", "/opt/my app", "p", "-", "-", "false", "false");
		assertEquals(IStatus.ERROR, status.getSeverity());
		assertEquals("The installation directory must not contain spaces.", status.getMessage());
		assertEquals(IStatus.OK, evaluate(LOCATION, "product", "/opt/my app", "p", "-", "-", "true", "false").getSeverity());
		assertEquals(IStatus.OK, evaluate(LOCATION, "existingEclipse", "/opt/my app", "p", "-", "-", "false", "false").getSeverity());
		// evaluate fills osgi.os only when it is unset, so this value takes effect; clearing it in
		// finally lets evaluate derive it again for later tests.
		System.setProperty("osgi.os", "win32");
		try {
			// Under win32, a relative path with a space passes, while a drive path holding a
			// non-ASCII character fails.
			assertEquals(IStatus.OK, evaluate(LOCATION, "product", "opt/my app", "p", "-", "-", "false", "false").getSeverity());
			assertEquals(IStatus.ERROR, evaluate(LOCATION, "product", "C:\\\u00e9", "p", "-", "-", "false", "false").getSeverity());
		} finally {
			System.clearProperty("osgi.os");
		}
	}

	@Test
	public void runningDeployerStopsTheSelection() throws Exception {
		// Resolved against the working directory and canonicalized, so the location handed over
		// contains no "..".
		String layout = new File("../stubs/deployer").getCanonicalPath();
		File marker = new File(layout, "SolutionEnabler/deployer.running");
		assertEquals(IStatus.OK, evaluate(DEPLOYER, "product", layout, "p", "-", "-", "false", "false").getSeverity());
		// Creating the marker turns the OK above into ERROR; it is deleted in finally so a failed
		// assertion cannot leave it behind.
		marker.createNewFile();
		try {
			IStatus status = evaluate(DEPLOYER, "product", layout, "p", "-", "-", "false", "false");
			assertEquals(IStatus.ERROR, status.getSeverity());
			assertEquals("The deployer is running. Close it, then try again.", status.getMessage());
			assertEquals(IStatus.OK, evaluate(DEPLOYER, "existingEclipse", layout, "p", "-", "-", "false", "false").getSeverity());
			// The marker sits under layout, not under this deeper location, so the check passes
			// here.
			assertEquals(IStatus.OK, evaluate(DEPLOYER, "product", layout + "/SolutionEnabler", "p", "-", "-", "false", "false").getSeverity());
		} finally {
			marker.delete();
		}
	}

	@Test
	public void eclipseRunningOnTheConfigurationStopsTheSelection() throws Exception {
		File config = Files.createTempDirectory("config").toFile();
		File lock = new File(config, ".metadata/.lock");
		lock.getParentFile().mkdirs();
		lock.createNewFile();
		String product = "com.ibm.sdp.eclipse.ide:configLocation=" + config;
		// The lock file exists but nothing holds it yet, so the check passes.
		assertEquals(IStatus.OK, evaluate(ECLIPSE, "existingEclipse", "/opt/app", "p", "eclipseContext=ide", "ide:configLocation=" + config, "false", "false").getSeverity());
		// Another process holds the lock, as a running Eclipse does.
		Process holder = new ProcessBuilder("python3", "-c", "import fcntl,sys; f=open(sys.argv[1],'w'); fcntl.lockf(f, fcntl.LOCK_EX); print('locked', flush=True); sys.stdin.read()", lock.getPath()).start();
		try {
			// Blocks until the child prints, so the lock is held before evaluate runs; this step
			// needs python3 on the PATH.
			holder.getInputStream().read();
			IStatus status = evaluate(ECLIPSE, "existingEclipse", "/opt/app", "p", "eclipseContext=ide", "ide:configLocation=" + config, "false", "false");
			assertEquals(IStatus.ERROR, status.getSeverity());
			assertEquals("Eclipse is running on this installation. Close it, then try again.", status.getMessage());
			// A product profile reaches the same configuration through the install-context
			// property built above and fails too; with no properties it passes.
			assertEquals(IStatus.ERROR, evaluate(ECLIPSE, "product", "/opt/app", "p", "-", product, "false", "false").getSeverity());
			assertEquals(IStatus.OK, evaluate(ECLIPSE, "product", "/opt/app", "p", "-", "-", "false", "false").getSeverity());
			// With eclipseContext other, the only context property (under ide) is never looked up,
			// so the held lock is not seen.
			assertEquals(IStatus.OK, evaluate(ECLIPSE, "existingEclipse", "/opt/app", "p", "eclipseContext=other", "ide:configLocation=" + config, "false", "false").getSeverity());
		} finally {
			// destroy ends the child and so frees its lock; waitFor makes sure it has exited
			// before the next test.
			holder.destroy();
			holder.waitFor();
		}
	}
}
