package com.ibm.lotus.apollo.gatekeeper.feature_items;

/**
 * Gatekeeper Roles Class.
 * 
 */
public class Role extends FeatureItem {

	// NO-OP, just a tag to retrieve the Roles correctly from the features hash map.

}
