package com.ibm.lotus.lotuslive.connections.data;

import java.util.List;
import java.util.Locale;

/**
 * Plain mutable profile holder. Display name and email start as "" rather than null; the UUIDs,
 * login names and org id start null.
 */
public class MemberProfile implements Cloneable {

    private String _displayName = "";
    private String _email = "";
    private String _memberUuid;
    private String _directoryUuid;
    /**
     * Captured once per instance from the JVM default locale at construction, e.g. "en_US". A
     * later change to the default does not affect existing profiles.
     */
    private String _locale = Locale.getDefault().toString();
    private List<String> _loginNames;
    private String _orgId;

    /**
     * Builds a fresh MemberProfile rather than calling super.clone(), so a subclass instance
     * clones to a plain MemberProfile.
     */
    public Object clone()
    {
        MemberProfile out = new MemberProfile();

        out._directoryUuid = this.getDirectoryUuid();
        out._memberUuid = this.getMemberUuid();

        out._displayName = this.getDisplayName();
        out._email = this.getEmail();
        out._locale = this.getLocale();
        // The copy shares the same list instance, so edits to one profile's login names show in
        // the other.
        out._loginNames = this.getLoginNames();
        out._orgId = this.getOrgId();
        return out;
    }

    /**
     * @param _memberUuid the _memberUuid to set
     */
    public void setMemberUuid(String _memberUuid)
    {
        this._memberUuid = _memberUuid;
    }

    /**
     * @return the _memberUuid
     */
    public String getMemberUuid()
    {
        return _memberUuid;
    }

    /**
     * @param _directoryUuid the _directoryUuid to set
     */
    public void setDirectoryUuid(String _directoryUuid)
    {
        this._directoryUuid = _directoryUuid;
    }

    /**
     * @return the _directoryUuid
     */
    public String getDirectoryUuid()
    {
        return _directoryUuid;
    }

    /**
     * @param _displayName the _displayName to set
     */
    public void setDisplayName(String _displayName)
    {
        this._displayName = _displayName;
    }

    /**
     * @return the _displayName
     */
    public String getDisplayName()
    {
        return _displayName;
    }

    /**
     * @param _email the _email to set
     */
    public void setEmail(String _email)
    {
        this._email = _email;
    }

    /**
     * @return the _email
     */
    public String getEmail()
    {
        return _email;
    }

    /**
     * @param _locale the _locale to set
     */
    public void setLocale(String _locale)
    {
        this._locale = _locale;
    }

    /**
     * @return the _locale
     */
    public String getLocale()
    {
        return _locale;
    }

    /**
     * @param _loginNames the _loginNames to set
     */
    public void setLoginNames(List<String> _loginNames)
    {
        this._loginNames = _loginNames;
    }

    /**
     * @return the _loginNames
     */
    public List<String> getLoginNames()
    {
        return _loginNames;
    }

	public String getOrgId() {
		return _orgId;
	}

	public void setOrgId(String orgId) {
		this._orgId = orgId;
	}
}
