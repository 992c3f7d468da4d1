package com.ibm.lotus.lotuslive.connections.waltz;

import com.ibm.bss.json.JSONException;
import com.ibm.bss.json.JSONObject;
import com.ibm.bss.json.factory.JSONFactory;
import com.ibm.bss.shim.BssCoordinator;
import com.ibm.bss.shim.BssFactory;
import com.ibm.bss.shim.CustomerService;
import com.ibm.bss.shim.SubscriberService;
import com.ibm.bss.shim.dto.EntityId;
import com.ibm.bss.shim.dto.member.Customer;
import com.ibm.bss.shim.dto.member.CustomerAccount;
import com.ibm.bss.shim.dto.member.GuestInvitation;
import com.ibm.bss.shim.dto.member.Subscriber;
import com.ibm.bss.shim.exceptions.BssCallException;
import com.ibm.config.shared.SharedSettings;
import com.ibm.connections.directory.services.DSProvider;
import com.ibm.connections.directory.services.cache.impl.CacheOrganizationByID;
import com.ibm.connections.directory.services.data.DSConstants;
import com.ibm.connections.directory.services.data.DSGroupEntityCollection;
import com.ibm.connections.directory.services.data.DSObject;
import com.ibm.connections.directory.services.data.DSXObject;
import com.ibm.connections.directory.services.exception.DSException;
import com.ibm.connections.directory.services.provider.LDAPServiceProvider;
import com.ibm.connections.directory.services.util.DSXObjectHandler;
import com.ibm.lotus.lotuslive.communities.utilities.http.ConnectionsHttpRequest;
import com.ibm.lotus.lotuslive.connections.data.MemberProfile;
import com.ibm.lotus.lotuslive.connections.waltz.constants.WaltzConstants;

import filters.auth.AuthHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpException;
import org.apache.http.message.BasicNameValuePair;
import org.xml.sax.SAXException;

/**
 * Directory provider that answers organization and guest questions through the commons directory
 * HTTP services and BSS, and delegates everything else to LDAPServiceProvider.
 */
public class LDAPServiceProviderBSSEx extends LDAPServiceProvider implements DSProvider {
	private static final Logger log = Logger.getLogger(LDAPServiceProviderBSSEx.class.getName());

	/**
	 * A shared singleton, so orgs cached here are visible to every instance of this provider.
	 */
	protected static final CacheOrganizationByID _waltzCache = CacheOrganizationByID.getInstance();

	/**
	 * Used to check if there is a connection between the two provided person
	 * <p>
	 * All of this logic fails if we try to check a code and app connection, it's assumed only a person to person connection is relevant
	 * <p>
	 * The source and target are both assumed to be people
	 * <p>
	 * The lookup itself is done by the contacts isConnected service; a connection exists if the returned feed holds at least one entry.
	 * @param source The person who might be connected to the target
	 * @param target The person who might be connected to the source
	 * @return true if they are connected, otherwise false
	 * @throws DSException
	 */
	public boolean hasSocialConnection(DSObject source, DSObject target) throws DSException {

		if (log.isLoggable(Level.FINE)) {
			log.fine("WALTZ-BSS: hasSocialConnection() source = " + source + " target = " + target);
			log.fine("WALTZ-BSS: LET'S DUMP ENTIRE CODE STACK TO FIGURE OUT WHICH APP IS DOING SO...");
			for (StackTraceElement ste : Thread.currentThread().getStackTrace()) {
				log.fine("WALTZ: CALL STACK - " + ste);
			}
		}
		DSXObject dsxObject = null;
		DSObject connection = null;
		InputStream is = null;

		// The service base comes from the "php_be" server setting.
		String isConnectedURL = SharedSettings.getInstance().getServer("php_be") +
										"/contacts/service/isConnected";

		HashMap<String, String> urlParams = new HashMap<String, String>();
		urlParams.put("sourceId", source.get_id());
		urlParams.put("targetId", target.get_id());
		// Without a signed-in subscriber, the request carries the shared s2stoken; with one, the
		// token is left out. The same rule applies to every service call in this class.
		if (StringUtils.isEmpty(AuthHelper.getSubscriberId())) {
			urlParams.put("s2stoken", SharedSettings.getInstance().getProperty("s2stoken"));
		}

		ConnectionsHttpRequest ahr = new ConnectionsHttpRequest(isConnectedURL, urlParams, 0);

		try {
			ahr.execute();
			is = ahr.getResponseAsStream();
			dsxObject = parseFeedData(is);

			// Only the first feed entry is checked. A null result or an empty feed means not
			// connected.
			if(null != dsxObject && dsxObject.get_dsxObjectList().size()>0) {
				connection = (DSObject) dsxObject.get_dsxObjectList().get(0);
			}

			if (null != connection) {
				if (log.isLoggable(Level.FINE)) {
					log.fine("hasSocialConnection: returning true");
				}
				return true;
			} else {
				if (log.isLoggable(Level.FINE)) {
					log.fine("hasSocialConnection: returning false");
				}
				return false;
			}

		} catch (Exception e) {
			DSException de =  new DSException("Exception " + e.getMessage());
			log.severe(de.getMessage());
			log.severe("[Failure details]" + e);
				throw de;
		}finally {
				try {
					if(is!=null) {
						is.close();
					}
				} catch (IOException fioe) {
					log.severe("Problem closing the stream" + fioe.getMessage());
				}
		}
	}


