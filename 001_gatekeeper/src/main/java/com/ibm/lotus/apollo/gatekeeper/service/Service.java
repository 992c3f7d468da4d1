package com.ibm.lotus.apollo.gatekeeper.service;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.lotus.apollo.gatekeeper.Feature;
import com.ibm.lotus.apollo.gatekeeper.FeatureEnum;
import com.ibm.lotus.apollo.gatekeeper.Gatekeeper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.Observable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This is a representation of each Service that is tying into Gatekeeper.
 * We can track what features that Service currently has, and retrieve or set each
 * feature's status and/or enumerations.
 * 
 * Feature data is periodically reloaded from a local JSON backup file, and a backup
 * is written whenever a newer version of the features is loaded.
 * 
 * It is also responsible for publishing any new values of these features through Zookeeper.
 */
public class Service extends Observable {

	private ConcurrentHashMap<String,Feature> serviceFeatures; 
	private String serviceName;
	private final String dataZnode;
	private final String enumZnode;
	private FileWatcher fileWatcher;

	private String version = "0.000";

	private static final String CLASS_NAME = Service.class.getName();
	private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);
	
	private static final boolean IS_MULTI_ACTIVE = Utilities.getIsMultiActive();
	private static final String TOPOLOGY_NAME = Utilities.getTopologyName();
	private static final String JSON_FILE_LOCATION = "/tmp/gatekeeper/";

	private static final TimeUnit TIME_UNIT = TimeUnit.SECONDS;
	private static final long STARTING_POINT = 1;
	private static final long TIME_INTERVAL = 60;

	private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

	/**
	 * Instantiates a Service, schedules reloading of its backup JSON file and determines
	 * the ZNode paths associated with this Service.
	 * 
	 * @param serviceName - The name of the new service to instantiate
	 */
	public Service(String serviceName) {

    if (LOGGER.isLoggable(Level.FINER)) {
  		LOGGER.entering(CLASS_NAME, "Service", "Creating Service Name:" + serviceName);
		}

		this.serviceFeatures = new ConcurrentHashMap<String,Feature>(); 
		this.serviceName = serviceName;

    fileWatcher = new FileWatcher(JSON_FILE_LOCATION + this.serviceName + ".json", this);
		scheduler.scheduleAtFixedRate(fileWatcher, STARTING_POINT, TIME_INTERVAL, TIME_UNIT);

		// Determine if we're multi-active, then we need to setup the Z Node paths to include the topology name.
		if (IS_MULTI_ACTIVE) {
			LOGGER.log(Level.INFO, "GKI3000: MultiActive Environment found. Adjusting accordingly.");
			if (TOPOLOGY_NAME == null || TOPOLOGY_NAME.length() == 0) {
				LOGGER.log(Level.SEVERE,"GKE3002: Couldn't retrieve topology name.");
			}
			this.dataZnode = "/" + TOPOLOGY_NAME + "/gatekeeper/"+ serviceName + "/data/value";
			this.enumZnode = "/" + TOPOLOGY_NAME + "/gatekeeper/"+ serviceName + "/enums/value";
		} else {
			this.dataZnode = "/gatekeeper/"+ serviceName + "/data/value";
			this.enumZnode = "/gatekeeper/"+ serviceName + "/enums/value";
		}


		File parent = new File(JSON_FILE_LOCATION + this.serviceName + ".json").getParentFile();
		if(!parent.exists() && !parent.mkdirs()){
			LOGGER.log(Level.SEVERE,"GKE2000: Couldn't create directory for backup JSON files:" + parent);
		}

    if (LOGGER.isLoggable(Level.FINER)) {
  		LOGGER.exiting(CLASS_NAME, "Service", "Done Creating Service Name:" + serviceName);
		}
	}


	/**
	* Receives InputStream pointing to a particular JSON feature structure and, if its version is newer
	* than the current one, stores the features in the appropriate feature classes.
	* features maintains a list of current JSON in all Features of a Service.
	* 
	* @param inputStream - the stream containing all of the feature info in JSON
	* @return Returns a new copy of the ConcurrentHashMap of features
	*/
	protected ConcurrentHashMap<String, Feature> addFeaturesFromInputStream(InputStream inputStream) {

		JSONObject featureList = null;

		try{
			featureList = JSONObject.parse(inputStream);
		} catch (IOException io) {
			LOGGER.log(Level.WARNING,"GKW2002: IOException trying to parse new JSON Data", io);
		} finally {
			try {
				if (inputStream != null) inputStream.close();
			} catch (IOException io) {
				LOGGER.log(Level.WARNING,"GKW2004: Unable to close InputStream after parsing JSON.", io);
			}
		}

		if (featureList != null){
			try {
				String newVersion = (String) featureList.get("version");
				if (Float.parseFloat(this.version) < Float.parseFloat(newVersion)) {
					// The version advances only once its features have loaded.
					ConcurrentHashMap<String, Feature> features = addFeatures(featureList);
					this.version = newVersion;
					LOGGER.log(Level.INFO, "GKI2006: Gatekeeper Loaded version: " + newVersion + " for " + this.serviceName);
					return features;
				} else {
    			if (LOGGER.isLoggable(Level.FINER)) {
						LOGGER.log(Level.FINER, "Gatekeeper Settings version " + newVersion + " is the same or lower than " + this.version);
					}
				}
			} catch (NullPointerException e) {
				LOGGER.log(Level.SEVERE, "GKE2012: Couldn't find version or features in Gatekeeper Settings", e); 
			} catch (NumberFormatException e) {
				LOGGER.log(Level.SEVERE, "GKE2014: Couldn't not parse veresion into Float", e);
			}
		}
		return null;
	}

	/**
	* Receives JSON bytes of a particular JSON feature structure and, if its version is newer
	* than the current one, stores the features in the appropriate feature classes.
	* features maintains a list of current JSON in all Features of a Service.
	* 
	* @param data - the bytes containing all of the feature info in JSON
	* @return Returns a new copy of the ConcurrentHashMap of features
	*/
	protected ConcurrentHashMap<String, Feature> addFeaturesFromInputStream(byte[] data) {

		return addFeaturesFromInputStream(new ByteArrayInputStream(data));
	}

	/**
	* Updates a service's features ConcurrentHashMap to include these new features.
	* @param json - the JSON object holding the features array
	* @return Returns a new copy of the ConcurrentHashMap of features
	*/
	private ConcurrentHashMap<String, Feature> addFeatures(JSONObject json) {

    if (LOGGER.isLoggable(Level.FINER)) {
  		LOGGER.entering(CLASS_NAME, "addFeatures");
		}
	
		ConcurrentHashMap<String, Feature> tempFeaturesMap = new ConcurrentHashMap<String, Feature>();

		JSONArray featuresArray = (JSONArray) json.get("features");

		for (Object item : featuresArray) {
			JSONObject feature = (JSONObject) item;
			String featureName = feature != null ? (String) feature.get("feature") : null;

			if (feature != null && featureName != null) {
    				if (LOGGER.isLoggable(Level.FINER)) {
						LOGGER.log(Level.FINE, this.serviceName + ": Loading Feature:" + featureName + " Feature JSON:" + feature.toString());
					}

				Feature newFeature = new Feature(featureName, feature);
				tempFeaturesMap.put(featureName, newFeature);
			}
		}

		// Never run across null assignment. Set the copy after we finish adding all elements
		// so that others can't get partial copies.
		this.serviceFeatures = tempFeaturesMap;

		// Update all observers that an update has occured and that they should re-sync their feature descriptions.
		Gatekeeper.update();

		// Write a backup to the local box
		saveGatekeeperSettingsBackup(json.toString());

    if (LOGGER.isLoggable(Level.FINER)) {
  		LOGGER.exiting(CLASS_NAME, "addFeatures");
		}

		return tempFeaturesMap;
	}

	// Writes out a JSON string containing the Gatekeeper Settings to the backup JSON file.
	private void saveGatekeeperSettingsBackup(String json) {

    if (LOGGER.isLoggable(Level.FINER)) {
  		LOGGER.entering(CLASS_NAME, "saveGatekeeperSettingsBackup");
		}

		RandomAccessFile backupFile = null;

		// Attempt to overwrite our backup file.
		try {
			backupFile = new RandomAccessFile(JSON_FILE_LOCATION + this.serviceName + ".json", "rw");
			FileChannel channel = backupFile.getChannel();
			FileLock lock = channel.lock();
			backupFile.setLength(0);	// Clear all of the existing contents.
			backupFile.writeBytes(json);

			lock.release();
			channel.close();
			backupFile.close();
		} catch (FileNotFoundException e) {
			LOGGER.log(Level.WARNING,"GKW2008: Couldn't open backup file for writing:" + JSON_FILE_LOCATION + this.serviceName + ".json", e);
		} catch (IOException e) {
			LOGGER.log(Level.WARNING,"GKW2010: IOException during backup file writing or closing", e);
			try {
				// Closing the file also closes its channel and releases the lock.
				if(backupFile!=null)backupFile.close();
			} catch (IOException io) {
				// Nothing more can be done with the file.
			}
		} catch (OverlappingFileLockException e) {
			// This should only happen in the case where this file is currently locked. In this case
			// just give up and move along.
			try {
				if(backupFile!=null)backupFile.close();
			} catch (IOException io) {
				// Another keeper may have a lock open on this resource
				// and we will give up on writing out the data.
			}
		}

    if (LOGGER.isLoggable(Level.FINER)) {
  		LOGGER.exiting(CLASS_NAME, "saveGatekeeperSettingsBackup");
		}

	}

	/**
	* This causes the ZooKeeperImpl to be called to publish the feature to Zookeeper.
	* 
	* @param feature - the Feature to update
	* @param enabled - if the Feature is enabled
	* @param orgIds - a string array of orgIDs the Feature is enabled for
	* @return Returns if the update was successful
	*/
	public boolean updateFeature(FeatureEnum feature, boolean enabled, String[] orgIds) {
		return ZooKeeperImpl.updateFeature(this, feature.name(), enabled, orgIds);
	}

	/**
	* Obtians the Z Node that this Service uses to store its Data Features.
	* @return Returns the path to the Data Z Node
	*/
	public String getDataZnode() {

		return this.dataZnode;
	}

	/**
	* Obtians the topology name for multiActive features if any
	* @return Returns the topology name
	*/
	public String getTopologyName() {

		return TOPOLOGY_NAME;
	}

	/**
	* Obtians the Z Node that this Service uses to store its Enum Features.
	* @return the path to the Enums Z Node
	*/
	public String getEnumZnode() {

		return this.enumZnode;
	}

	/**
	* Obtiains the service name for this Service.
	* @return the name of the service
	*/
	public String getServiceName() {
		return this.serviceName;
	}


	/**
	* Obtiains ConcurrentHashMap of the features for this Service. 
	* 
	* @return Returns a ConcurrentHashMap of the features for this Service.
	*/
	public ConcurrentHashMap<String, Feature> getfeaturesMap() {
		return this.serviceFeatures;
	}

	/**
	* This causes the ZooKeeperImpl to be called to publish the enum values of this Service to Zookeeper.
	* 
	* @param enums - the feature enums to publish
	*/
	public void sendEnums(FeatureEnum[] enums) {
		ZooKeeperImpl.sendEnums(this, enums);
	}
}
