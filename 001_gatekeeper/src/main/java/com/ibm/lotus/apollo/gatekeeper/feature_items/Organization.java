package com.ibm.lotus.apollo.gatekeeper.feature_items;

/**
 * Gatekeeper Organizations Class.
 * 
 */
public class Organization extends FeatureItem {
	// NO-OP, just a tag to retrieve the Organizations correctly from the features hash map.
}