	/**
	* <p>
	* This fetches the Organization by its ID
	* <p>
	* If the provided ID is "a" we assume that it was some code which bss won't recognize and doesn't have to keep track of
	* A "0" is used by the code as a place holder for 'no org' (or the guest org).  If found we say that no org exists
	* Otherwise it composes the known information into a DSObject
	* Finally it returns a valid organization or null if no org is found
	* @param id The ID of the org to be found
	* @return the organization object or null if no org was found
	* @throws DSException
	*/
	public DSObject findOrganizationByID(String id) throws DSException {

		if (log.isLoggable(Level.FINE)) {
			log.fine("/**--WALTZ-BSS:----------------**/ ");
			log.fine("/**----findOrganizationByID----**/ {} " + id);
			log.fine("/**----------------------------**/ ");
		}

		if (log.isLoggable(Level.FINE)) {
			log.fine("WALTZ-BSS: Looking for Organization object in Waltz Cache: ");
		}

		// A null id throws NullPointerException here. "a" returns null before the cache or any
		// service is consulted.
		if (id.compareTo("a") == 0) {
			if (log.isLoggable(Level.FINE)) {
				log.fine("WALTZ-BSS: THIS IS A TERRIBLE HACKING!");
				log.fine("WALTZ-BSS: DO NOT ASSUME ORG ID = 'a'!");
				log.fine("WALTZ-BSS: LET'S DUMP ENTIRE CODE STACK TO FIGURE OUT WHICH APP IS DOING SO...");
				for (StackTraceElement ste : Thread.currentThread().getStackTrace()) {
					log.fine("WALTZ: CALL STACK - " + ste);
				}

			}
			return null;
		}

		// Look in the OrgByIDCache before we make the call out to BSS
		DSObject dsOrgObj = _waltzCache.get(id);
		if (dsOrgObj != null) {
			if (log.isLoggable(Level.FINE)) {
				log.fine("WALTZ-BSS: Got DSObject from cache for org = "+id+" vendor = "+dsOrgObj.getExtValue(WaltzConstants.VENDOR_ORG_ID));
			}
			return dsOrgObj;
		}

		if (log.isLoggable(Level.FINE)) {
			log.fine("WALTZ-BSS: Organizaion object not foun in Waltz Cache: ");
			log.fine("WALTZ-BSS: Looking for Organization object in BSS: ");
		}

		// Searching by "orgId" is what makes searchGroupEntities also fill in ibm-vendorid.
		DSObject dsObj = searchGroupEntities(id, WaltzConstants.ORG_ID);
		if (dsObj != null) {
			// The id compared here already carries the "org" prefix when that setting is on, so a
			// returned orgId of "0" becomes "org0" and matches getOrgPattern(). The no-org result
			// is never cached, so each such lookup calls the service again.
			if (dsObj.get_id().equalsIgnoreCase(getOrgPattern())) {
				//this case is related to noOrg. this magic number is the string "0" or "org0"
				if (log.isLoggable(Level.FINE)) {
					log.fine("WALTZ-BSS: [company Id = 0] - returning null");
					log.fine("WALTZ-BSS: THIS IS ANOTHER HACKING!");
					log.fine("WALTZ-BSS: WHY ORG ID = '0' IS USED FOR GUEST?");
					log.fine("WALTZ-BSS: LET'S DUMP ENTIRE CODE STACK TO FIGURE OUT WHICH APP IS DOING SO...");
					for (StackTraceElement ste : Thread.currentThread().getStackTrace()) {
						log.fine("WALTZ: CALL STACK - " + ste);
					}
				}
				return null;
			}
			// Only real orgs found by orgId reach the cache, so a cache hit always carries the
			// vendor value that searchGroupEntities set.
			_waltzCache.put(dsObj);
			return dsObj;
		}
		if (log.isLoggable(Level.FINE)) {
			log.fine("WALTZ-BSS: [No Matching Entry Found] returning null");
		}
		return null;
	}


	/**
	* It checks if the provided extId is of an organization object type
	* If it is of an organization type we make a query for it via the callout to commonsdir
	* @param extId the id to find
	* @param role
	* @param communityType
	* @return
	* @throws DSException
	*/
	@Override
	public DSGroupEntityCollection searchGroupEntitiesByMemberId(String extId, int role, int communityType) throws DSException {

		if (log.isLoggable(Level.FINE)) {
			log.fine("WALTZ-BSS: searchGroupEntitiesByMemberId():  extId = "+extId+", role = "+role+" , communityType = "+communityType);
			log.fine("WALTZ-BSS: LET'S DUMP ENTIRE CODE STACK TO FIGURE OUT WHICH APP IS DOING SO...");
			for (StackTraceElement ste : Thread.currentThread().getStackTrace()) {
				log.fine("WALTZ: CALL STACK - " + ste);
			}
		}

		// This flag is only logged; the branch below repeats the check.
		boolean isOrganization = DSObject.ObjectType.isOrganizationObject(communityType);
		if (log.isLoggable(Level.FINE)) {
			log.fine("Is this communityType an organization object: {} " + isOrganization);
		}
		DSGroupEntityCollection dsGroupEntityCollection1 = new DSGroupEntityCollection();
		DSGroupEntityCollection dsGroupEntityCollection2;

		//If we request organization explicitly
		if (DSObject.ObjectType.isOrganizationObject(communityType)) {
			// With type "id", extId is looked up as a user id, and the result is that member's
			// organization.
			DSObject dsObj = searchGroupEntities(extId, WaltzConstants.USER_ID);
			DSObject[] dsOrgs = null;
			if (dsObj != null) {
				if (log.isLoggable(Level.FINE)) {
						log.fine("[Groups Found] adding to collection");
				}
				//check to see if the company Id is 0.
				//If sames return empty collection.If not processed grpList
				if(dsObj.get_id().equalsIgnoreCase(getOrgPattern())){
					if (log.isLoggable(Level.FINE)) {
						log.fine("company Id = 0 - returning null");
					}
				} else {
					if (log.isLoggable(Level.FINE)) {
						log.fine("DS Object for ORG: {} "+ dsObj);
						log.fine("Adding DSObject to dsGroupEntityCollection1");
					}
					//If we find the org then we add to the collection
					dsOrgs = new DSObject[] { dsObj };
					// Orgs are added under role 2 whatever role was requested.
					dsGroupEntityCollection1.addGroupEntitiesByRole(2, dsOrgs);

				}
			} else {
				if (log.isLoggable(Level.FINE)) {
		      		log.fine("Got back null DSObject from searchGroupEntities");
				}
			}
		//The organization was handled above, so strip it from the type mask before asking the parent provider
		communityType &= ~8;
		}

		// The parent provider is always called, even when only organizations were requested.
		dsGroupEntityCollection2 = super.searchGroupEntitiesByMemberId(extId, role, communityType);

		//join the organization results with the parent provider's results
		return DSGroupEntityCollection.join(new DSGroupEntityCollection[] { dsGroupEntityCollection1, dsGroupEntityCollection2 });
	}


