// Stand-in for the directory host's API: one directory object (a person or an organization).
package com.ibm.connections.directory.services.data;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A directory object: id, email, name, login names, type bits and extension values.
 */
public class DSObject {
	private String id;
	private String email;
	private String name;
	private List<String> login;
	private int type;
	private final Map<String, String> extValues = new HashMap<String, String>();

	public String get_id() {
		return id;
	}

	public void set_id(String id) {
		this.id = id;
	}

	public String get_email() {
		return email;
	}

	public void set_email(String email) {
		this.email = email;
	}

	public String get_name() {
		return name;
	}

	public void set_name(String name) {
		this.name = name;
	}

	public List<String> get_login() {
		return login;
	}

	public void set_login(List<String> login) {
		this.login = login;
	}

	public int get_type() {
		return type;
	}

	public void set_type(int type) {
		this.type = type;
	}

	public String getExtValue(String name) {
		return extValues.get(name);
	}

	public void setExtValue(String name, String value) {
		extValues.put(name, value);
	}

	/**
	 * The type bits of directory objects.
	 */
	public static class ObjectType {
		private static final int ORGANIZATION = 8;

		/**
		 * @return true when the organization bit is set in the type mask
		 */
		public static boolean isOrganizationObject(int type) {
			return (type & ORGANIZATION) != 0;
		}
	}
}
