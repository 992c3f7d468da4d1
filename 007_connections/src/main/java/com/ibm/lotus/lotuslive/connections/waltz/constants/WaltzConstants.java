/*
 * Shared string constants used as JSON field keys for a user record, HTTP status codes held as
 * strings, service and data-set names, and canned test responses.
 */
package com.ibm.lotus.lotuslive.connections.waltz.constants;

public class WaltzConstants
{
	public static final String USER_ID = "id";
    public static final String EMAIL = "email";
    public static final String CODE = "code";
    public static final String DISPLAYNAME = "displayname";
    public static final String LANGUAGEPREFERENCE = "languagepreference";
    /**
     * Status codes are held as strings, so compare them with equals against a string code, not
     * against an int.
     */
    public static final String HTTPCODE_SUCCESS = "200";
    public static final String HTTPCODE_ERROR = "400";
    public static final String USER_PROFILE = "user_profile";
    public static final String ORG_MEMBERS = "org_members";
    public static final String ORG_INFO_BY_ID = "get-orgInfo-service";
    public static final String ORG_INFO_BY_ORGID = "get-orgInfoByOrgId-service";
    public static final String ORG_ID_PREFIX = "org";
    public static final String ORG_ID = "orgId";
    public static final String ORG_NAME = "companyName";
    public static final String APP_ID = "appid";
    public static final String ACTIVITIES = "activities";
	public static final String APOLLO_MODE = "ApolloMode";
	public static final String TEST = "test";
	public static final String TEST_JSON_RETURN_ID = "subscriberid123";
	public static final String TEST_JSON_RETURN_EMAIL = "alex.sample@mail.example";
	public static final String TEST_JSON_RETURN_DISPLAYNAME = "Alex Sample";
	/**
	 * Built by concatenating the key constants above with the three TEST_JSON_RETURN values, so
	 * renaming a key or changing a test value changes this canned response too.
	 */
	public static final String TEST_JSON_RETURN = "{\"" + USER_ID + "\":" + TEST_JSON_RETURN_ID + ",\"" + EMAIL + "\":" + TEST_JSON_RETURN_EMAIL + ",\"" + DISPLAYNAME + "\":" + TEST_JSON_RETURN_DISPLAYNAME + ",\"" + LANGUAGEPREFERENCE + "\":\"" + "\"}";
	/**
	 * A JSON object with no members.
	 */
	public static final String TEST_NULL_RETURN = "{}";
	public static final String VENDOR_ORG_ID = "ibm-vendorid";

}