	/**
	 * Creates a DSObject from info in a MemberProfile
	 * @param memberProfile The profile whose information is copied into the DSObject
	 * @return dsObject The filled DSObject
	 */
	private DSObject setDSObject (MemberProfile memberProfile) {
		if (log.isLoggable(Level.FINE)) {
			log.fine("WALTZ-BSS: setDSObject():  memberProfile = "+memberProfile);
			log.fine("WALTZ-BSS: LET'S DUMP ENTIRE CODE STACK TO FIGURE OUT WHICH APP IS DOING SO...");
			for (StackTraceElement ste : Thread.currentThread().getStackTrace()) {
				log.fine("WALTZ: CALL STACK - " + ste);
			}
		}

		// Only id, email, name, login names and the org id are copied. The locale set on the
		// profile is dropped.
		DSObject dsObject = new DSObject();
		dsObject.set_id(memberProfile.getDirectoryUuid());
		dsObject.set_email(memberProfile.getEmail());
		dsObject.set_name(memberProfile.getDisplayName());
		dsObject.set_login(memberProfile.getLoginNames());
		dsObject.setExtValue(DSConstants.ATTRIBUTE_TYPE_IBM_LIVE_ORG_ID,memberProfile.getOrgId());
		return dsObject;

	}


	/**
	 * Searches for all the members associated with a Group Entity; organizations are looked up through the
	 * org members service, everything else goes to the parent LDAP provider
	 * @param id
	 * @param role
	 * @param objectType
	 * @param limit
	 * @return
	 * @throws DSException
	 */
	@Override
	public DSObject[] searchMembersByGroupEntityId(String id, int role,
			int objectType, long limit) throws DSException {

		if (log.isLoggable(Level.FINE)) {
			log.fine("WALTZ-BSS: searchMembersByGroupEntityId():  id = "+id+", role = "+role+", objectType = "+objectType+", limit = "+limit);
			log.fine("WALTZ-BSS: LET'S DUMP ENTIRE CODE STACK TO FIGURE OUT WHICH APP IS DOING SO...");
			for (StackTraceElement ste : Thread.currentThread().getStackTrace()) {
				log.fine("WALTZ: CALL STACK - " + ste);
			}
		}

		//If its of an Organization type then we query the org members service, if its anything else then we ask the parent provider
		if (DSObject.ObjectType.isOrganizationObject(objectType)) {
			// role is ignored for organizations, and the result may be null when the org has no
			// members.
			return getOrgMembers(id, limit);
		}

		if (log.isLoggable(Level.FINE)) {
			log.fine("Calling Waltz LDAP Service Provider: ");
		}
		return super.searchMembersByGroupEntityId(id, role, objectType, limit);
	}


