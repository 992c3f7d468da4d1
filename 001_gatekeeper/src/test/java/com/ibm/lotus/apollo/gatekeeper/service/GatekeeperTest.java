/*
 * Runs the gatekeeper against a ZooKeeper server started in this JVM on port 2181 before any test.
 * The tests check enum publishing, feature writes and their reload and backup, concurrent writes,
 * the backup-file path of a service with no monitored node, and how a Feature picks its status and
 * value. The tests share one server and the Gatekeeper service's data node, so features one test
 * writes stay in place for the others. Checks that depend on asynchronous reloads poll with
 * waitFor instead of asserting at once.
 */
package com.ibm.lotus.apollo.gatekeeper.service;

import static com.ibm.lotus.apollo.gatekeeper.GatekeeperEnums.*;
import static org.junit.Assert.*;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.lotus.apollo.gatekeeper.Feature;
import com.ibm.lotus.apollo.gatekeeper.Gatekeeper;
import com.ibm.lotus.apollo.gatekeeper.GatekeeperEnums;
import com.ibm.lotus.apollo.gatekeeper.strategies.Strategy;
import com.ibm.lotusLive.registry.RegistryParser;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.apache.zookeeper.server.ServerCnxnFactory;
import org.apache.zookeeper.server.ZooKeeperServer;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The gatekeeper over a ZooKeeper server run in this JVM on port 2181.
 */
public class GatekeeperTest {

	/**
	 * Folder of the per-service JSON backups; each service's file is this folder plus the service
	 * name plus ".json", as the deletes and backup() build it.
	 */
	private static final String BACKUPS = "/tmp/gatekeeper/";
	/**
	 * Data Z Node of the Gatekeeper service, holding a JSON object with a string "version" and a
	 * "features" array.
	 */
	private static final String DATA = "/gatekeeper/Gatekeeper/data/value";
	/**
	 * Feature config for the Feature tests: on by default with value "plain"; org1 on with value
	 * "gold" and org2 off; role admin on and guest off; one user off. The parses below rely on the
	 * JSON parser accepting single quotes.
	 */
	private static final String CONFIG = "{'feature':'TEST_ENUM3','default-enabled':true,'default-value':'plain',"
			+ "'organizations':[{'ids':['org1'],'enabled':true,'value':'gold'},{'ids':['org2'],'enabled':false}],"
			+ "'roles':[{'ids':['admin'],'enabled':true},{'ids':['guest'],'enabled':false}],"
			+ "'users':[{'ids':['alice'],'enabled':false}]}";

	/**
	 * The server keeps its snapshot and log in a fresh temporary directory, so each run starts
	 * with an empty tree; 60 is the client connection limit passed to the factory and 2000 the
	 * tick time in milliseconds.
	 */
	@BeforeClass
	public static void startZooKeeper() throws Exception {
		// The gatekeeper connects when its classes load: server and settings come first, and
		// backups of earlier runs go.
		for (String name : new String[] {"Gatekeeper", "GatekeeperTest", "GatekeeperFileTest"})
			new File(BACKUPS + name + ".json").delete();
		// The path is relative, so the tests must run with the module folder as working directory.
		System.setProperty(RegistryParser.FILE_PROPERTY, "../stubs/registry.properties");
		File dir = Files.createTempDirectory("zookeeper").toFile();
		ServerCnxnFactory.createFactory(2181, 60).startup(new ZooKeeperServer(dir, dir, 2000));
	}

	/**
	 * Reads the node's bytes without setting a watch and parses them as JSON, decoding with the
	 * platform default charset.
	 */
	private static JSONObject node(String path) throws Exception {
		return JSONObject.parse(new String(ZooKeeperImpl.getData(path, false, null)));
	}

