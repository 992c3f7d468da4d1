/*
 * Built-in feature constants that Gatekeeper's static initializer passes to initialize under the
 * service name "Gatekeeper"; each holds a description, a default-enabled flag and a global flag,
 * all fixed at construction.
 */
package com.ibm.lotus.apollo.gatekeeper;

/**
 * FeatureEnum's name() is supplied by Enum itself, so it returns the constant's declared name.
 */
public enum GatekeeperEnums implements FeatureEnum {
	TEST_ENUM1("This is a test enum, default false, global false", false, false),
	TEST_ENUM2("This is a test enum, default false, global true", false, true),
	TEST_ENUM3("This is a test enum, default true, global false", true, false),
	TEST_ENUM4("This is a test enum, default true, global true", true, true), 
	GATEKEEPER_ALLOW_USERS("Allows users enable features at a user level. Maximum 50", false, true),
	GATEKEEPER_RESTAPI_GET("Allows users to use a rest API to GET Feature enablement", false, false),
	GATEKEEPER_RESTAPI_SET("Allows users to use a rest API to SET Feature enablement", false, false);
		
    private String description;
    private boolean defaultEnabled;
    private boolean isGlobal;


    GatekeeperEnums(String description, boolean defaultEnabled, boolean isGlobal) {
        this.description = description;
        this.defaultEnabled = defaultEnabled;
        this.isGlobal = isGlobal;
    }
    
    @Override
    public String getDescription() {
        return description;
    }
    
    @Override
    public boolean isEnabled()
    {
    	// Gatekeeper.isFeatureEnabled falls back to this only when its features map has no Feature
    	// under this constant's name(); otherwise the loaded Feature decides.
    	return defaultEnabled;
    }

    @Override
    public boolean isGlobal() {
        return this.isGlobal;
    }
}