	/**
	 * Searches for all the members of an Organization type, by making a callout to commondir
	 * @param id the organization id used for search
	 * @return
	 * @throws DSException
	 */
	private DSObject[] getOrgMembers(String id, long limit) throws DSException {

		if (log.isLoggable(Level.FINE)) {
			log.fine("WALTZ-BSS: getOrgMembers():  id = "+id+", limit = "+limit);
			log.fine("WALTZ-BSS: LET'S DUMP ENTIRE CODE STACK TO FIGURE OUT WHICH APP IS DOING SO...");
			for (StackTraceElement ste : Thread.currentThread().getStackTrace()) {
				log.fine("WALTZ: CALL STACK - " + ste);
			}
		}

		String orgMembersURL = SharedSettings.getInstance().getSharedServiceURL(WaltzConstants.ORG_MEMBERS);
		StringBuffer orgMembers = new StringBuffer();
		ArrayList<DSObject> memberProfiles = new ArrayList<DSObject>();
		InputStream is = null;
		/*	we don't have access to string buffer in test case.
			to resolve it ApolloMode was created
			when we do test ApolloMode is test. 
		*/		
		if(System.getProperty(WaltzConstants.APOLLO_MODE) != null &&
							System.getProperty(WaltzConstants.APOLLO_MODE).equalsIgnoreCase(WaltzConstants.TEST)){
			orgMembers = new StringBuffer(id);
		} else {
			HashMap<String, String> urlParams = new HashMap<String, String>();
			urlParams.put("id", id);
			// The limit is only passed to the service; the returned list is not trimmed here.
			urlParams.put("limit", String.valueOf(limit));
			if (StringUtils.isEmpty(AuthHelper.getSubscriberId())) {
				urlParams.put("s2stoken", SharedSettings.getInstance().getProperty("s2stoken"));
			}
			ConnectionsHttpRequest ahr = new ConnectionsHttpRequest(orgMembersURL, urlParams, 0);
			try {
				ahr.execute();
				is = ahr.getResponseAsStream();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();

			    int nextByte = 0;
			    while( (nextByte = is.read()) > 0){
			    	baos.write(nextByte);
			    }
			    // The services answer in UTF-8, whatever the platform default charset.
			    orgMembers.append(baos.toString("UTF-8"));
			} catch (Exception e) {
				DSException de =  new DSException("Exception " + e.getMessage());
				log.severe(de.getMessage());
				log.severe("[Failure details]" + e);
					throw de;
			}finally {
					try {
						if(is!=null) {
							is.close();
						}
					} catch (IOException fioe) {
						log.severe("Problem closing the stream" + fioe.getMessage());
					}
			}
		}

		//convert the json returned to a dsObject
		try {
			String ups = orgMembers.toString();
			if (log.isLoggable(Level.FINE)) {
				log.fine("/**-- Json Returned --**/");
				log.fine(ups);
				log.fine("/**-- Json Returned --**/");
			}
			// A body of "[]" (surrounding whitespace ignored) yields null rather than an empty
			// array, so callers must handle null. An empty JSON object yields a zero-length array.
			if(ups.trim().equalsIgnoreCase("[]")){
				log.warning("|**------------------------------------------------------**|");
				log.warning("No Users Found In Commons Directory> Return Null DSObject");
				log.warning("|**------------------------------------------------------**|");

				return null;
			}

			//parse the json and read each member's fields
			JSONObject result = JSONFactory.createJSONObject().parse(orgMembers.toString());
			// The response is one object whose values are member objects; the keys themselves are
			// not used.
			Iterator<String> i = result.keys();

			while (i.hasNext()) {
				List<String> list = new ArrayList<String> ();
				JSONObject orgMember = result.getJSONObject(i.next());
			    String userId;
			    String email;
			    String displayname = null;
			    String languagepreference=null;
			    MemberProfile memberProfile = new MemberProfile();

			    userId = (String) orgMember.get(WaltzConstants.USER_ID);

			    email = (String) orgMember.get(WaltzConstants.EMAIL);

			    Object dispNameObj = orgMember.get(WaltzConstants.DISPLAYNAME);
			    if(dispNameObj != null) {
			    	displayname = (String) dispNameObj;
			    }
			    // When the display name is missing or empty, the part of the email before the last
			    // "@" is used, e.g. "a.b@c" gives "a.b". An email with no "@" makes substring
			    // throw, and a null email throws NullPointerException. Neither is a JSONException,
			    // so both escape uncaught.
			    if (displayname == null || displayname.equals("")) {
			    	displayname = email.substring(0, email.lastIndexOf("@"));
					if (log.isLoggable(Level.FINE)) {
						log.fine("|**-- Empty display name Returned ------ Set displayname "+displayname+"--**|");
					}
				}

			    Object langObj = orgMember.get(WaltzConstants.LANGUAGEPREFERENCE);
			    if(langObj != null) {
			    	languagepreference = (String) langObj;
			    }

				list.add(email);
				memberProfile.setLoginNames(list);
				memberProfile.setDirectoryUuid(userId);
				memberProfile.setDisplayName(displayname);
				memberProfile.setEmail(email);
				memberProfile.setLocale(languagepreference);
				// The member's org id comes from the requested id, not from the member JSON. With
				// the prefix setting on, id "123" becomes "org123".
				if (useOrgPrefixOnOrgIDs()) {
						memberProfile.setOrgId(WaltzConstants.ORG_ID_PREFIX + id);
				} else {
						memberProfile.setOrgId(id);
				}

				if (log.isLoggable(Level.FINE)) {
					log.fine("|---------DSObject---------");
					log.fine("|LoginNames:{} " +  list.toString());
					log.fine("|DirectoryUuid:{} " + id);
					log.fine("|DisplayName:{} " + displayname);
					log.fine("|Locale:{}" + languagepreference );
					log.fine("|--------------------------");
				}

				memberProfiles.add(setDSObject(memberProfile));
			}

		} catch (JSONException e) {
			DSException de =  new DSException("<Invalid json>:" + orgMembers + " Returned after Calling Commons Directory");
			log.severe(de.getMessage());
			log.severe("[Failure details] " + e);
			throw de;
		}

		// The array follows the iteration order of the JSON object's keys.
		return memberProfiles.toArray(new DSObject[0]);
	}


