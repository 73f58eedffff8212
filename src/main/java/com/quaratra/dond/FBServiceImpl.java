package com.quaratra.dond;

import android.text.TextUtils;

import com.quaratra.dond.domain.Player;
import com.quaratra.dond.facebook.FBService;
import com.quaratra.dond.facebook.FBUser;
import com.quaratra.dond.http.HttpRequest;
import com.quaratra.dond.http.RequestCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import stubs.signin.SignIn;

/**
 * Facebook over the sign-in service: a session holds the signed-in user and token, and feed posts
 * and requests go to the Graph API with that token, answering on the render thread.
 */
public class FBServiceImpl extends DefaultActivityLifecycleListener implements FBService {

	private SignIn.Account account;
	private FBUser user;

	@Override
	public void openSession(OpenSessionCallback callback) {
		// A null account means sign-in did not happen; the user is cleared too, so getSessionUser
		// never returns the user of an earlier session.
		account = SignIn.signIn(mainActivity);
		if (account == null) {
			user = null;
			callback.onFailure();
		} else {
			user = new FBUser(account.id, account.name, account.pictureUrl);
			callback.onSuccess(user);
		}
	}

	@Override
	public boolean hasValidSession() {
		// The session is valid exactly while an account is held; the token inside it is not
		// checked here.
		return account != null;
	}

	@Override
	public void closeSession() {
		account = null;
		user = null;
	}

	@Override
	public void publishFeed(String name, String caption, String description, String link, String picture, PublishFeedCallback callback) {
		graphPost("me/feed", callback, "name", name, "caption", caption, "description", description, "link", link, "picture", picture);
	}

	@Override
	public void sendRequest(String message, String[] recipients, SendRequestCallback callback) {
		// Recipients are joined into one comma-separated field, e.g. {"12", "34"} becomes "12,34";
		// null recipients leave the field out, because graphPost skips null values.
		graphPost("me/apprequests", callback, "message", message, "to", recipients == null ? null : TextUtils.join(",", recipients));
	}

	/**
	 * Marks the player's e-mail as subscribed and saves the player; the free spin waits for this.
	 */
	@Override
	public void subscribeEmail(String email, boolean subscribeToOffers) {
		Player player = DondFacade.getInstance().getPlayer();
		player.setSubscribedEmail(true);
		DondFacade.getInstance().savePlayer();
	}

	@Override
	public String getActiveToken() {
		return account == null ? null : account.token;
	}

	@Override
	public FBUser getSessionUser() {
		return user;
	}

	/**
	 * Posts the non-null name/value pairs as a form with the session's token; without a session
	 * the callback fails at once.
	 */
	private void graphPost(String path, final RequestCallback<Object> callback, String... fields) {
		// With no account nothing is sent and the callback, if any, fails on the calling thread,
		// not on the render thread.
		if (account == null) {
			if (callback != null) {
				callback.onFailure();
			}
			return;
		}
		StringBuilder form = new StringBuilder("access_token=").append(encode(account.token));
		// Fields come in name/value pairs, so an odd count throws at fields[i + 1]. Names are
		// appended unencoded and must already be form-safe.
		for (int i = 0; i < fields.length; i += 2) {
			if (fields[i + 1] != null) {
				form.append('&').append(fields[i]).append('=').append(encode(fields[i + 1]));
			}
		}
		HttpRequest.post(GRAPH_API_URL + path)
				.withHeader("Content-Type", "application/x-www-form-urlencoded")
				.withBody(form.toString())
				.getResourceAsync(callback == null ? null : new HttpRequest.AsyncCallback() {
					@Override
					public void onSuccess(byte[] result) {
						// The body is decoded with the platform's default charset.
						callback.onSuccess(new String(result));
					}

					@Override
					public void onFailure() {
						callback.onFailure();
					}
				}, true);
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform supports UTF-8, so this branch is not expected to run.
			throw new IllegalStateException(e);
		}
	}
}
