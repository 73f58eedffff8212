package stubs.store;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the app store's billing service behind BillingServiceImpl. No money can be taken
 * here, so every purchase answers unpaid, unless a test has paid for that product first.
 */
public final class Store {

	private static final Set<String> paid = new HashSet<String>();
	private static final Set<String> owned = new HashSet<String>();

	private Store() {
	}

	/**
	 * A test's own call: the next purchase of sku goes through.
	 */
	public static synchronized void pay(String sku) {
		paid.add(sku);
	}

	/**
	 * Buys sku for the user of the activity; true when it was paid for, and the user then owns it.
	 */
	public static synchronized boolean purchase(Activity activity, String sku) {
		if (paid.remove(sku)) {
			owned.add(sku);
			return true;
		}
		return false;
	}

	public static synchronized boolean owns(String sku) {
		return owned.contains(sku);
	}
}