	/**
	* Tries to get a user by searching with the given parameter
	* It fetches the json representation of the user and dumps it into a MemberProfile object which is then moved to a DSObject
	* @param param the value to be looked for
	* @param type the type of search
	* @return The DSObject of the user
	* @throws DSException
	*/
	private DSObject searchUser(String param, String type) throws DSException {

		if (log.isLoggable(Level.FINE)) {
			log.fine("WALTZ-BSS: searchUser():  param = "+param+", type = "+type);
			log.fine("WALTZ-BSS: LET'S DUMP ENTIRE CODE STACK TO FIGURE OUT WHICH APP IS DOING SO...");
			for (StackTraceElement ste : Thread.currentThread().getStackTrace()) {
				log.fine("WALTZ: CALL STACK - " + ste);
			}
		}

		String userProfileURL = SharedSettings.getInstance().getSharedServiceURL(WaltzConstants.USER_PROFILE);
		// The suffix is appended directly to the shared "user_profile" URL.
		userProfileURL = userProfileURL + "4Connections";
		MemberProfile memberProfile = new MemberProfile();
		List<String> list = new ArrayList<String> ();
		DSObject dsObject=null;
		InputStream is = null;
		StringBuffer userProfile = new StringBuffer();

		/*	we don't have access to string buffer in test case.
			to resolve it ApolloMode was created
			when we do test ApolloMode is test. 
		*/		
		if(System.getProperty(WaltzConstants.APOLLO_MODE) != null &&
							System.getProperty(WaltzConstants.APOLLO_MODE).equalsIgnoreCase(WaltzConstants.TEST)){
			// In test mode, param itself is parsed as the user profile JSON, and no request is
			// sent.
			userProfile = new StringBuffer(param);
		} else {
			HashMap<String, String> urlParams = new HashMap<String, String>();
			urlParams.put("type", type);
			urlParams.put("param", param);
			if (StringUtils.isEmpty(AuthHelper.getSubscriberId())) {
				urlParams.put("s2stoken", SharedSettings.getInstance().getProperty("s2stoken"));
			}
			ConnectionsHttpRequest ahr = new ConnectionsHttpRequest(userProfileURL, urlParams, 0);
			try {
				ahr.execute();
				is = ahr.getResponseAsStream();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();

			    int nextByte = 0;
			    while( (nextByte = is.read()) > 0){
			    	baos.write(nextByte);
			    }
			    userProfile.append(baos.toString("UTF-8"));
			} catch (Exception e) {
				DSException de =  new DSException("Exception " + e.getMessage());
				log.severe(de.getMessage());
				log.severe("[Failure details]" + e);
					throw de;
			}finally {
					try {
						if(is!=null) {
							is.close();
						}
					} catch (IOException fioe) {
						log.severe("Problem closing the stream " + fioe.getMessage());
					}
			}
		}
		//convert the json returned to a dsObject
		try {
			String ups = userProfile.toString();
			if (log.isLoggable(Level.FINE)) {
				log.fine("/**-- Json Returned --**/");
				log.fine(ups);
				log.fine("/**-- Json Returned --**/");
			}

			// "[]" means no such user and returns null.
			if(ups.trim().equalsIgnoreCase("[]")){
				log.warning("|**------------------------------------------------------**|");
				log.warning("No User Found In Commons Directory> Return Null DSObject");
				log.warning("|**------------------------------------------------------**|");

				return null;
			}

			//parse the json and read the user's fields
			JSONObject result = JSONFactory.createJSONObject().parse(userProfile.toString());

			String id;
			String email;
		    String displayname = null;
		    String languagepreference=null;

		    id = (String) result.get(WaltzConstants.USER_ID);

		    email = (String) result.get(WaltzConstants.EMAIL);

		    Object dispNameObj = result.get(WaltzConstants.DISPLAYNAME);
		    if(dispNameObj != null) {
		    	displayname = (String) dispNameObj;
		    }

		    if (displayname == null || displayname.equals("")) {
		    	displayname = email.substring(0, email.lastIndexOf("@"));
				if (log.isLoggable(Level.FINE)) {
					log.fine("|**-- Empty display name Returned ------ Set displayname "+displayname+"--**|");
				}
			}

		    Object langObj = result.get(WaltzConstants.LANGUAGEPREFERENCE);
		    if(langObj != null) {
		    	languagepreference = (String) langObj;
		    }

		    Object orgIdObj = result.get(WaltzConstants.ORG_ID);
		    String orgId = null;
		    // A user whose orgId is missing or empty is reported as not found (null), the same as
		    // an empty result.
		    if(orgIdObj == null || "".equals(orgIdObj)){
		    	return null;
		    }
			// The returned orgId is stringified and prefixed when the setting is on, e.g. 123
			// becomes "org123". This keeps user org ids in the same form as the org ids built in
			// searchGroupEntities.
			if (useOrgPrefixOnOrgIDs()) {
					orgId = WaltzConstants.ORG_ID_PREFIX + orgIdObj;
			} else {
					orgId = orgIdObj + "";
			}

			list.add(email);
			memberProfile.setLoginNames(list);
			memberProfile.setDirectoryUuid(id);
			memberProfile.setDisplayName(displayname);
			memberProfile.setEmail(email);
			memberProfile.setLocale(languagepreference);
			memberProfile.setOrgId(orgId);

			if (log.isLoggable(Level.FINE)) {
				log.fine("|---------DSObject---------");
				log.fine("|LoginNames:{} " +  list.toString());
				log.fine("|DirectoryUuid:{} " + id);
				log.fine("|DisplayName:{} " + displayname);
				log.fine("|Locale:{} " + languagepreference );
				log.fine("|OrgId:{} " + orgId );
				log.fine("|--------------------------");
			}
		} catch (JSONException e) {
			DSException de =  new DSException("<Invalid json>:" + userProfile + " Returned after Calling Commons Directory");
			log.severe(de.getMessage());
			log.severe("[Failure details]" + e);
			throw de;
		}

		dsObject = setDSObject(memberProfile);

		return dsObject;
	}


