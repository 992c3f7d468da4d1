package examples.gatekeeper;

import com.ibm.lotus.apollo.gatekeeper.Feature;
import com.ibm.lotus.apollo.gatekeeper.FeatureEnum;
import com.ibm.lotus.apollo.gatekeeper.Gatekeeper;
import com.ibm.lotus.apollo.gatekeeper.GatekeeperEnums;
import com.ibm.lotus.apollo.gatekeeper.service.ZooKeeperImpl;

import java.util.Arrays;
import java.util.Map;

/**
 * An application of the gatekeeper library's own "Gatekeeper" service and its GatekeeperEnums.
 * Its arguments are commands, run in order once the stored features have loaded:
 * <pre>
 * set FEATURE on|off ORGS       ORGS: org ids joined by commas, or - for every org (global)
 * check FEATURE ORG ROLES USER  ROLES: role names joined by commas; - for none
 * value FEATURE ORG
 * show ZNODE                    prints the Z Node's data
 * </pre>
 * A set waits until the change has come back through the data monitor.
 */
public class GatekeeperExample extends Gatekeeper {

	public static void main(String[] args) throws Exception {
		// Loading Gatekeeper started the service, which reads its data node and its backup file
		// in the background: wait until the features have loaded, at most 10 s.
		for (int t = 0; t < 100 && getFeaturesMap().isEmpty(); t++)
			Thread.sleep(100);
		for (int i = 0; i < args.length;) {
			FeatureEnum feature = "show".equals(args[i]) ? null : GatekeeperEnums.valueOf(args[i + 1]);
			String result;
			int n;
			if (feature == null) {
				n = 2;
				result = new String(ZooKeeperImpl.getData(args[i + 1], false, null));
			} else if ("set".equals(args[i])) {
				n = 4;
				Map<String, Feature> before = getFeaturesMap();
				if (!setFeatureEnabled("Gatekeeper", feature, "on".equals(args[i + 2]), list(args[i + 3]))) {
					result = "not written";
				} else {
					for (int t = 0; t < 100 && getFeaturesMap() == before; t++)
						Thread.sleep(100);
					result = getFeaturesMap() == before ? "written, not reloaded in 10 s" : "written, reloaded";
				}
			} else if ("check".equals(args[i])) {
				n = 5;
				String[] roles = list(args[i + 3]);
				result = "" + isFeatureEnabled(feature, item(args[i + 2]), roles == null ? null : Arrays.asList(roles), item(args[i + 4]), null);
			} else {
				n = 3;
				Feature loaded = getFeaturesMap().get(feature.name());
				result = loaded == null ? "(no config loaded)" : loaded.getValue(item(args[i + 2]), null, null, null);
			}
			System.out.println(String.join(" ", Arrays.copyOfRange(args, i, i + n)) + " -> " + result);
			i += n;
		}
		// The service's reload thread would keep the process alive.
		System.exit(0);
	}

	private static String item(String arg) {
		return "-".equals(arg) ? null : arg;
	}

	private static String[] list(String arg) {
		return "-".equals(arg) ? null : arg.split(",");
	}
}
