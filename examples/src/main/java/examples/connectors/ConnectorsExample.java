/*
 * Drives one IClientSettings instance through a fixed sequence: two servers are registered through
 * the server helper, an id given to neither is offered to updateServer and removeServer, and a
 * library is attached to the first server. After that, cookies, a preference, a proxy credential
 * and client-wide queries are printed. Every later step works on the first server the helper
 * returned, so the order of the two helper calls decides which server gets the library and cookie.
 */
package examples.connectors;

import java.util.Properties;

import com.ibm.lotus.connectors.api.ClientSettingsImpl;
import com.ibm.lotus.connectors.api.IClientSettings;
import com.ibm.lotus.connectors.api.ILibrary;
import com.ibm.lotus.connectors.api.IServer;
import com.ibm.lotus.connectors.api.LibraryImpl;
import com.ibm.lotus.connectors.api.ServerImpl;

/**
 * A user of the connectors API: adds two servers and a Mine library, stores a cookie, sets a
 * preference and a proxy credential, and prints them back with the client's settings.
 */
public class ConnectorsExample {

	public static void main(String[] args) {
		IClientSettings settings = new ClientSettingsImpl();
		IServer first = server(settings, "Files", "http://localhost:9080/", "alice");
		server(settings, "Wikis", "http://localhost:9081/", "bob");

		// Built from a null source and given an id that neither server above carries, so the
		// printed result shows how updateServer answers for an unregistered id.
		IServer unknown = new ServerImpl((IServer) null);
		unknown.setId("no-such-id");
		System.out.println("updateServer(no-such-id) = " + settings.updateServer(unknown));
		settings.removeServer("no-such-id");

		ILibrary mine = new LibraryImpl((ILibrary) null);
		mine.setName("Mine");
		mine.setDisplayName("My Files");
		mine.setLocalDir(System.getProperty("user.home") + "/Files");
		mine.setType(0x101);
		// The id is read after addLibrary, so it shows any id the server assigned during the add.
		System.out.println("addLibrary = " + first.addLibrary(mine) + ", id " + mine.getId());
		// Queried right after the Mine library was added, so the printout shows whether this
		// lookup returns it.
		ILibrary my = first.getMyLibrary();
		System.out.println("getMyLibrary = " + my.getId() + " " + my.getDisplayName() + " type " + my.getType());

		// The cookie embeds the server's id, the same id printed when the server was added.
		first.storeCookies("session=" + first.getId());
		System.out.println("cookies of " + first.getURL() + " " + first.getUserId() + ": " + first.getCookies());
		settings.setPreference("Theme", "dark");
		System.out.println("preference Theme = " + settings.getPreference("Theme", null));
		settings.setProxyCredential("proxyuser", "secret", true);
		System.out.println("proxy " + settings.getProxyServer() + " bypass " + settings.getProxyBypassServer()
				+ " user " + settings.getProxyUserId() + " password " + settings.getProxyPassword());

		// Built from the first server's URL and user, so getDefaultSavePassword is asked about a
		// known user and then, for contrast, about an empty Properties.
		Properties user = new Properties();
		user.setProperty("URL", first.getURL());
		user.setProperty("UserId", first.getUserId());
		System.out.println("default save password for alice = " + settings.getDefaultSavePassword(user)
				+ ", for nobody = " + settings.getDefaultSavePassword(new Properties()));
		System.out.println(".MSG read-only = " + settings.isExtensionReadOnly(".MSG") + ", .txt read-only = "
				+ settings.isExtensionReadOnly(".txt"));
		System.out.println("My Files = " + settings.isUsingMyFiles() + ", extra cookies = " + settings.getExtraCookies());
		System.out.println("auth id alice-sso registered = " + settings.isAuthIdRegistered("alice-sso"));
	}

	/** Adds a server with no id; the client gives it one. */
	private static IServer server(IClientSettings settings, String name, String url, String user) {
		IServer s = new ServerImpl((IServer) null);
		s.setName(name);
		s.setURL(url);
		s.setUserId(user);
		// Every server added through this helper has password saving on.
		s.setSavePwd(true);
		s.setAuthId(user + "-sso");
		s.setServiceVersion("1.0");
		// getId is read only after addServer, because s was built with no id.
		System.out.println("addServer " + name + " = " + settings.addServer(s) + ", id " + s.getId());
		return s;
	}
}