	/**
	 * Invites the given email as a guest through the BSS subscriber service.
	 * @param email
	 * @return subscriberId - the directoryUuid returned by BSS, or null if no invitation was sent
	 */
	private static EntityId inviteGuest(String email)
			throws DSException {

		if (log.isLoggable(Level.FINE)) {
				log.fine("WALTZ-BSS: inviteGuest():  email = "+email);
				log.fine("WALTZ-BSS: LET'S DUMP ENTIRE CODE STACK TO FIGURE OUT WHICH APP IS DOING SO...");
				for (StackTraceElement ste : Thread.currentThread().getStackTrace()) {
					log.fine("WALTZ: CALL STACK - " + ste);
				}
			}

		BssFactory factory = BssFactory.instance();
		SubscriberService subSvc = factory.subscriber();
		EntityId directoryUuidEntity = null;
		//trim surrounding whitespace from the email
		email = email.trim();

		try {
			if(!(email.length() > 0)){
				//return invalid email to be handled
				throw new BssCallException("[Invalid Email]:" + email);
			}

			// An email that already has a subscriber is never invited again.
			Subscriber existingSub = subSvc.getSubscriberByEmail(email);
			if(existingSub != null) {
				throw new BssCallException("[User Already in BSS]" + existingSub.getEntityId().asString());
			}

			GuestInvitation invite = new GuestInvitation();
			invite.setEmailAddress(email);
			EntityId subscriberId = subSvc.inviteGuest(invite);
			if(subscriberId == null){
				throw new BssCallException("[No Subscriber ID] bss is not returning subscriberId after invite");
			}
			directoryUuidEntity = subscriberId;

		} catch (BssCallException e) {
			log.severe(e.getMessage());
		}

		if (directoryUuidEntity != null) {
			if (log.isLoggable(Level.FINE)) {
				log.fine("[Guest Invitation] directoryUuid: {} " + directoryUuidEntity.asString());
			}
		} else {
			if (log.isLoggable(Level.FINE)) {
				log.fine("[Guest Invitation] directoryUuid: null. Guest invitation not sent");
			}
		}
		return directoryUuidEntity;
	}


