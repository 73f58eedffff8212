package stubs.signin;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

/**
 * Stand-in for the social sign-in SDK behind FBServiceImpl. It signs in the device's local user
 * with a fresh token each time, unless a test makes it refuse.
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

	private SignIn() {
	}

	/**
	 * A test's own call: while true, every sign-in is refused, as when the user cancels it.
	 */
	public static void setRefusing(boolean refuse) {
		refusing = refuse;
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
		return new Account(id, "Player " + id.substring(id.length() - 4), token,
				"https://graph.facebook.com/" + id + "/picture");
	}
}
