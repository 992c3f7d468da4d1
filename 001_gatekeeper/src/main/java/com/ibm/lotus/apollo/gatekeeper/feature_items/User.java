package com.ibm.lotus.apollo.gatekeeper.feature_items;

/**
 * Gatekeeper Users Class.
 * 
 */
public class User extends FeatureItem {

	// NO-OP, just a tag to retrieve the Users correctly from the features hash map.

}
