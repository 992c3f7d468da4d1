package com.ibm.lotus.apollo.gatekeeper;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.lotus.apollo.gatekeeper.feature_items.FeatureItem;
import com.ibm.lotus.apollo.gatekeeper.feature_items.Organization;
import com.ibm.lotus.apollo.gatekeeper.feature_items.Role;
import com.ibm.lotus.apollo.gatekeeper.feature_items.User;
import com.ibm.lotus.apollo.gatekeeper.strategies.Strategy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Feature Object that stores and retrieves values for a given feature.
 * 
 */   
public class Feature  {
	/**
	 * These keys are read from the feature's JSON config. USERS, ORGS and ROLES are also passed to
	 * iterateObjectArray as the item type, which tells which kind of item to build.
	 */
	protected static final String DEFAULT_ENABLED = "default-enabled";
	protected static final String DEFAULT_VALUE = "default-value";
	protected static final String USERS = "users";
	protected static final String ORGS = "organizations";
	protected static final String ROLES = "roles";
	
	/** Feature name */
	private String name;
	/** Default sets the feature enabled or disabled by default (on or off)*/
	private Boolean isEnabledByDefault;
	/** Users to explicitly enabled or disable Feature*/
	private HashMap<String, User> users;
	/** Organizations to explicitly enabled or disable Feature*/
	private HashMap<String, Organization> organizations;
	/** Roles to explicitly enabled or disable Feature*/
	private HashMap<String, Role> roles;
	/** Strategy that is used to determine if Feature should be enabled or disabled*/
	private Strategy strategy;
	/** Feature description*/
	private String description;
	/** Default value for Feature */
	private String value;
	
