// Stand-in for the platform's sign-in filter, plain: no subscriber is ever signed in, so every
// service call carries the shared s2stoken.
package filters.auth;

/**
 * Tells who is signed in to the current request.
 */
public class AuthHelper {

	/**
	 * @return the signed-in subscriber's id; always null here
	 */
	public static String getSubscriberId() {
		return null;
	}

	/**
	 * @return the signed-in user's external id; always null here
	 */
	public static String getExtId() {
		return null;
	}
}
