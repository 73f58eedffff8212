/*
 * Contract for a Facebook client: opening, checking and closing a session, publishing feed posts,
 * sending requests to recipients, subscribing an email, and reading the active token and session
 * user. Asynchronous calls report through RequestCallback subtypes, and an opened session yields
 * an FBUser.
 */
package com.quaratra.dond.facebook;

import com.quaratra.dond.http.RequestCallback;

public interface FBService
{
	public String GRAPH_API_URL = "https://graph.facebook.com/";

	public void openSession(OpenSessionCallback callback);
	public boolean hasValidSession();
	public void closeSession();
	public void publishFeed(String name, String caption, String description, String link, String picture, PublishFeedCallback callback);
	public void sendRequest(String message, String[] recipients, SendRequestCallback callback);
	public void subscribeEmail(String email, boolean subscribeToOffers);
	public String getActiveToken();
	
	public static interface OpenSessionCallback extends RequestCallback<FBUser>
	{
	}
	public static interface PublishFeedCallback extends RequestCallback<Object>
	{
	}
	public static interface SendRequestCallback extends RequestCallback<Object>
	{
	}
	
	public FBUser getSessionUser();
}
