/*
 * Decides whether a feature is on by checking rules in a fixed order: a rule for the org, then
 * rules for the user's roles, then a rule for the user, then the feature's global default. The
 * first level that holds a non-null answer decides, so a rule at an earlier level hides every
 * later one. Value lookups check only the org rule and the default. The extraArgs parameter is not
 * read by either method.
 */
package com.ibm.lotus.apollo.gatekeeper.strategies;

import com.ibm.lotus.apollo.gatekeeper.Feature;
import com.ibm.lotus.apollo.gatekeeper.Gatekeeper;
import com.ibm.lotus.apollo.gatekeeper.GatekeeperEnums;

import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DefaultStrategy implements Strategy {
  final private static String CLASS_NAME = DefaultStrategy.class.getName();
  final private static Logger LOGGER = Logger.getLogger(CLASS_NAME);

  @Override
  public boolean isOn(Feature featureObject, String orgId, Collection<String> roles, String userId,Object[] extraArgs) {
    
    if (LOGGER.isLoggable(Level.FINER)) {
      LOGGER.entering(CLASS_NAME,"isOn","Feature:"+featureObject.getName()+"OrgId:"+orgId);
    }

    // A null or empty orgId skips the org lookup, and a null status means the org has no rule, so
    // control falls through to roles.
    if (orgId !=null && !("".equals(orgId))){
      Boolean featureStatus = featureObject.getFeatureStatusForOrg(orgId);
      if (featureStatus != null){
        if (LOGGER.isLoggable(Level.FINER)) {
          LOGGER.exiting(CLASS_NAME,"isOn", orgId+ " Org Rule found, Returning:"+featureStatus);
        }
        return featureStatus;
      }
    }
    
    if (roles != null && !(roles.isEmpty())){
      Boolean foundRole = false;
      Boolean featureStatus = false;
      // Any role that maps to true wins, and later roles never reset it. For example, roles
      // [a=false, b=true] give true, while [a=false, c=no rule] give false. Once any role has a
      // rule, the user rule and the default are never consulted.
      for (String role : roles) {
        Boolean tempStatus = featureObject.getFeatureStatusForRole(role);
        if (tempStatus != null){
          foundRole = true;
          if (featureStatus == false) {
            //If role is false and temp status is true, we should set feature to true. 
            //Once we find true, we don't reset to false. i.e. return true if any of the
            //user's roles gave the user rights
            featureStatus = tempStatus;
          }          
        }
      }
      if (foundRole){
        if (LOGGER.isLoggable(Level.FINER)) {
          LOGGER.exiting(CLASS_NAME,"isOn", "Role rule found, Returning:"+featureStatus);
        }
        return featureStatus;
      }
    }

    if (userId != null && !("".equals(userId))){
      // User rules count only while the allow-users gate feature is itself on; otherwise they are
      // ignored even if set.
      if (Gatekeeper.isFeatureEnabled(GatekeeperEnums.GATEKEEPER_ALLOW_USERS, null, null, null, null)){
        Boolean featureStatus = featureObject.getFeatureStatusForUser(userId);
        if (featureStatus != null){
          if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.exiting(CLASS_NAME,"isOn", userId+ " User rule found, Returning:"+featureStatus);
          }
          return featureStatus;
        }
      }
    }

    Boolean featureDefault = featureObject.isEnabledByDefault();
    // With no global default, the feature is treated as off.
    if (featureDefault == null){
      if (LOGGER.isLoggable(Level.FINER)) {
        LOGGER.exiting(CLASS_NAME,"isOn", "no Global Default found, Returning: false");
      }
      return false;
    } else {
      if (LOGGER.isLoggable(Level.FINER)) {
        LOGGER.exiting(CLASS_NAME,"isOn", "Global Default, Returning:"+featureDefault);
      }
      return featureDefault;
    }

  }

  @Override
  public String getValue(Feature featureObject, String orgId, Collection<String> roles, String userId,Object[] extraArgs) {
    
    if (orgId !=null && !("".equals(orgId))){
      String featureValue = featureObject.getFeatureValueForOrg(orgId);
      if (featureValue != null){
        return featureValue;
      }
    }
    
    // Roles and userId play no part in values; with neither an org value nor a default, the result
    // is the empty string.
    String featureDefault = featureObject.getDefaultValue();
    if(featureDefault == null){
      return "";
    } else {
      return featureDefault;
    }
  }

}
