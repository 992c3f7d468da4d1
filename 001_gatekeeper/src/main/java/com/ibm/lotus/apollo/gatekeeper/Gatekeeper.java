package com.ibm.lotus.apollo.gatekeeper;

import com.ibm.lotus.apollo.gatekeeper.service.Service;
import com.ibm.lotus.apollo.gatekeeper.service.ZooKeeperImpl;
import com.ibm.lotus.apollo.gatekeeper.strategies.DefaultStrategy;
import com.ibm.lotus.apollo.gatekeeper.strategies.Strategy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Static registry of services, strategies and the merged feature map. All state is shared across
 * the whole class loader.
 */
public class Gatekeeper {
	
	/** Contains the map of Features, Feature name is the key, value is the Feature object*/
	private static volatile ConcurrentHashMap<String, Feature> featuresMap;
	/** Contains the map of registered strategies, Strategy name is the key, value is the Strategy object*/
	private static ConcurrentHashMap<String, Strategy> strategiesMap;

	/** Registered services, service name is the key, value is the Service object*/
	private static ConcurrentHashMap<String, Service> services;
	
	private static final String CLASS_NAME = Gatekeeper.class.getName(); 
	private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);
	
	static {
		
		/** Contains the map of Features, Feature name is the key, value is the Feature object*/
		featuresMap = new ConcurrentHashMap<String, Feature>();

		/** Contains the map of registered strategies, Strategy name is the key, value is the Strategy object*/
		strategiesMap = new ConcurrentHashMap<String, Strategy>();
		services = new ConcurrentHashMap<String, Service>();
		
		// Feature.getDefaultStrategy falls back to this key, so it must be registered before any
		// feature is parsed.
		strategiesMap.put("DefaultStrategy", new DefaultStrategy());
		
		List<Object> enumObjects = new ArrayList<Object>(); 
		enumObjects.addAll(Arrays.asList(GatekeeperEnums.values()));
		// Registers this library's own enums under the service name "Gatekeeper" when the class
		// loads.
		initialize("Gatekeeper", enumObjects);
		
	}
	
	/**
	 * Takes list of objects and creates FeatureEnums array from it, any object that isn't a FeatureEnum is ignored
	 * @param input objects that can be converted to FeatureEnum
	 * @return FeatureEnum array
	 */
	private static FeatureEnum[] convert(List<Object> input) {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASS_NAME, "convert", "Input list size: " + input.size());
		}
		List<FeatureEnum> out = new ArrayList<FeatureEnum>();
		if (input != null && !input.isEmpty()) {
			for (Object item : input) {
				if (item instanceof FeatureEnum) {
					out.add((FeatureEnum)item);
					if (LOGGER.isLoggable(Level.FINER)) {
						LOGGER.log(Level.FINER, "Adding Enum:" + ((FeatureEnum)item).name());
					}
				}
			}
		}
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASS_NAME, "convert", "Output list size: " + out.size());
		}
		// Returns an empty array when no element is a FeatureEnum. Other objects are dropped
		// without logging.
		return out.toArray(new FeatureEnum[out.size()]);
	}
	
	/**
	 * Initialize the application with an enum list
	 * @param serviceName Name of the service
	 * @param input list of FeatureEnum objects
	 * @return FeatureEnum array ready to use
	 */
	public synchronized static FeatureEnum[] initialize(String serviceName, List<Object> input) {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASS_NAME, "initialize", "Service: " + serviceName + " Enum input List Size:" + input.size());
		}
		// Creates the service if it does not exist yet, so newService is non-null below.
		initialize(serviceName);
		Service newService = services.get(serviceName);
		FeatureEnum[] enums = null;
		if (input != null && !input.isEmpty()) {
			enums = convert(input);
			if (enums.length == 0) {
				LOGGER.log(Level.SEVERE, "GKE1000: Couldn't convert any enums to FeatureEnum");
			} else {
				newService.sendEnums(enums);
			}
		} else {
			LOGGER.log(Level.SEVERE, "GKE1002: Enum List sent to initialize is empty");
		}
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASS_NAME, "initialize", "Service: " + serviceName + " Enum output List Size:" + (enums == null ? 0 : enums.length));
		}
		
		// Returns null for an empty input list, and an empty array when nothing converted. In both
		// cases no enums are sent.
		return enums;
	}
	
	/**
	 * Initialize application with no enums
	 * @param serviceName Name of the service
	 */
	public static synchronized void initialize(String serviceName) {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASS_NAME, "initialize", "Service: " + serviceName + ". No Enums");
		}
		Service newService = null;
		// Guarded by the synchronized method, so each service name is created and starts ZooKeeper
		// monitoring only once. Later calls reuse the existing service.
		if (!services.containsKey(serviceName)) {
			if (LOGGER.isLoggable(Level.FINER)) {
				LOGGER.log(Level.FINER, "Creating new service: " + serviceName);
			}
			newService = new Service(serviceName);
			services.put(serviceName, newService);
			ZooKeeperImpl.startMonitoring(newService);
		} else {
			if (LOGGER.isLoggable(Level.FINER)) {
				LOGGER.log(Level.FINER, "Using existing service: " + serviceName);
			}
		}
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASS_NAME, "initialize", "Service: " + serviceName + ". No Enums");
		}
	}
	
	/**
	 * Replaces any existing entry for the name and does not start monitoring.
	 */
	protected static void initialize(String serviceName, Service s) {
		services.put(serviceName, s);
	}	
	
	/**
	 * Gets the feature map contains all the current Features and their data
	 * @return feature map, name as key, Feature object as value
	 */
	protected static Map<String, Feature> getFeaturesMap() {
		return featuresMap;
	}
	
	/**
	 * Get the map that contains the string used by Gatekeeper/ZooKeeper and the Strategy object that is used to evaluate a particular
	 * Feature
	 * @return strategies map
	 */
	public static Map<String, Strategy> getStrategiesMap() {
		return strategiesMap;
	}
	
	public static boolean setFeatureEnabled(String application, FeatureEnum feature, boolean enabled, String[] orgIds) {
		// The application must have been initialized first. Otherwise services.get returns null
		// and this call throws.
		return services.get(application).updateFeature(feature, enabled, orgIds);
	}
	
	/**
	 * Checks if feature is enabled
	 * 
	 * @param feature Enum for Feature
	 * @param orgId Id of organization to be checked
	 * @return true if enabled, false otherwise
	 */
	public static boolean isFeatureEnabled(FeatureEnum feature, String orgId, Collection<String> roles, String userId, Object[] extraArgs) {
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASS_NAME, "isFeatureEnabled", "Feature: " + feature.name() + " orgId: " + orgId);
		}
		// Features are keyed by enum name. With no config loaded, the enum's compiled default is
		// used.
		Feature featureObject = Gatekeeper.getFeaturesMap().get(feature.name());
		boolean result = false;
		if (featureObject == null) {
			if (LOGGER.isLoggable(Level.FINER)) {
				LOGGER.log(Level.FINER, "Using " + feature.name() + " enum default value");
			}
			result = feature.isEnabled();
		} else {
			if (LOGGER.isLoggable(Level.FINER)) {
				LOGGER.log(Level.FINER, "Found Gatekeeper Settings for " + feature.name());
			}
			result = featureObject.isEnabled(orgId, roles, userId, extraArgs);
		}
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASS_NAME, "isFeatureEnabled", "Feature: " + feature.name() + " orgId: " + orgId + " result:" + result);
		}
		return result;
	}
	
	/**
	 * Rebuilds the Feature map from the features of all registered services
	 */
	public static synchronized void update() {
		// Builds a fresh map and swaps it in whole, so readers see either the old set of features
		// or the new one. Updates run one at a time, so the map published last is built from every
		// service's latest features. When two services define the same feature name, whichever is
		// visited later wins, and ConcurrentHashMap gives no iteration order.
		ConcurrentHashMap<String, Feature> tempFeatures = new ConcurrentHashMap<String, Feature>();
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.entering(CLASS_NAME, "update");
		}
		for (Service tempService : services.values()) {
			if (LOGGER.isLoggable(Level.FINER)) {
				LOGGER.log(Level.FINER, "Updating service:" + tempService.getServiceName());
			}
			tempFeatures.putAll(tempService.getfeaturesMap());
		}
		featuresMap = tempFeatures;
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.exiting(CLASS_NAME, "update");
		}
	}
	
}//Gatekeeper
