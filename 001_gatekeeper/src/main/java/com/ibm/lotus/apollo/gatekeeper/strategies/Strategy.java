package com.ibm.lotus.apollo.gatekeeper.strategies;

import com.ibm.lotus.apollo.gatekeeper.Feature;

import java.util.Collection;

/**
 * Decides how a Feature resolves for a caller. orgId and roles may be null. extraArgs is passed
 * through unparsed, so each implementation defines what it expects there and which arguments it
 * actually consults.
 */
public interface Strategy {
  /**
   * This method is responsible for determining whether a feature is enabled or disabled using the strategy 
   * @param featureObject that is being checked
   * @param orgId being checked. Can be null. 
   * @param roles the user is in. Can be null
   * @param userId the user
   * @param extraArgs passed in by consumer calling the strategy. Strategy implementation is responsible for parsing them
   * @return boolean indicating status of the feature
   */
  public boolean isOn(Feature featureObject, String orgId,Collection<String> roles, String userId,Object[] extraArgs);
  /**
   * This method is responsible for determining the value of a feature using the given rules. 
   * @param featureObject that is being checked
   * @param orgId being checked. Can be null. 
   * @param roles the user is in. Can be null
   * @param userId the user
   * @param extraArgs passed in by consumer calling the strategy. Strategy implementation is responsible for parsing them
   * @return String the feature value. Can be null if there is no value
   */
  public String getValue(Feature featureObject, String orgId,Collection<String> roles, String userId,Object[] extraArgs);
}
