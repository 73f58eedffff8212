package stubs.signin;

import android.content.Context;
import android.provider.Settings;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the social sign-in SDK behind FBServiceImpl. It signs in the device's local user
 * with a fresh token each time, unless a test makes it refuse. The service's API (the server
 * stand-in) takes posts only with a token issued here.
 */
public final class SignIn {

	/**
	 * A signed-in user: id, display name, access token and profile picture URL.
	 */
	public static final class Account {
		public final String id;
		public final String name;
		public final String token;
		public final String pictureUrl;

		Account(String id, String name, String token, String pictureUrl) {
			this.id = id;
			this.name = name;
			this.token = token;
			this.pictureUrl = pictureUrl;
		}
	}

	private static volatile boolean refusing;
	/** Each token issued, with the id of the user it was issued to. */
	private static final Map<String, String> issued = new ConcurrentHashMap<String, String>();

	private SignIn() {
	}

	/**
	 * A test's own call: while true, every sign-in is refused, as when the user cancels it.
	 */
	public static void setRefusing(boolean refuse) {
		refusing = refuse;
	}

	/**
	 * The service's side: the id of the user this token was issued to, or null if it was never issued.
	 */
	public static String userOf(String token) {
		return token == null ? null : issued.get(token);
	}

	/**
	 * Signs in the local user of this app on this device, or answers null when refused.
	 */
	public static Account signIn(Context context) {
		if (refusing) {
			return null;
		}
		String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		long bits = UUID.nameUUIDFromBytes((context.getPackageName() + device).getBytes()).getMostSignificantBits();
		String id = Long.toString(bits & Long.MAX_VALUE);
		String token = UUID.randomUUID().toString().replace("-", "");
		issued.put(token, id);
		return new Account(id, "Player " + id.substring(id.length() - 4), token,
				"https://graph.facebook.com/" + id + "/picture");
	}
}