	/**
	 * Polls up to 100 times at 100 ms, about ten seconds, and stops as soon as the condition
	 * holds; the final assert fails the test if it never did.
	 */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++)
			Thread.sleep(100);
		assertTrue(done.getAsBoolean());
	}

	/**
	 * Returns null while the file is missing or can't be parsed, so waitFor can keep polling until
	 * the backup appears.
	 */
	private static JSONObject backup(String service) {
		try {
			return JSONObject.parse(new FileInputStream(BACKUPS + service + ".json"));
		} catch (Exception e) {
			return null;
		}
	}

	@Test
	public void initializePublishesEnumsAndRegistersTheService() throws Exception {
		// The test expects one entry per GatekeeperEnums constant passed, seven, both in the
		// returned array and in the enums node.
		assertEquals(7, Gatekeeper.initialize("GatekeeperTest", Arrays.<Object>asList((Object[]) GatekeeperEnums.values())).length);
		JSONArray enums = (JSONArray) node("/gatekeeper/GatekeeperTest/enums/value").get("enums");
		assertEquals(7, enums.size());
		// Index 4 holding GATEKEEPER_ALLOW_USERS shows the node keeps the enum's declaration
		// order.
		assertEquals("GATEKEEPER_ALLOW_USERS", ((JSONObject) enums.get(4)).get("name"));
		// The Gatekeeper service is listed before the service this test registers.
		assertEquals(Arrays.asList("Gatekeeper", "GatekeeperTest"), node("/gatekeeper/applications").get("applications"));
	}

	@Test
	public void setFeatureIsWrittenReloadedAndBackedUp() throws Exception {
		// Each write is expected to raise the version by 0.001: from 0.005, for example, the node
		// then reads 0.006; the float delta of 0.0001 absorbs rounding.
		float version = Float.parseFloat((String) node(DATA).get("version"));
		assertTrue(Gatekeeper.setFeatureEnabled("Gatekeeper", TEST_ENUM1, true, new String[] {"org1", "org2"}));
		JSONObject written = node(DATA);
		assertEquals(version + 0.001f, Float.parseFloat((String) written.get("version")), 0.0001f);
		// The backup is written asynchronously after the node changes, so the test waits until the
		// file equals the node just read.
		waitFor(() -> written.equals(backup("Gatekeeper")));
		assertTrue(Gatekeeper.isFeatureEnabled(TEST_ENUM1, "org1", null, null, null));
		// Only the listed orgs get the org setting; org3, not listed, stays off.
		assertFalse(Gatekeeper.isFeatureEnabled(TEST_ENUM1, "org3", null, null, null));

		// A null org list sets the feature's global default, which reaches the loaded features
		// only after the watched node reloads, hence the wait.
		assertTrue(Gatekeeper.setFeatureEnabled("Gatekeeper", TEST_ENUM1, true, null));
		waitFor(() -> Gatekeeper.isFeatureEnabled(TEST_ENUM1, "org3", null, null, null));
	}

	@Test
	public void updateFeatureEditsOrAddsOrgEntriesAndSetsTheDefault() throws Exception {
		// First set for an org: the global default comes from the enum (TEST_ENUM4: true).
		Gatekeeper.setFeatureEnabled("Gatekeeper", TEST_ENUM4, true, new String[] {"org1"});
		// Setting org1 again edits its entry instead of adding a second one, and org2 is appended
		// after it, as the expected organizations array shows.
		Gatekeeper.setFeatureEnabled("Gatekeeper", TEST_ENUM4, false, new String[] {"org1"});
		Gatekeeper.setFeatureEnabled("Gatekeeper", TEST_ENUM4, true, new String[] {"org2"});
		JSONObject feature = null;
		for (Object f : (JSONArray) node(DATA).get("features"))
			if ("TEST_ENUM4".equals(((JSONObject) f).get("feature")))
				feature = (JSONObject) f;
		// The later org-only sets leave default-enabled as the first set made it.
		assertEquals(true, feature.get("default-enabled"));
		assertEquals(JSONObject.parse("{'o':[{'ids':['org1'],'enabled':false},{'ids':['org2'],'enabled':true}]}").get("o"),
				feature.get("organizations"));
	}

	@Test
	public void concurrentSetsLoseNoUpdate() throws Exception {
		// Two threads add org entries to two features: every set reported written stays stored.
		GatekeeperEnums[] features = {TEST_ENUM2, GATEKEEPER_RESTAPI_GET};
		// written counts the sets each thread saw succeed; stored counts the organization entries
		// found afterwards. Each thread sets org0 to org19 on its own feature, so with no lost
		// update both arrays match, at most 20 each.
		int[] written = new int[2], stored = new int[2];
		Thread[] threads = new Thread[2];
		for (int t = 0; t < 2; t++) {
			int n = t;
			threads[t] = new Thread(() -> {
				for (int i = 0; i < 20; i++)
					if (Gatekeeper.setFeatureEnabled("Gatekeeper", features[n], true, new String[] {"org" + i}))
						written[n]++;
			});
			threads[t].start();
		}
		// join also makes each thread's written count visible here.
		for (Thread thread : threads)
			thread.join();
		for (Object f : (JSONArray) node(DATA).get("features"))
			for (int t = 0; t < 2; t++)
				if (features[t].name().equals(((JSONObject) f).get("feature")))
					stored[t] = ((JSONArray) ((JSONObject) f).get("organizations")).size();
		assertArrayEquals(written, stored);
	}

	@Test
	public void serviceThatNothingMonitorsLoadsItsBackupFile() throws Exception {
		// This service is not monitored: its data comes from its FileWatcher only.
		Service service = new Service("GatekeeperFileTest");
		// A backup file alone, version 0.005, with the CONFIG feature.
		Files.write(new File(BACKUPS + "GatekeeperFileTest.json").toPath(), ("{'version':'0.005','features':[" + CONFIG + "]}").getBytes());
		// The FileWatcher notices the file asynchronously, so the test polls the map.
		waitFor(() -> service.getfeaturesMap().containsKey("TEST_ENUM3"));
		assertTrue(service.getfeaturesMap().get("TEST_ENUM3").isEnabled("org1", null, null, null));

		// Data whose version is not newer than the loaded 0.005 gives null; 0.010 is accepted and
		// also written to the backup file.
		assertNull(service.addFeaturesFromInputStream("{'version':'0.005','features':[]}".getBytes()));
		assertNotNull(service.addFeaturesFromInputStream("{'version':'0.010','features':[]}".getBytes()));
		assertEquals("0.010", backup("GatekeeperFileTest").get("version"));

		// Nothing is read from a folder that others may write in.
		Files.write(new File(BACKUPS + "GatekeeperFileTest.json").toPath(), ("{'version':'0.020','features':[" + CONFIG + "]}").getBytes());
		Path folder = new File(BACKUPS).toPath();
		// The folder is made world-writable for one FileWatcher run; finally restores the usual
		// mode so later runs can use the folder.
		Files.setPosixFilePermissions(folder, PosixFilePermissions.fromString("rwxrwxrwx"));
		try {
			// run is called on this thread, so its result is visible right after it returns.
			new FileWatcher(BACKUPS + "GatekeeperFileTest.json", service).run();
		} finally {
			Files.setPosixFilePermissions(folder, PosixFilePermissions.fromString("rwxr-xr-x"));
		}
		// The map stays as the empty 0.010 load left it, so the 0.020 file was not read.
		assertTrue(service.getfeaturesMap().isEmpty());
	}

	@Test
	public void defaultStrategyTakesOrgThenRolesThenUserThenDefault() throws Exception {
		// The Feature is built straight from CONFIG, without any node.
		Feature feature = new Feature("TEST_ENUM3", JSONObject.parse(CONFIG));
		List<String> admin = Arrays.asList("admin"), guest = Arrays.asList("guest"), other = Arrays.asList("other");
		// An org rule decides before roles: org1 is on with guest and org2 is off with admin.
		assertTrue(feature.isEnabled("org1", guest, null, null));
		assertFalse(feature.isEnabled("org2", admin, null, null));
		// With no org rule, a role that is on outweighs one that is off, whatever their order.
		assertTrue(feature.isEnabled("org3", Arrays.asList("guest", "admin"), null, null));
		assertFalse(feature.isEnabled("org3", guest, "alice", null));
		// User rules count only while GATEKEEPER_ALLOW_USERS is on.
		assertTrue(feature.isEnabled("org3", other, "alice", null));
		// The global switch reaches the feature only after the data node reloads, hence the wait.
		Gatekeeper.setFeatureEnabled("Gatekeeper", GATEKEEPER_ALLOW_USERS, true, null);
		waitFor(() -> !feature.isEnabled("org3", other, "alice", null));
		// An empty org id, no roles and a user with no rule fall through to default-enabled true.
		assertTrue(feature.isEnabled("", null, "bob", null));
		// A config with no default-enabled gives off.
		assertFalse(new Feature("TEST_ENUM3", JSONObject.parse("{}")).isEnabled("org1", null, null, null));
		// No config loaded: the enum's default.
		assertTrue(Gatekeeper.isFeatureEnabled(TEST_ENUM3, "org2", null, null, null));
	}

	@Test
	public void valueComesFromTheOrgOrTheDefault() throws Exception {
		Feature feature = new Feature("TEST_ENUM3", JSONObject.parse(CONFIG));
		// org1 has its own value; org2 has none, so default-value applies; an empty config gives
		// "".
		assertEquals("gold", feature.getValue("org1", null, null, null));
		assertEquals("plain", feature.getValue("org2", null, null, null));
		assertEquals("", new Feature("TEST_ENUM3", JSONObject.parse("{}")).getValue("org1", null, null, null));
	}

	@Test
	public void registeredStrategyDecidesTheFeaturesNamingIt() throws Exception {
		// The strategy is registered under a name in the shared map, and a feature whose config
		// names it asks it; here on means an org id longer than four characters.
		Gatekeeper.getStrategiesMap().put("LongOrgIds", new Strategy() {
			public boolean isOn(Feature f, String orgId, Collection<String> roles, String userId, Object[] extraArgs) {
				return orgId.length() > 4;
			}

			public String getValue(Feature f, String orgId, Collection<String> roles, String userId, Object[] extraArgs) {
				return orgId;
			}
		});
		Feature feature = new Feature("TEST_ENUM3", JSONObject.parse("{'strategy':'LongOrgIds','default-enabled':false}"));
		assertTrue(feature.isEnabled("org10", null, null, null));
		assertFalse(feature.isEnabled("org1", null, null, null));
		// The value also comes from the strategy, which returns the org id.
		assertEquals("org1", feature.getValue("org1", null, null, null));
		// A name nobody registered leaves the feature with its defaults, off when it has none.
		assertTrue(new Feature("TEST_ENUM3", JSONObject.parse("{'strategy':'None','default-enabled':true}")).isEnabled("org1", null, null, null));
		// default-value still supplies the value while the status is off.
		Feature unregistered = new Feature("TEST_ENUM3", JSONObject.parse("{'strategy':'None','default-value':'plain'}"));
		assertFalse(unregistered.isEnabled("org1", null, null, null));
		assertEquals("plain", unregistered.getValue("org1", null, null, null));
	}
}
