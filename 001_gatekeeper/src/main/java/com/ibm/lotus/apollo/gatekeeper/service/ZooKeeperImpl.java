package com.ibm.lotus.apollo.gatekeeper.service;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.lotus.apollo.gatekeeper.FeatureEnum;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.zookeeper.AsyncCallback;
import org.apache.zookeeper.CreateMode;
import org.apache.zookeeper.KeeperException;
import org.apache.zookeeper.ZooDefs;
import org.apache.zookeeper.ZooKeeper;
import org.apache.zookeeper.data.Stat;
import org.apache.zookeeper.proto.SetWatches;

/**
 * Class to implement Zookeeper operations.  This class provides the methods to send data out to Zookeeper to be monitored.
 * On static load, the Class will contain an instance of the Zookeeper object used to communicate with Zookeeper.
 * <p>
 * All of the values in this object are static.  This means that only one connection to ZooKeeper is ever instantiated within the JVM.
 * This helps to keep things nice and clean, but there are a few cases where synchronization can be tricky.
 */
public class ZooKeeperImpl {

	private static ZooKeeper zk;

	private static final String CLASS_NAME = ZooKeeperImpl.class.getName();
	private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);

	private final static String APPLICATIONS_ZNODE = "/gatekeeper/applications";
	private final static String APPLICATIONS_MUTEX = "/gatekeeper/applicationMutex";

	private final static long MUTEX_RETRY_DELAY = 5000;
	/**
	 * A lock older than 120000 ms, two minutes, is treated as abandoned and deleted.
	 */
	private final static long MUTEX_OVERRIDE_DELAY = 120000;

	private final static boolean IS_MULTI_ACTIVE =  Utilities.getIsMultiActive();

	/**
	 * The session timeout is in milliseconds. An ephemeral mutex from an expired session is
	 * removed by ZooKeeper after about this long.
	 */
	private final static int ZK_SESSION_TIMEOUT = 40000;
	private final static String ZK_CONNECT_STRING = Utilities.createZKConnectString(IS_MULTI_ACTIVE);

	private final static ZooKeeperDataMonitor DATA_MONITOR = new ZooKeeperDataMonitor();

	static
	{
		String setWatchesClassName = SetWatches.class.getName();
		LOGGER.log(Level.INFO,setWatchesClassName + " class loaded");

		// Without hosts no client is created and zk stays null, which startMonitoring and
		// sendEnums check before use.
		if(ZK_CONNECT_STRING == null || ZK_CONNECT_STRING.length() == 0)
			// Unable to find Zookeeper hosts from registry.
			LOGGER.log(Level.SEVERE, "GKE3004: Couldn't find Zookeeper hosts from registry.");
		else
			ZooKeeperImpl.reinstantiate();
	}

	/**
	 * Reinstantiate connection with Zookeeper cluster.  Closes old connection if it's not already dead.
	 */
	public static synchronized void reinstantiate()
	{
		if(LOGGER.isLoggable(Level.FINER))
			LOGGER.log(Level.FINER,"ZK Connect String:" + ZK_CONNECT_STRING);

		// The old client is closed before a new one is built, so at most one session is open from
		// this class.
		if(zk != null)
		{
			try {
				zk.close();
			} catch (InterruptedException e) {
				//Close failed...
			}
		}

		try {
			zk = new ZooKeeper(ZK_CONNECT_STRING, ZK_SESSION_TIMEOUT, DATA_MONITOR);
		} catch (IOException e)
		{
			LOGGER.log(Level.SEVERE, "IOException thrown while attempting to re-instantiate ZooKeeper connection.", e);
		}
	}

	/**
	 * Add the service's name to the applications zNode list, guarded by the applications mutex.
	 * @param service - service started to be monitored.
	 */
	private static void registerApplication(Service service)
	{
		try {
			// The applications list is read, changed and written back under the mutex, so
			// registrations from other instances do not overwrite each other.
			requestMutex(APPLICATIONS_MUTEX);

			byte[] data = zk.getData(APPLICATIONS_ZNODE, null, null);
			String applicationsString = new String( data );
			JSONObject jsonObject = JSONObject.parse(applicationsString);

			JSONArray applications = (JSONArray) jsonObject.get("applications");

			// A name that is already listed is never added twice, and no write happens in that
			// case.
			if(!applications.contains(service.getServiceName()))
			{
				applications.add(service.getServiceName());
				jsonObject.put("applications", applications);
				zk.setData(APPLICATIONS_ZNODE, jsonObject.toString().getBytes(), -1);
			}
		}
		catch(Exception e)
		{
			LOGGER.log(Level.SEVERE, "GKE3008: Couldn't register application "+service.getServiceName(), e);
		}
		finally
		{
			// This runs even when the read or write failed, so the lock is not left until the
			// two-minute override.
			releaseMutex(APPLICATIONS_MUTEX);
		}
	}

	/**
	 * Method to call when we start up the service so we can monitor it.  This method makes sure the gatekeeper
	 * znodes exist and then starts monitoring the service's data.
	 * @param service - service to start monitoring.
	 */
	public static void startMonitoring(Service service) {
		if(zk == null)
		{
			LOGGER.log(Level.SEVERE,"GKE3010: Zookeeper client is null. Cannot start monitoring");
			return;
		}

		//Double check zookeeper main zNodes exist
		ZooKeeperImpl.checkGatekeeperNodesExist(service);

		//Start monitoring the data.
		DATA_MONITOR.startDataMonitoring(service);
	}

	/**
	 * Send out our FeatureEnum list to Zookeeper
	 * @param service - service object with zookeeper data information
	 * @param enums - enums to send out.
	 */
	public static void sendEnums(Service service, FeatureEnum[] enums) {

		String enumZnode = service.getEnumZnode();

		if(zk == null)
		{
			LOGGER.log(Level.SEVERE,"GKE3010: Zookeeper client is null. Cannot send enums");
			return;
		}

		JSONObject jo = new JSONObject();
		JSONArray ja = new JSONArray();
		for( FeatureEnum e : enums ){
			JSONObject temp = new JSONObject();
			temp.put("name", e.name());
			temp.put("description", e.getDescription());
			temp.put("default", e.isEnabled());
			temp.put("global",e.isGlobal());
			ja.add(temp);
		}
		jo.put("enums", ja);

		try {
			//Check to see if the node exists here
			Stat nodeStat = zk.exists(enumZnode, null);

			// The enum node is created on first send and overwritten afterwards, without checking
			// its version.
			if(nodeStat == null)
				zk.create(enumZnode, jo.toString().getBytes(),  ZooDefs.Ids.OPEN_ACL_UNSAFE,CreateMode.PERSISTENT);
			else
				zk.setData(enumZnode, jo.toString().getBytes(), -1);
		} catch (KeeperException e) {
			LOGGER.log(Level.SEVERE,"GKE3012: Couldn't set "+enumZnode +" data",e);
		} catch(InterruptedException e) {}

		// Registration runs whether or not the enum write above succeeded.
		ZooKeeperImpl.registerApplication(service);
	}

	/**
	 * Tests to see if we've created all the necessary gatekeeper nodes.
	 * @param service - Service with data about where the main zNode exists.
	 */
	public static void checkGatekeeperNodesExist(Service service)
	{
		String currentZnode = "/gatekeeper";
		String topologyName = service.getTopologyName();
		String dataZnode = service.getDataZnode();
		String enumZnode = service.getEnumZnode();

		/* Create bootstrap Gatekeeper Nodes
		 *
		 * If we're on multi-ACTIVE, then we'll have to create the zNodes for
		 * /[env]/gatekeeper/applications
		 *
		 * Otherwise, we'll only have to create
		 * /gatekeeper/applications
		 */

		//Main Entry Point for Gatekeeper Nodes
		Utilities.createZKNodeIfNotExists(zk,currentZnode,"Main Gatekeeper Node".getBytes());
		// Entry point for the applications zNode
		Utilities.createZKNodeIfNotExists(zk,APPLICATIONS_ZNODE,"{\"applications\":[]}".getBytes());

		//If multi active -> create the base environment zNodes
		if(IS_MULTI_ACTIVE)
		{
			Utilities.createZKNodeIfNotExists(zk,"/"+topologyName,"Topology Base Path".getBytes());
			currentZnode = "/"+topologyName+"/gatekeeper";
		}

		//Check for the main Gatekeeper nodes with topology prefix (if applicable)
		Utilities.createZKNodeIfNotExists(zk,currentZnode,"Main Gatekeeper Node".getBytes());

		//Check to see if the Service exists.
		currentZnode = currentZnode+"/"+service.getServiceName();
		Utilities.createZKNodeIfNotExists(zk,currentZnode,(service.getServiceName() + " Gatekeeper Application Node").getBytes());

		//Check for the data nodes
		Utilities.createZKNodeIfNotExists(zk,currentZnode+"/data",(service.getServiceName() + " Gatekeeper Data Node").getBytes());
		Utilities.createZKNodeIfNotExists(zk,currentZnode+"/enums",(service.getServiceName() + " Gatekeeper Enum Node").getBytes());
		// The data node starts with no features at version "0.001". Nodes that already exist keep
		// their data.
		Utilities.createZKNodeIfNotExists(zk,dataZnode,"{'version':'0.001','features':[]}".getBytes());
		Utilities.createZKNodeIfNotExists(zk,enumZnode,"".getBytes());
	}

	/**
	 * Requests a Mutex lock at the path specified, and continually retries creating the mutex lock
	 * until it is granted access.  The mutex is released manually if it hasn't been released after 2 minutes.
	 * @param path - zookeeper path to try to create the mutex node.
	 */
	private static void requestMutex(String path)
	{
		final String METHOD_NAME = "requestMutex";

		long currentTime;
		while(true)
		{
			currentTime = System.currentTimeMillis();
			try {
				LOGGER.info("GKI3032: Requesting mutex at path: "+path);
				// The mutex node is ephemeral and holds its creation time in milliseconds, so it
				// also disappears when the holder's session ends. Only a successful create leaves
				// this loop, so callers block until they hold the lock.
				zk.create(path, String.valueOf(currentTime).getBytes(), ZooDefs.Ids.OPEN_ACL_UNSAFE, CreateMode.EPHEMERAL);
				break;
			} catch(KeeperException.ConnectionLossException e) {
				LOGGER.info("GKE3016: ConnectionLossException while attempting to request mutex.  Retrying...");
			} catch (KeeperException.NodeExistsException e) {
				try {
					byte[] data = zk.getData(path, false, null);
					if(data != null && data.length > 0)
					{
						long mutexTime = Long.parseLong(new String(data));

						// The holder's creation time is compared with this client's clock; for
						// example, a mutex written at 1000000 and checked at 1130000 gives 130000,
						// which exceeds 120000, so the lock is deleted and the next attempt after
						// the sleep can take it.
						long timeDiff = currentTime - mutexTime;

						if(timeDiff > MUTEX_OVERRIDE_DELAY)
						{
							releaseMutex(path);
							LOGGER.log(Level.WARNING, "GKW3018: NodeExistsException while attempting to request mutex. Released mutex manually!");
						}
						else
							LOGGER.log(Level.WARNING, "GKW3020: NodeExistsException while attempting to request mutex. Waiting for release...");

					}
					else
						LOGGER.log(Level.WARNING, "GKW3022: NodeExistsException while attempting to request mutex. Waiting for release...");
				} catch (KeeperException e1) {
					LOGGER.log(Level.SEVERE,"GKE3024: Couldn't retrieve data from Mutex",e1);
				} catch(InterruptedException e1) {
					LOGGER.log(Level.SEVERE,"GKE3026: Interrupted while getting Mutex data",e1);
				} catch (NumberFormatException e2)
				{
					LOGGER.log(Level.SEVERE,"GKE3028: Couldn't parse datetime in zookeeper mutex.",e2);
				}
			} catch(Exception e)
			{
				LOGGER.log(Level.WARNING, "GKW3030: Generic exception while attempting to request mutex.  Retrying...",e);
			}

			try {
				if(LOGGER.isLoggable(Level.FINER))
					LOGGER.log(Level.FINER,"Sleeping for "+MUTEX_RETRY_DELAY+" in "+METHOD_NAME+"()");
				Thread.sleep(MUTEX_RETRY_DELAY);
			} catch (InterruptedException e) {
				//Purposefully Blank.
			}
		}
	}

	/**
	 * Release a mutex lock at the target zNode path
	 * @param path - zNode path of the mutex that you want to remove from Zookeeper
	 */
	private static void releaseMutex(String path)
	{
		final String METHOD_NAME = "releaseMutex";

		// Retries every five seconds until the delete succeeds or the node is absent, so this can
		// block as long as ZooKeeper is unreachable.
		while(true)
		{
			try {
				LOGGER.log(Level.INFO,"GKI3034: Releasing mutex at path: "+path);

				// Splitting "/gatekeeper/applicationMutex" yields "", "gatekeeper" and
				// "applicationMutex", giving the parent "/gatekeeper" and the child
				// "applicationMutex". A top-level path such as "/x" gives the parent "/".
				String[] paths = path.split("/");
				String parentPath = "";
				String childNode = paths[paths.length-1];
				for(int i=0;i<paths.length-1;i++)
				{
					if(!paths[i].equals(""))
						parentPath = parentPath.concat("/"+paths[i]);
				}
				//If we haven't recieved anything except for the /, then we're at the base path
				if(parentPath.equals(""))
					parentPath = "/";

				//Verify a child node exists
				if(zk.getChildren(parentPath, false).contains(childNode))
					zk.delete(path,-1);

				return;
			} catch(KeeperException.ConnectionLossException e) {
				LOGGER.log(Level.WARNING, "GKW3036: ConnectionLossException while attempting to release mutex.  Retrying...");
			} catch(Exception e)
			{
				LOGGER.log(Level.WARNING, "GWK3038: Generic exception while attempting to release mutex.  Retrying...",e);
			}

			try {
				if(LOGGER.isLoggable(Level.FINER))
					LOGGER.log(Level.FINER,"Sleeping for "+MUTEX_RETRY_DELAY+" in "+METHOD_NAME+"()");
				Thread.sleep(MUTEX_RETRY_DELAY);
			} catch (InterruptedException e) {
				//Purposefully Blank.
			}
		}
	}

	/**
	 * Enable or disable a feature for an organization.  If no org specified, then for everyone.
	 * @param orgIds - Array of Organization IDs/Account IDs/Domains
	 * @param featureName - name of feature to update
	 */
	public static boolean updateFeature(Service service, String featureName, boolean enabled, String[] orgIds)
	{
		String dataZnode = service.getDataZnode();
		String enumZnode = service.getEnumZnode();

		JSONObject app;
		Stat stat = new Stat();
		try {
			app = JSONObject.parse(new String(zk.getData(dataZnode, null, stat)));
		} catch (IOException e1) {
			e1.printStackTrace();
			return false;
		} catch(KeeperException e1)
		{
			e1.printStackTrace();
			return false;
		} catch(InterruptedException e1)
		{
			e1.printStackTrace();
			return false;
		}
		JSONArray features = (JSONArray) app.get("features");

		boolean foundFeature = false;
		for(int i=0;i<features.size();i++)
		{
			JSONObject feature = (JSONObject) features.get(i);
			if(feature.get("feature").equals(featureName))
			{
				//Remove old feature
				features.remove(i);
				foundFeature = true;
				if(orgIds != null && orgIds.length > 0) {
					// get orgs array
					JSONArray jsArray = new JSONArray();
					jsArray.addAll(Arrays.asList(orgIds));
					// org
					JSONArray organizations = (JSONArray) feature.get("organizations");
					boolean foundOrgs = false;
					for (int j = 0; j < organizations.size(); j++) {
						JSONObject org = (JSONObject) organizations.get(j);
						// An organization entry matches only when its whole ids list equals the
						// one given; any other list adds a new entry rather than editing one.
						if (org.get("ids").equals(jsArray))
						{
							foundOrgs = true;
							org.put("enabled",enabled);
						}
					}
					if(!foundOrgs) {
						//Otherwise add a new org object
						JSONObject newOrg = new JSONObject();
						newOrg.put("ids", jsArray);
						newOrg.put("enabled", enabled);
						organizations.add(newOrg);
					}

					//Update the orgs section of the feature
					feature.put("organizations", organizations);
				}
				else // enable/disable globally if no orgs specified
					feature.put("default-enabled", enabled);
				features.add(feature);
			}
		}

		if(!foundFeature)
		{
			// Get, add the feature
			JSONObject enumObject;
			try {
				enumObject = JSONObject.parse(new String(zk.getData(enumZnode, null, null)));
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			} catch(KeeperException e)
			{
				e.printStackTrace();
				return false;
			} catch(InterruptedException e)
			{
				e.printStackTrace();
				return false;
			}
			JSONArray enums = (JSONArray) enumObject.get("enums");
			String description = "";
			boolean enumDefault = false;

			for(int i=0;i<enums.size();i++)
			{
				JSONObject tempEnum = (JSONObject) enums.get(i);
				if(tempEnum.get("name").equals(featureName))
				{
					description = (String) tempEnum.get("description");
					if(tempEnum.containsKey("default"))
						enumDefault = (Boolean) tempEnum.get("default");
				}
			}


			JSONObject tempObject = new JSONObject();
			tempObject.put("strategy","DefaultStrategy");
			tempObject.put("feature", featureName);
			tempObject.put("description", description);
			JSONArray organizations = new JSONArray();
			//check for orgs.. if not present then switch the master
			if(orgIds != null && orgIds.length > 0) {
				// A feature first set for specific orgs takes its global default from the enum.
				// That is false when the enum lists no such name, and the description is then
				// empty.
				tempObject.put("default-enabled", enumDefault);

				JSONArray jsArray = new JSONArray();
				jsArray.addAll(Arrays.asList(orgIds));

				// Create a Org object
				JSONObject newOrg = new JSONObject();
				newOrg.put("ids",jsArray);
				newOrg.put("enabled",enabled);

				organizations.add(newOrg);
			}
			else // enable/disable the master
			{
				tempObject.put("default-enabled", enabled);
			}

			tempObject.put("organizations", organizations);
			features.add(tempObject);

		}
		app.put("features",features);
		app.put("author", "Gatekeeper API");
		//increase the version string
		String oldVersion = "0.00";
		if(app.containsKey("version"))
			oldVersion = (String) app.get("version");
		System.out.println(oldVersion);

		// Each update adds 0.001, for example "0.004" becomes "0.005". Rounding to three decimals
		// hides the float error of the addition.
		Float version = Float.parseFloat(oldVersion)+0.001f;
		DecimalFormat df = new DecimalFormat("#0.000");
		String versionString = df.format(version);
		app.put("version",versionString);

		SimpleDateFormat f = new SimpleDateFormat("yyyy-MMM-dd HH:mm:ss");
		// The modified time is always written in UTC, whatever the JVM's default zone.
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		app.put("modified",f.format(new Date()));

		// Set Data to Zookeeper
		try {
			// The write carries the node version read above, so it fails, and false is returned,
			// if another writer changed the node in between.
			zk.setData(dataZnode, app.toString().getBytes(), stat.getVersion());
		} catch (KeeperException e) {
			e.printStackTrace();
			return false;
		}
		catch(InterruptedException e)
		{
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public static void exists(String path, boolean watch, AsyncCallback.StatCallback cb, Object ctx)
	{
		zk.exists(path,watch,cb,ctx);
	}

	public static byte[] getData(String path, boolean watch, Stat stat) throws KeeperException, InterruptedException
	{
		return zk.getData(path,watch,stat);
	}
}