	/**
	 * Searches by groups, can either be a group paramter's `param` or `type`, normal types are basically (the group ID) found in the database or orgId used by commons directory
	 * Looks up the organization, then sets the appropriate values in the DSObject which is then returned
	 * @param param search paramter
	 * @param type type of paramter, ie normal group id or orgId used by commons directory
	 * @return
	 * @throws DSException
	 */
	private DSObject searchGroupEntities(String param, String type) throws DSException {

		if (log.isLoggable(Level.FINE)) {
			log.fine("WALTZ-BSS: searchGroupEntities():  param = "+param+", type = "+type);
				log.fine("WALTZ-BSS: LET'S DUMP ENTIRE CODE STACK TO FIGURE OUT WHICH APP IS DOING SO...");
				for (StackTraceElement ste : Thread.currentThread().getStackTrace()) {
					log.fine("WALTZ: CALL STACK - " + ste);
				}
			}


		StringBuffer orgInfoResponse = new StringBuffer();
		try {
			String orgInfoURL = null;
			InputStream is = null;
			DSObject dsObj = null;
			JSONObject json = null;
			BasicNameValuePair[] nvp = null;
			ConnectionsHttpRequest ahr = null;
			HashMap<String, String> urlParams = new HashMap<String, String>();
			//A user id is looked up by the orgInfo service, anything else is treated as an org id
			if (type.equalsIgnoreCase(WaltzConstants.USER_ID)) {
				urlParams = new HashMap<String, String>();
				// Both requests use the fixed appid "activities".
				urlParams.put(WaltzConstants.APP_ID, WaltzConstants.ACTIVITIES);
				urlParams.put("userid", param);
				if (StringUtils.isEmpty(AuthHelper.getSubscriberId())) {
					if (log.isLoggable(Level.FINE)) {
						log.fine("[No authenticated user] Adding s2stoken");
					}
					urlParams.put("s2stoken", SharedSettings.getInstance().getProperty("s2stoken"));
				}
				orgInfoURL = SharedSettings.getInstance().getSharedServiceURL(WaltzConstants.ORG_INFO_BY_ID);
				ahr = new ConnectionsHttpRequest(orgInfoURL, urlParams, 0);
			} else {
				//depending on configuration the org id may carry an "org" prefix that has to be removed
				nvp = new BasicNameValuePair[2];
				nvp[0] = new BasicNameValuePair(
						WaltzConstants.APP_ID, WaltzConstants.ACTIVITIES);
				String orgId = null;
				// With the prefix setting on, a leading "org" is removed before the call, e.g.
				// "org123" becomes "123". A param without the prefix is sent unchanged.
				if (useOrgPrefixOnOrgIDs()) {
						//Remove Org prefix
						Pattern p = Pattern.compile("^org");
						Matcher m = p.matcher(param);
						if (m.find()) {
							orgId = param.substring(3);
						} else {
							orgId = param;
						}
				} else {
						orgId = param;
				}
				nvp[1] = new BasicNameValuePair(WaltzConstants.ORG_ID, orgId);
				urlParams.put(WaltzConstants.APP_ID, WaltzConstants.ACTIVITIES);
				urlParams.put("orgid", orgId);
				if (StringUtils.isEmpty(AuthHelper.getSubscriberId())) {
					if (log.isLoggable(Level.FINE)) {
						log.fine("[No authenticated user] Adding s2stoken");
					}
					urlParams.put("s2stoken", SharedSettings.getInstance().getProperty("s2stoken"));
				}
				orgInfoURL = SharedSettings.getInstance().getSharedServiceURL(WaltzConstants.ORG_INFO_BY_ORGID);
				ahr = new ConnectionsHttpRequest(orgInfoURL, urlParams, 0);
			}

			try {
				ahr.execute();
				is = ahr.getResponseAsStream();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();

			    int nextByte = 0;
			    while( (nextByte = is.read()) > 0){
			      baos.write(nextByte);
		    	}

				orgInfoResponse.append(baos.toString("UTF-8"));
				baos.close();

				// A parse failure here is caught by the generic handler just below and reported as
				// an orgInfo call error; the JSONException handler at the end only covers the
				// field reads that follow.
				json = JSONFactory.createJSONObject().parse(orgInfoResponse.toString());

			} catch (Exception e) {
				String message = "An error occured while calling REST API orgInfo:" + e.getMessage();
				log.severe(message);
				log.severe("[Failure details]" + e);
				throw new DSException(message);

			} finally {
				try {
					if(is!=null) {
						is.close();
					}
				} catch (IOException fioe) {
					log.severe("Problem closing stream" + fioe.getMessage());
				}
			}

			//create a DSObject
			String companyId = null;
			String companyName = null;
			String compEmail = null;
			// The status comes from the "code" field in the response body, not from the HTTP
			// exchange. "200" builds the org, "400" means not found and returns null, and any
			// other code becomes a DSException through the HttpException handler.
			String httpCode = json.getString(WaltzConstants.CODE);
			List<String> list=null;
			if(httpCode.equals(WaltzConstants.HTTPCODE_SUCCESS)){
				companyId = json.getString(WaltzConstants.ORG_ID);
				if(useOrgPrefixOnOrgIDs()){
					// The prefix is added after the call, so dsObj ids match getOrgPattern() and
					// the org ids built elsewhere.
					companyId = WaltzConstants.ORG_ID_PREFIX + companyId;
				}
				companyName = json.getString(WaltzConstants.ORG_NAME);
				compEmail = companyId + "@org.com";
				list = new ArrayList<String>();
				list.add(compEmail);

			} else if (httpCode.equals(WaltzConstants.HTTPCODE_ERROR)){
					if (log.isLoggable(Level.FINE)) {
						log.fine("[Not Found in Commons Directory] {} construct empty return dsObject" + param);
					}
					return null;
			} else {
				throw new HttpException("Http Response Code invalid");
			}

			//return back the org info as a group.
			if (log.isLoggable(Level.FINE)) {
				log.fine("[Found User in Commons Directory ]:"+ AuthHelper.getExtId() + "|orgId: " + companyId + "|company name: " + companyName + "|company email: " + compEmail);
			}

			MemberProfile memberProfile = new MemberProfile();
			memberProfile.setLoginNames(list);
			memberProfile.setDirectoryUuid(companyId);
			memberProfile.setEmail(compEmail);
			memberProfile.setDisplayName(companyName);
			memberProfile.setOrgId(companyId);

			dsObj = setDSObject(memberProfile);
			// 8 is the same value that searchGroupEntitiesByMemberId strips from the type mask
			// once orgs are handled.
			dsObj.set_type(8);

			//Set the vendor id if we have been searched by org id
			if (type.equalsIgnoreCase(WaltzConstants.ORG_ID)) {
				if (log.isLoggable(Level.FINE)) {
					log.fine("Getting Vendor for org = " + json.getString(WaltzConstants.ORG_ID));
				}
				// The vendor lookup gets the bare orgId from the JSON, not the prefixed companyId,
				// so BSS never sees the "org" prefix. Only orgId searches get ibm-vendorid;
				// lookups by user id leave it unset.
				String vendorId = getVendorOrgId(json.getString(WaltzConstants.ORG_ID));
				if (log.isLoggable(Level.FINE)) {
					log.fine("Got VendorId " + vendorId);
				}
				dsObj.setExtValue(WaltzConstants.VENDOR_ORG_ID, vendorId);
			}

			if (log.isLoggable(Level.FINE)) {
				log.fine("|---------DSObject---------");
				log.fine("|LoginNames:{}" +  list.toString());
				log.fine("|DirectoryUuid:{} " + companyId);
				log.fine("|DisplayName:{} " + companyName);
				log.fine("|ObjectType:ObjectType.ORGANIZATION");
				if (type.equalsIgnoreCase(WaltzConstants.ORG_ID)) {
					log.fine("|VendorId:{} " + dsObj.getExtValue(WaltzConstants.VENDOR_ORG_ID));
				}
				log.fine("|--------------------------");
			}
			return dsObj;

		} catch (HttpException e) {
			DSException de =  new DSException ("A HTTP error occured while calling REST API orgInfo :" + e.getMessage());
			log.severe(de.getMessage());
			log.severe("[Failure details]"+ e);
			throw de;

		} catch (JSONException e) {
			DSException de =  new DSException ("after Calling Commons Directory. Invalid json Returned: " + orgInfoResponse);
			log.severe(de.getMessage());
			log.severe("[Failure details]"+ e);
			throw de;
		}
	}


