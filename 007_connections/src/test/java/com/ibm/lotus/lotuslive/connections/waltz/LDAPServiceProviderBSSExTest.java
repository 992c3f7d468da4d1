/*
 * Runs LDAPServiceProviderBSSEx against a local HTTP directory server on a free port, fed from
 * stubs/directory.json, with the shared settings copied and their service base URL rewritten to
 * that port. Extra contexts answer with an error code or with text that is not JSON, and tests
 * point service URLs at them through system properties to reach the DSException paths. System
 * properties a test sets are cleared in finally, so the other tests see the defaults.
 */
package com.ibm.lotus.lotuslive.connections.waltz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.connections.directory.services.data.DSObject;
import com.ibm.connections.directory.services.exception.DSException;
import com.ibm.lotus.lotuslive.connections.data.MemberProfile;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import directory.DirectoryServer;

/**
 * The provider's jobs against the directory stand-in (stubs/directory.json), started on a free port.
 */
public class LDAPServiceProviderBSSExTest {
	/**
	 * Passed as the group-type argument of the group searches below.
	 */
	private static final int ORGANIZATION = 8;
	private static HttpServer server;
	private static String base;
	private final LDAPServiceProviderBSSEx provider = new LDAPServiceProviderBSSEx();

	@BeforeClass
	public static void startDirectory() throws IOException {
		int port;
		// Binding port 0 and closing the socket yields a port that was free; the directory server
		// then binds it.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		base = "http://localhost:" + port;
		Path settings = Files.createTempFile("shared-settings", ".properties");
		settings.toFile().deleteOnExit();
		Files.writeString(settings, Files.readString(Paths.get("../stubs/shared-settings.properties")).replace("http://localhost:8090", base));
		System.setProperty("shared.settings", settings.toString());
		server = DirectoryServer.start(port, Paths.get("../stubs/directory.json"));
		server.createContext("/code500", answer("{\"code\":\"500\"}"));
		server.createContext("/notjson", answer("not json"));
	}

	@AfterClass
	public static void stopDirectory() {
		server.stop(0);
	}

	/**
	 * Answers each request with status 200 and the body; body.length() counts chars, which equals
	 * the byte count for these ASCII bodies.
	 */
	private static HttpHandler answer(String body) {
		return exchange -> {
			exchange.sendResponseHeaders(200, body.length());
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body.getBytes());
			}
		};
	}

	private static DSObject person(String id) {
		DSObject person = new DSObject();
		person.set_id(id);
		return person;
	}

	@Test
	public void hasSocialConnection() throws DSException {
		// u2 to u1 is a connection, u1 to u3 is not.
		assertTrue(provider.hasSocialConnection(person("u2"), person("u1")));
		assertFalse(provider.hasSocialConnection(person("u1"), person("u3")));
	}

	@Test
	public void findOrganizationByID() throws DSException {
		DSObject org = provider.findOrganizationByID("123");
		assertEquals("Harbor Trading", org.get_name());
		assertEquals("123@org.com", org.get_email());
		assertEquals("vendor-9001", org.getExtValue("ibm-vendorid"));
		// A second lookup of the same id returns the same object, so results are cached per id.
		assertSame(org, provider.findOrganizationByID("123"));
		assertNull(provider.findOrganizationByID("456").getExtValue("ibm-vendorid"));
		// A non-numeric id, "0" and an unknown id each give null.
		assertNull(provider.findOrganizationByID("a"));
		assertNull(provider.findOrganizationByID("0"));
		assertNull(provider.findOrganizationByID("999"));
	}

	@Test
	public void orgPrefixIsTakenOffForTheCallAndPutBack() throws DSException {
		// With useOrgPrefixOnOrgIDs on, the "org" prefix is removed for the directory call and the
		// result carries the prefixed id again.
		System.setProperty("useOrgPrefixOnOrgIDs", "true");
		try {
			DSObject org = provider.findOrganizationByID("org123");
			assertEquals("org123", org.get_id());
			assertEquals("vendor-9001", org.getExtValue("ibm-vendorid"));
			assertNull(provider.findOrganizationByID("org0"));
		} finally {
			System.clearProperty("useOrgPrefixOnOrgIDs");
		}
	}

	@Test
	public void searchGroupEntitiesByMemberId() throws DSException {
		// Role index 2 of the map holds u1's organizations; g1 has none, so the map is empty.
		List<DSObject> orgs = provider.searchGroupEntitiesByMemberId("u1", 0, ORGANIZATION).getGroupEntitiesByRole().get(2);
		assertEquals("123", orgs.get(0).get_id());
		assertEquals(1, orgs.size());
		assertEquals(Collections.emptyMap(), provider.searchGroupEntitiesByMemberId("g1", 0, ORGANIZATION).getGroupEntitiesByRole());
	}

	@Test
	public void searchMembersByGroupEntityId() throws DSException {
		DSObject[] members = provider.searchMembersByGroupEntityId("123", 0, ORGANIZATION, 10);
		// Org 123 has three members; a limit of 2 returns two, and org 456 gives null.
		assertEquals(3, members.length);
		for (DSObject member : members) {
			if (member.get_id().equals("u2")) {
				assertEquals("bo.chen", member.get_name());
			}
		}
		assertEquals(2, provider.searchMembersByGroupEntityId("123", 0, ORGANIZATION, 2).length);
		assertNull(provider.searchMembersByGroupEntityId("456", 0, ORGANIZATION, 10));
		// In ApolloMode "test" the group id is read as a JSON map of members, and the name is the
		// part of the email before "@".
		System.setProperty("ApolloMode", "test");
		try {
			members = provider.searchMembersByGroupEntityId("{\"m\":{\"id\":\"m\",\"email\":\"kim@x.example\"}}", 0, ORGANIZATION, 10);
			assertEquals("kim", members[0].get_name());
		} finally {
			System.clearProperty("ApolloMode");
		}
	}

	@Test
	public void memberProfileCloneKeepsTheOrgId() {
		MemberProfile profile = new MemberProfile();
		profile.setOrgId("123");
		// The clone keeps the org id.
		assertEquals("123", ((MemberProfile) profile.clone()).getOrgId());
	}

	@Test
	public void badAnswersGiveDSException() {
		try {
			// A body with code 500, a body that is not JSON and a wrong s2stoken each give
			// DSException.
			System.setProperty("get-orgInfoByOrgId-service", base + "/code500");
			assertThrows(DSException.class, () -> provider.findOrganizationByID("777"));
			System.setProperty("get-orgInfoByOrgId-service", base + "/notjson");
			assertThrows(DSException.class, () -> provider.findOrganizationByID("777"));
			System.setProperty("org_members", base + "/notjson");
			assertThrows(DSException.class, () -> provider.searchMembersByGroupEntityId("123", 0, ORGANIZATION, 10));
			System.setProperty("s2stoken", "not-the-directory's");
			assertThrows(DSException.class, () -> provider.hasSocialConnection(person("u1"), person("u2")));
		} finally {
			System.clearProperty("get-orgInfoByOrgId-service");
			System.clearProperty("org_members");
			System.clearProperty("s2stoken");
		}
	}
}