	private static final String CLASS_NAME = Feature.class.getName(); 
	private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);
	
	/**
	 * Create a Feature
	 * @param name feature name
	 */
	protected Feature(String name) {
		// Every constructor goes through init, so the three maps exist before parseFeature or any
		// add method runs.
		init(name);
	}
	
	/**
	 * Create a Feature based on a JSON with the name of the Feature
	 * @param name name of feature
	 * @param jsonFeature feature config
	 */
	public Feature (String name, JSONObject jsonFeature) {
		this(name);
		parseFeature(jsonFeature);
	}
	
	/**
	 * Create a Feature with default values.
	 * @param name feature name
	 * @param defaultValue Whether it's enabled or disabled by default
	 * @param description feature description
	 */
	protected Feature (String name, Boolean defaultValue, String description) {
		this(name);
		this.isEnabledByDefault = defaultValue;
		this.description = description;
	}
	
	/**
	 * Constructor init method, initializes premade things. Name, users, organizations, roles
	 * @param featureName Name of the Feature
	 */
	protected void init(String featureName) {
		this.name = featureName;
		this.users = new HashMap<String, User>();
		this.organizations = new HashMap<String, Organization>();
		this.roles = new HashMap<String, Role>();
	}

	/**
	 * Sets the name of the Feature
	 * 
	 * @param name Name of the Feature
	 */
	public void setName(String name)
	{
		this.name = name;
	}
	
	/**
	 * Gets the strategy for the Feature, i.e. what strategy is used to determine if the Feature is enabled
	 * 
	 * @return The strategy object used for this Feature
	 */
	public Strategy getStrategy()
	{
		return this.strategy;
	}
	
	/**
	 * Sets the strategy for the Feature, i.e. what strategy is used to determine if the Feature is enabled
	 * 
	 * @param s Strategy object
	 */
	public void setStrategy(Strategy s)
	{
		this.strategy = s;
	}
	
	/**
	 * Sets whether the Feature by default is enabled or disabled
	 * 
	 * @param jsonFeature JSON representation of the Feature
	 */
	public void setEnabledByDefault(JSONObject jsonFeature) {
		// A missing key stores null rather than false. A value of any other JSON type throws
		// ClassCastException here.
		this.isEnabledByDefault = (Boolean) jsonFeature.get(DEFAULT_ENABLED);
	}
	
	/**
	 * Sets the default value for the Feature
	 * 
	 * @param jsonFeature JSON representation of the Feature
	 */
	public void setDefaultValue(JSONObject jsonFeature) {
		this.value = (String) jsonFeature.get(DEFAULT_VALUE);
	}
	
	/**
	 * Adds a user to Feature and the corresponding status and value to the user
	 * 
	 * @param user User to add to the feature
	 * @return true if User added, false otherwise
	 */
	public boolean addUser(User user) {
		// Only an empty id is rejected. A repeated id replaces the earlier entry, so the last one
		// added wins.
		if (user != null && !"".equals(user.getId())) {
			this.users.put(user.getId(), user);
			return true;
		}
		return false;
	}
	
	/**
	 * Get a User from the Feature, return their status, null if User doesn't exist
	 * 
	 * @param id user id
	 * @return user status, null if user doesn't exist
	 */
	public Boolean getFeatureStatusForUser(String id) {
		User user = this.users.get(id);
		// Null means the feature has no explicit entry for this id, which is distinct from an
		// entry with status false.
		if (user == null) return null;
		return user.getStatus();
	}
	
	/**
	 * Get a User from the Feature, return their value, null if User doesn't exist
	 * 
	 * @param id user id
	 * @return user value, null if user doesn't exist
	 */
	public String getFeatureValueForUser(String id) {
		User user = this.users.get(id);
		if (user == null) return null;
		return user.getValue();
	}
	
	/**
	 * Add organization to Feature
	 * 
	 * @param org Organization to add
	 * @return true if organization added, false otherwise
	 */
	public boolean addOrg(Organization org) {
		if (org != null && !"".equals(org.getId())) {
			this.organizations.put(org.getId(), org);
			return true;
		}
		return false;
	}
	
	/**
	 * Get whether organization status in the Feature. Returns null if ord doesn't exist
	 * 
	 * @param id org id
	 * @return status for an organization
	 */
	public Boolean getFeatureStatusForOrg(String id) {
		Organization org = this.organizations.get(id);
		if (org == null) return null;
		return org.getStatus();
	}
	
	/**
	 * Get an organization value, null if the organization doesn't exist
	 * 
	 * @param id org id
	 * @return gatekeeper value for organization
	 */
	public String getFeatureValueForOrg(String id) {
		Organization org = this.organizations.get(id);
		if (org == null) return null;
		return org.getValue();
	}
	
	/**
	 * Add gatekeeper role to a Feature
	 * 
	 * @param role Role object and it's values
	 * @return true if role added, false otherwise
	 */
	public boolean addRole(Role role) {
		if (role!= null && !"".equals(role.getId())) {
			this.roles.put(role.getId(), role);
			return true;
		}
		return false;
	}
	
	/**
	 * Get whether status is on/off for a role in this Feature. Returns null if role doesn't exist
	 * 
	 * @param id role id
	 * @return status for a role
	 */
	public Boolean getFeatureStatusForRole(String id) {
		Role role = this.roles.get(id);
		if (role == null) return null;
		return role.getStatus();
	}
	
	/**
	 * Get a role value, null if the role doesn't exist
	 * 
	 * @param id role id
	 * @return gatekeeper value for role
	 */
	public String getFeatureValueForRole(String id) {
		Role role = this.roles.get(id);
		if (role == null) return null;
		return role.getValue();
	}

	/**
	 * Parse the initial JSON object and set the data for the Feature object.
	 * 
	 * @param jsonFeature initial JSON to parse
	 */
	public void parseFeature(JSONObject jsonFeature) {		
		// Strategy lookup needs the strategies map that Gatekeeper fills in its static
		// initializer. Item arrays are added as users, then organizations, then roles.
		setEnabledByDefault(jsonFeature);
		getDefaultStrategy(jsonFeature);
		setDefaultValue(jsonFeature);
		addToFeatureMap(getObjectsFromJson(jsonFeature, USERS));
		addToFeatureMap(getObjectsFromJson(jsonFeature, ORGS));
		addToFeatureMap(getObjectsFromJson(jsonFeature, ROLES));
	}
	
	/**
	 * Get default strategy to use for particular feature
	 * @param feature The feature to get strategy for.
	 */
	public void getDefaultStrategy(JSONObject feature) {
		// A missing or empty name falls back to the "DefaultStrategy" key that Gatekeeper
		// registers. An unregistered name makes the map return null, which leaves the feature with
		// no strategy.
		String strat = (String)feature.get("strategy");
		if (strat == null || strat.equals("")) {
			strat = "DefaultStrategy";
		}
		setStrategy(Gatekeeper.getStrategiesMap().get(strat));
	}
	
	/**
	 * Iterate through each object type and add to feature map
	 * 
	 * @param objects users, organizations and roles to add
	 */
	public void addToFeatureMap(ArrayList<FeatureItem> objects) {
		if (objects != null) {
			for (int i =0; i < objects.size(); i++) {
				Object obj = objects.get(i);
				
				// Items are routed by runtime type. Any FeatureItem that is not a User,
				// Organization or Role is skipped without notice.
				if (obj instanceof User)
					this.addUser((User)obj);
				else if (obj instanceof Organization)
					this.addOrg((Organization)obj);
				else if (obj instanceof Role)
					this.addRole((Role)obj);
			}
		}
	}
	
	/**
	 * Extract object values and put them into ArrayList<FeatureItem>  objects
	 * 
	 * @param jsonFeature JSON representation of the Feature
	 * @param featureItemType users, organizations, or roles
	 * @return the extracted items, empty if there are none
	 */
	public ArrayList<FeatureItem>  getObjectsFromJson(JSONObject jsonFeature, String featureItemType) {
		ArrayList<FeatureItem>  objects = new ArrayList<FeatureItem>();
		
		// A missing key yields an empty list, never null, so callers need no null check.
		JSONArray allItems = (JSONArray) jsonFeature.get(featureItemType);

		if (allItems != null) 
			objects.addAll(iterateObjectArray(allItems, featureItemType));
		return objects;
	}

	/**
	 * Iterate through JSON object array and return an ArrayList of either User, Organization, or Role
	 * 
	 * @param objectArray JSON array of item groups
	 * @param featureItemType users, organizations, or roles
	 * @return one item per id found in the array
	 */
	public ArrayList<FeatureItem> iterateObjectArray(JSONArray objectArray, String featureItemType) {
		ArrayList<FeatureItem> objects = new ArrayList<FeatureItem>();
		
		// Each entry is expected to look like {"enabled": true, "value": "x", "ids": ["a", "b"]}.
		// Under "users" that entry yields two User items, both with status true and value "x". The
		// enabled flag and value are shared by every id in the entry.
		for (int i = 0; i < objectArray.size(); i++) {			
			JSONObject object = (JSONObject)objectArray.get(i);
			
			Boolean status = (Boolean) object.get("enabled");
			String value = (String) object.get("value");
	        JSONArray list = (JSONArray) object.get("ids");
	        if (list != null){
	        	for (Object obj : list) {
	        		// Ids are stored via toString, so a numeric id 42 becomes "42". Null ids and
	        		// empty ids are dropped.
	        		if (obj != null && !"".equals(obj.toString())) {
	        			FeatureItem item = null;
	        			if (USERS.equals(featureItemType)) {
	        				item = new User();
	        			} else if (ORGS.equals(featureItemType)) {
	        				item = new Organization();
	        			} else if (ROLES.equals(featureItemType)) {
	        				item = new Role();
	        			}
	        			// An unrecognised item type produces no items at all rather than failing.
	        			if (item != null) {
    	    				item.setId(obj.toString());
    	    				item.setStatus(status);
    	    				item.setValue(value);
    	    				objects.add(item);
	        			}
	        		}
	        	}
	        }
		}//for			
		return objects;
	}//iterateObjectArray

	/**
	 * The hash uses only name, organizations and users. equals compares those fields plus roles
	 * and isEnabledByDefault, so objects that are equal still hash alike.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result
				+ ((organizations == null) ? 0 : organizations.hashCode());
		result = prime * result + ((users == null) ? 0 : users.hashCode());
		return result;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Feature other = (Feature) obj;
		if (isEnabledByDefault != other.isEnabledByDefault)
			return false;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		if (roles == null) {
			if (other.roles != null)
				return false;
		} else if (!roles.equals(other.roles))
			return false;
		if (organizations == null) {
			if (other.organizations != null)
				return false;
		} else if (!organizations.equals(other.organizations))
			return false;
		if (users == null) {
			if (other.users != null)
				return false;
		} else if (!users.equals(other.users))
			return false;
		return true;
	}

	@Override
	public String toString() {
		// The output leaves out roles, strategy, description and value.
		return "Feature [name=" + name + ", isEnabledByDefault="
				+ isEnabledByDefault + ", users=" + users + ", organizations="
				+ organizations + "]";
	}

	/**
	 * Get the Feature description
	 * @return the Feature description
	 */
	public String getDescription() {
		return this.description;
	}
	
	/**
	 * Get the Feature default value
	 * @return the Feature default value
	 */
	public String getDefaultValue() {
		return this.value;
	}
	
	/**
	 * Gets the value for this Feature. The actual value returned will depend on the strategy used and also the incoming parameters
	 * @param orgId organization id from multi-tenancy
	 * @param roles roles associated with request
	 * @param userId user id for request
	 * @param extraArgs extra arguments for strategies to make use of
	 * @return current value of the feature
	 */
	public String getValue(String orgId, Collection<String> roles, String userId, Object[] extraArgs) {
		// As in isEnabled, a null strategy falls back to the JSON default.
		if (this.strategy == null) {
			LOGGER.log(Level.SEVERE, "No strategy for: " + name);
			return this.value;
		}
		return strategy.getValue(this, orgId, roles, userId, extraArgs);
	}
	
	/**
	 * Whether the feature is enabled or disabled.
	 * @param orgId organization id from multi-tenancy
	 * @param roles roles associated with request
	 * @param userId user id for request
	 * @param extraArgs extra arguments for strategies to make use of
	 * @return True if feature is enabled, false otherwise
	 */
	public boolean isEnabled(String orgId, Collection<String> roles, String userId, Object[] extraArgs) {
		boolean enabled = false;
		// The strategy is null when the configured strategy name was not registered in
		// Gatekeeper's strategies map. In that case the JSON default is used (off when it has
		// none), and the SEVERE message is logged on every call.
		if (this.strategy == null) {
			LOGGER.log(Level.SEVERE, "No strategy for: " + name);
			enabled = isEnabledByDefault != null && isEnabledByDefault;
		} else
			enabled = this.strategy.isOn(this, orgId, roles, userId, extraArgs);
		
		return enabled;
	}
	
	/**
	 * Get Feature name
	 * @return Feature name
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * Get whether the feature is enabled by default or not
	 * @return true if feature is enabled by default false otherwise
	 */
	public Boolean isEnabledByDefault() {
		return this.isEnabledByDefault;
	}
}//Feature
