package examples.selection;

import com.ibm.cic.agent.core.api.IAgentJob;
import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.common.core.model.ISelectionExpression;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;

/**
 * Does the installer host's part for a selection check: builds the job's context, loads the
 * check by its class name and evaluates it.
 * <p>
 * Arguments: class, profile kind, install location, profile id, profile data (key=value,...),
 * install-context properties (context:key=value,...), update, uninstall. "-" stands for none.
 */
public class SelectionHost {

	public static void main(String[] args) throws Exception {
		if (args.length != 8) {
			System.out.println("usage: SelectionHost class kind installLocation profileId data contextProperties update uninstall");
			return;
		}
		IStatus status = evaluate(args);
		String[] severities = {"OK", "INFO", "WARNING", "", "ERROR", "", "", "", "CANCEL"};
		System.out.println(severities[status.getSeverity()] + " " + status.getMessage());
	}

	/**
	 * Evaluates the check named by args[0] for the profile and job the other arguments describe.
	 */
	public static IStatus evaluate(String[] args) throws Exception {
		// The OSGi framework sets osgi.os for the real host; Platform.getOS() reads it.
		if (System.getProperty("osgi.os") == null) {
			String os = System.getProperty("os.name").toLowerCase();
			System.setProperty("osgi.os", os.startsWith("windows") ? "win32" : os.startsWith("mac") ? "macosx" : os);
		}
		Map<String, String> data = parse(args[4]);
		Map<String, String> contextProperties = parse(args[5]);
		IProfile profile = new IProfile() {
			public String getProfileKind() { return value(args[1]); }
			public String getInstallLocation() { return value(args[2]); }
			public String getProfileId() { return value(args[3]); }
			public String getData(String key) { return data.get(key); }
			public String getPropertyFromInstallContext(String contextId, String key) { return contextProperties.get(contextId + ":" + key); }
		};
		IAgentJob job = new IAgentJob() {
			public boolean isUpdate() { return Boolean.parseBoolean(args[6]); }
			public boolean isUninstall() { return Boolean.parseBoolean(args[7]); }
		};
		Context context = new Context(profile, job);
		ISelectionExpression check = (ISelectionExpression) Class.forName(args[0]).getDeclaredConstructor().newInstance();
		return check.evaluate(context);
	}

	private static String value(String arg) {
		return "-".equals(arg) ? null : arg;
	}

	private static Map<String, String> parse(String arg) {
		Map<String, String> map = new HashMap<String, String>();
		if (value(arg) != null) {
			for (String pair : arg.split(",")) {
				int equals = pair.indexOf('=');
				map.put(pair.substring(0, equals), pair.substring(equals + 1));
			}
		}
		return map;
	}

	/**
	 * The host's context: adaptable to the job's profile and to the job.
	 */
	private static class Context implements ISelectionExpression.EvaluationContext, IAdaptable {
		private final IProfile profile;
		private final IAgentJob job;

		Context(IProfile profile, IAgentJob job) {
			this.profile = profile;
			this.job = job;
		}

		public <T> T getAdapter(Class<T> adapter) {
			if (adapter == IProfile.class)
				return adapter.cast(profile);
			if (adapter == IAgentJob.class)
				return adapter.cast(job);
			return null;
		}
	}
}
