// The directory host's part, plain: it loads the directory provider as the host does, calls one
// operation and prints what comes back.
package examples.directory;

import com.ibm.connections.directory.services.DSProvider;
import com.ibm.connections.directory.services.data.DSConstants;
import com.ibm.connections.directory.services.data.DSGroupEntityCollection;
import com.ibm.connections.directory.services.data.DSObject;
import com.ibm.connections.directory.services.exception.DSException;
import com.ibm.lotus.lotuslive.connections.waltz.LDAPServiceProviderBSSEx;

/**
 * A directory host: {@code connected <sourceId> <targetId>}, {@code org <orgId>},
 * {@code orgs-of <userId>} or {@code members <orgId> [<limit>]} (limit 100 when left out).
 */
public class DirectoryHost {
	/** The type mask of organizations. */
	private static final int ORGANIZATION = 8;

	public static void main(String[] args) throws DSException {
		DSProvider provider = new LDAPServiceProviderBSSEx();
		switch (args[0]) {
		case "connected":
			System.out.println("connected: " + provider.hasSocialConnection(person(args[1]), person(args[2])));
			break;
		case "org":
			DSObject org = provider.findOrganizationByID(args[1]);
			print(org);
			if (org != null) {
				System.out.println("second lookup from the cache: " + (provider.findOrganizationByID(args[1]) == org));
			}
			break;
		case "orgs-of":
			DSGroupEntityCollection groups = provider.searchGroupEntitiesByMemberId(args[1], 0, ORGANIZATION);
			System.out.println("roles: " + groups.getGroupEntitiesByRole().keySet());
			groups.getGroupEntitiesByRole().forEach((role, entities) -> entities.forEach(entity -> {
				System.out.print("role " + role + ": ");
				print(entity);
			}));
			break;
		case "members":
			DSObject[] members = provider.searchMembersByGroupEntityId(args[1], 0, ORGANIZATION,
					args.length > 2 ? Long.parseLong(args[2]) : 100);
			if (members == null) {
				System.out.println("members: null");
			} else {
				for (DSObject member : members) {
					print(member);
				}
			}
			break;
		default:
			throw new IllegalArgumentException("unknown operation " + args[0]);
		}
	}

	private static DSObject person(String id) {
		DSObject person = new DSObject();
		person.set_id(id);
		return person;
	}

	private static void print(DSObject o) {
		System.out.println(o == null ? "null" : "id=" + o.get_id() + " name=" + o.get_name() + " email=" + o.get_email()
				+ " login=" + o.get_login() + " type=" + o.get_type()
				+ " org=" + o.getExtValue(DSConstants.ATTRIBUTE_TYPE_IBM_LIVE_ORG_ID) + " vendor=" + o.getExtValue("ibm-vendorid"));
	}
}