	/**
	 * From the subscriberId (directory Uuid) fetch the DisplayName
	 *
	 * @param subscriberId (directory Uuid)
	 * @return
	 */
	private String getDisplayName (EntityId subscriberId) {

		if (log.isLoggable(Level.FINE)) {
			log.fine("WALTZ-BSS: getDisplayName():  subscriberId = "+subscriberId);
			log.fine("WALTZ-BSS: LET'S DUMP ENTIRE CODE STACK TO FIGURE OUT WHICH APP IS DOING SO...");
			for (StackTraceElement ste : Thread.currentThread().getStackTrace()) {
				log.fine("WALTZ: CALL STACK - " + ste);
			}
		}
		String dispName = null;
		try{
			BssFactory factory = BssFactory.instance();
			SubscriberService subSvc = factory.subscriber();
			Subscriber subscriber = subSvc.getSubscriber(subscriberId, null);
			if (subscriber != null){
				if (subscriber.getPerson() != null){
					dispName = subscriber.getPerson().getDisplayName();
							if (log.isLoggable(Level.FINE)) {
								log.fine("returning : {} " + dispName);
							}
					}
			}
		} catch (BssCallException e) {
			log.severe(e.getMessage());
			if (log.isLoggable(Level.FINE)) {
				log.fine("Failure details " + e);
			}
		}
		return dispName;
	}


	/**
	 * Check if org ids should be prefixed with an "org".  Default is false
	 * @return
	 */
	private boolean useOrgPrefixOnOrgIDs() {
		if (log.isLoggable(Level.FINE)) {
			log.fine("WALTZ-BSS: useOrgPrefixOnOrgIDs(): ");
			log.fine("WALTZ-BSS: LET'S DUMP ENTIRE CODE STACK TO FIGURE OUT WHICH APP IS DOING SO...");
			for (StackTraceElement ste : Thread.currentThread().getStackTrace()) {
				log.fine("WALTZ: CALL STACK - " + ste);
			}
		}
		String booleanStr = SharedSettings.getInstance().getProperty("useOrgPrefixOnOrgIDs");
		// Reads the setting on every call. A missing value or anything other than "true"
		// (case-insensitive) gives false.
		return Boolean.parseBoolean(booleanStr);
	}

	/**
	 * Callers compare against this with equalsIgnoreCase, so "ORG0" also matches.
	 */
	private String getOrgPattern(){
		if (useOrgPrefixOnOrgIDs()) {
			return "org0";
		} else {
			return "0";
		}
	}

	/**
	 * Parses an XML feed into a DSXObject
	 * @param inputStream
	 * @return
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws IOException
	 */
	private static DSXObject parseFeedData(InputStream inputStream)
			throws ParserConfigurationException, SAXException, IOException {

				if (log.isLoggable(Level.FINE)) {
					log.fine("WALTZ-BSS: parseFeedData(): ");
					log.fine("WALTZ-BSS: LET'S DUMP ENTIRE CODE STACK TO FIGURE OUT WHICH APP IS DOING SO...");
					for (StackTraceElement ste : Thread.currentThread().getStackTrace()) {
						log.fine("WALTZ: CALL STACK - " + ste);
					}
				}

		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setValidating(false);
		// do not resolve external entities from the remote feed
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		SAXParser parser = factory.newSAXParser();

		DSXObjectHandler dsxObjectHandler = new DSXObjectHandler();

		parser.parse(inputStream, dsxObjectHandler);
		// The caller's finally block closes the same stream again.
		inputStream.close();

		// The handler's result may be null; hasSocialConnection treats null as no connection.
		return dsxObjectHandler.get_dsxObject();
	}


	/**
	 * Get the vendor org for an org's id
	 *
	 * @param custOrgId Customer org id
	 * @return vendor org id, or null if none was found
	 */
	private String getVendorOrgId(String custOrgId) {

		if (log.isLoggable(Level.FINE)) {
			log.fine("WALTZ-BSS: getVendorOrgId():  custOrgId = "+custOrgId);
			log.fine("WALTZ-BSS: LET'S DUMP ENTIRE CODE STACK TO FIGURE OUT WHICH APP IS DOING SO...");
			for (StackTraceElement ste : Thread.currentThread().getStackTrace()) {
				log.fine("WALTZ: CALL STACK - " + ste);
			}
		}
		String vendorEntityId = null;

		try{
			BssFactory bssFactory = BssFactory.instance();
			if(bssFactory == null){
				bssFactory = BssFactory.instance();
			}
			CustomerService customerService = bssFactory.customer();
			// Only BssCallException is caught; a null customer would throw NullPointerException
			// out of this method.
			Customer customer = customerService.getCustomer(EntityId.n(custOrgId), null);
			log.log(Level.FINE, "got customer " + customer);
			List<CustomerAccount> accounts = customer.accounts();
				// The vendor is only looked up for a customer with at least one account; otherwise
				// null is returned.
				if (accounts.size() > 0) {
					EntityId vendorId = new BssCoordinator(bssFactory).getAssociatedVendorId(customer);
					vendorEntityId = vendorId.asString();
					log.log(Level.FINE, "got VendorEntityId = " + vendorEntityId);
				}
		} catch (BssCallException ex) {
			log.log(Level.SEVERE, "Exception " + ex.getMessage());
			log.log(Level.SEVERE,"[Failure details]", ex);
		}

		return vendorEntityId;
	}

}
