package com.ibm.lotus.apollo.gatekeeper;

/**
 * Interface used to create Enums with default properties 
 * 
 *
 */
public interface FeatureEnum {
	
	/**
	 * Example:
	 * 
	 * <code>
	 * public String getDescription()
	 * {
	 * ...    
	 *   return description;
	 * }
	 * </code>
	 * 
	 * @return enum description
	 */
    String getDescription();


    /**
     * Example:
     * 
     * <code>
     * public boolean isEnabled()
     * {
	 * ...    
     *   return defaultEnabled;
     * }
     * </code>
     * 
     * @return whether enum is enabled by default
     */
    boolean isEnabled();
    
    /**
     * Example:
     * 
     * <code>
     * public String name()
     * {
	 * ...    
     *   return name();
     * }
     * </code>
     * 
     * @return enum name
     */
    String name();
    
    /**
     * @return whether the feature is global
     */
    boolean isGlobal();
}
