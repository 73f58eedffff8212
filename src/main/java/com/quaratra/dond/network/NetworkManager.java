/*
 * Makes the game's server calls. Each method builds an HttpRequest, sends it with
 * getResourceAsync, and handles the reply in an HttpRequest.AsyncCallback. That callback decodes
 * the bytes as UTF-8, checks or parses them, and forwards the outcome to a typed RequestCallback.
 * A transport failure is passed on as onFailure. On success, each handler applies its own test for
 * failure: a missing leaders key, the text error anywhere in the body, a config without
 * playerLevels, or a receipt reply other than result true. The class keeps no state between calls.
 */
package com.quaratra.dond.network;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.quaratra.dond.AppStore;
import com.quaratra.dond.DondFacade;
import com.quaratra.dond.domain.Game;
import com.quaratra.dond.domain.GameConfig;
import com.quaratra.dond.http.HttpRequest;
import com.quaratra.dond.http.RequestCallback;

import java.io.UnsupportedEncodingException;

public class NetworkManager {

    private static final String DEAL_API_BASE = "https://deal-api.example/DealMobile";


    /**
     * Requests the weekly leaderboard with the query parameters m=5 and fbToken, and turns each
     * element of the leaders array into a LeaderboardPlayerInfo.
     */
    public void loadLeaderboard(String fbToken, LeaderboardRequestCallback callback) {
        final LeaderboardRequestCallback fcallback = callback;
        String url = DEAL_API_BASE + "/leaderboard/weekly";
        HttpRequest.AsyncCallback requestCallback = new HttpRequest.AsyncCallback() {
            @Override
            public void onSuccess(byte[] result) {
                String resStr = null;
                try {
                    resStr = new String(result, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    fcallback.onFailure();
                    return;
                }
                System.out.println(resStr);
                JsonReader jr = new JsonReader();
                JsonValue root = jr.parse(resStr);
                JsonValue leadersData = root.get("leaders");
                // A reply without a leaders key counts as a failure rather than an empty board.
                if (leadersData == null) {
                    fcallback.onFailure();
                    return;
                }
                Array<LeaderboardPlayerInfo> leaders = new Array<LeaderboardPlayerInfo>();
                for (int i = 0; i < leadersData.size; i++) {
                    JsonValue item = leadersData.get(i);
                    LeaderboardPlayerInfo player = new LeaderboardPlayerInfo();
                    player.setId(item.get("userId").asString());
                    player.setName(item.get("displayName").asString());
                    // The value is read as text and converted with Integer.valueOf, so a
                    // non-numeric value throws NumberFormatException inside this callback.
                    player.setCash(Integer.valueOf(item.get("value").asString()));
                    player.setPicture(item.get("photo").asString());
                    leaders.add(player);
                }
                fcallback.onSuccess(leaders);
            }

            @Override
            public void onFailure() {
                fcallback.onFailure();
            }
        };

        HttpRequest request = HttpRequest.get(url)
                .withParam("m", "5")
                .withParam("fbToken", fbToken)
                .withHeader("Accept", "application/json");

        request.getResourceAsync(requestCallback);
    }

    /**
     * Fetches the tournament entries for one Facebook id and deserializes the reply as an array of
     * Game.PlayerInfo.
     */
    public void loadTournament(String fbId, String fbToken, TournamentRequestCallback callback) {
        final TournamentRequestCallback fcallback = callback;
        String url = DEAL_API_BASE + "/tournament/" + fbId;
        HttpRequest.AsyncCallback requestCallback = new HttpRequest.AsyncCallback() {
            @Override
            public void onSuccess(byte[] result) {
                String resStr = null;
                try {
                    resStr = new String(result, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    fcallback.onFailure();
                    return;
                }
                System.out.println(resStr);
                // The check ignores case and matches anywhere in the body, so any occurrence of
                // the text error fails the call, even inside a player's name.
                if (resStr.toLowerCase().contains("error")) {
                    fcallback.onFailure();
                    return;
                }
                Json json = new Json();
                // The libGDX Json reader builds the array and creates a Game.PlayerInfo for each
                // element.
                Array<Game.PlayerInfo> players = json.fromJson(Array.class, Game.PlayerInfo.class, resStr);
                fcallback.onSuccess(players);
            }

            @Override
            public void onFailure() {
                fcallback.onFailure();
            }
        };

        HttpRequest request = HttpRequest.get(url)
                .withParam("fbToken", fbToken)
                .withHeader("Accept", "application/json");

        request.getResourceAsync(requestCallback);
    }

    /**
     * Posts one finished game as a JSON record. Missing banker offers are first filled in: a
     * missing first offer becomes 0, and any later missing offer becomes the banked cash. The last
     * offer is then always replaced by the banked cash.
     */
    public void sendTournamentRecord(final Game.PlayerInfo playerInfo, String fbId, String fbToken, SendTournamentRequestCallback callback) {
        String url = DEAL_API_BASE + "/tournament/" + fbId;
        // 10 is only the initial capacity; the size comes from addAll.
        Array<Integer> bankerOffers = new Array<Integer>(10);
        bankerOffers.addAll(playerInfo.getBankerOffers());

        // substitute empty offers with money banked
        int openingIndex = 0;
        int cashEarned = playerInfo.getTotalBankedMoney();
        int ownCaseValue = 0;
        for (int i = 0; i < bankerOffers.size; i++) {
            Integer offer = bankerOffers.get(i);
            if (offer == null) {
                if (i == 0) {
                    bankerOffers.set(i, 0);
                } else {
                    bankerOffers.set(i, cashEarned);
                    // The first filled slot whose previous offer equals the banked cash marks that
                    // previous index as the accepted offer. For example, offers
                    // [null,100,200,null,null] with 200 banked become [0,100,200,200,200] and
                    // openingIndex 2. The check is skipped once openingIndex is set.
                    if (openingIndex == 0 && bankerOffers.get(i - 1).intValue() == bankerOffers.get(i).intValue()) {
                        //assume only 1 opening index at most
                        openingIndex = i - 1;
                    }
                }
            }
        }
        // substitute last offer with cash earned
        bankerOffers.set(bankerOffers.size - 1, cashEarned);

        // If no accepted offer was detected, ownCaseValue is the last offer, which was just set to
        // cashEarned, so the two values match.
        if (openingIndex == 0) {
            ownCaseValue = bankerOffers.get(bankerOffers.size - 1);
        }

        // create json string
        String offersStr = "[";
        for (int i = 0; i < bankerOffers.size; i++) {
            offersStr += "\"" + String.valueOf(bankerOffers.get(i)) + "\"";
            if (i < bankerOffers.size - 1) {
                offersStr += ",";
            }
        }
        offersStr += "]";

        final SendTournamentRequestCallback fcallback = callback;
        // The JSON text is assembled by hand. Every number, including the single entry of
        // acceptedOffersIndex, is sent as a quoted string.
        String json = "{" +
                "\"cashEarned\":\"" + cashEarned + "\"," +
                "\"replay\":" +
                "{" +
                "\"ownCaseValue\": \"" + ownCaseValue + "\"," +
                "\"bankerOffers\": " + offersStr + "," +
                "\"acceptedOffersIndex\": [\"" + openingIndex + "\"]" +
                "}" +
                "}";

        HttpRequest.AsyncCallback requestCallback = new HttpRequest.AsyncCallback() {
            @Override
            public void onSuccess(byte[] result) {
                String resStr = null;
                try {
                    resStr = new String(result, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    fcallback.onFailure();
                    return;
                }
                System.out.println("JSON Result:" + resStr);
                System.out.println("success sending tournament");
                // The callback may be null for this call; on success it receives the raw reply
                // text.
                if (fcallback != null) {
                    fcallback.onSuccess(resStr);
                }
            }

            @Override
            public void onFailure() {
                System.out.println("failed sending tournament");
                if (fcallback != null) {
                    fcallback.onFailure();
                }
            }
        };

        HttpRequest request = HttpRequest.post(url)
                .withParam("fbToken", fbToken)
                .withHeader("Content-Type", "application/json")
                .withBody(json);

        request.getResourceAsync(requestCallback);
    }


    /**
     * Registers a push device token. All values go as query parameters, and no body is written
     * despite the JSON content type. The outcome is only printed, and the caller is never told
     * about it.
     */
    public void sendPushNotificationToken(String deviceToken, String fbId, String fbToken) {
        String url = "https://tokens.example/mobile-tokens/mobile/iphone/device_tokens";

        HttpRequest.AsyncCallback requestCallback = new HttpRequest.AsyncCallback() {
            @Override
            public void onSuccess(byte[] result) {
                String resStr = null;
                try {
                    resStr = new String(result, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    return;
                }
                System.out.println("JSON Result:" + resStr);
                System.out.println("success sending device token");
            }

            @Override
            public void onFailure() {
                System.out.println("failed sending device token");
            }
        };

        HttpRequest request = HttpRequest.post(url)
                .withParam("fb_Token", fbToken)
                .withParam("facebook_id", fbId)
                .withParam("device_token", deviceToken)
                .withParam("bundle_id", ".com.example.dealornodeal")
                .withParam("localization_code", "EN")
                .withHeader("Content-Type", "application/json");


        request.getResourceAsync(requestCallback);
    }

    /**
     * The config URL depends on the app store: Apple gets configios.json, and every other store
     * gets config.json.
     */
    public void loadGameConfig(GameConfigRequestCallback callback) {
        String url;
        if (DondFacade.getInstance().getAppStore().equals(AppStore.APPLE)) {
            url = "http://config.example/public/common/dond/configios.json";
        } else {
            url = "http://config.example/public/common/dond/config.json";
        }

        final GameConfigRequestCallback fcallback = callback;
        HttpRequest.AsyncCallback requestCallback = new HttpRequest.AsyncCallback() {
            @Override
            public void onSuccess(byte[] result) {
                String resStr = null;
                try {
                    resStr = new String(result, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    fcallback.onFailure();
                    return;
                }
                GameConfig gameConfig = null;
                try {
                    Json json = new Json();
                    // Parse errors are caught and printed; gameConfig then stays null and the call
                    // is reported as a failure.
                    gameConfig = json.fromJson(GameConfig.class, resStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A config counts as loaded only if it parsed and contains playerLevels.
                if (gameConfig != null && gameConfig.playerLevels != null) {
                    if (fcallback != null) {
                        fcallback.onSuccess(gameConfig);
                    }
                } else {
                    fcallback.onFailure();
                }
            }

            @Override
            public void onFailure() {
                if (fcallback != null) {
                    System.out.println("failure loading config");
                    fcallback.onFailure();
                }
            }
        };

        HttpRequest request = HttpRequest.get(url);
        request.getResourceAsync(requestCallback);
    }

    /**
     * For the Apple store, product and receipt are appended to the URL as query values with a
     * fixed PROD scope and IOS platform.
     */
    public void checkReceipt(
            String product, String receipt,
            ReceiptRequestCallback callback) {
        String url = null;
        String scope = "PROD";
        if (DondFacade.getInstance().getAppStore().equals(AppStore.APPLE)) {
            url = "http://receipts.example/api/client/receipt/check?scope=" + scope
                    + "&platform=IOS&bundle=.com.example.dealornodeal"
                    + "&product=" + product + "&receipt=" + receipt;

        }

        final ReceiptRequestCallback fcallback = callback;
        HttpRequest.AsyncCallback requestCallback = new HttpRequest.AsyncCallback() {
            @Override
            public void onSuccess(byte[] result) {
                String resStr = null;
                try {
                    resStr = new String(result, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    fcallback.onFailure();
                }
                System.out.println("success verifying receipt " + resStr);
                try {
                    // Success requires the whole reply to equal {"result":true}, ignoring case;
                    // any other text, even with extra spaces, leads to onFailure.
                    if (resStr.equalsIgnoreCase("{\"result\":true}")) {
                        fcallback.onSuccess(resStr);
                    } else {
                        fcallback.onFailure();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                fcallback.onFailure();
            }
        };

        HttpRequest request = HttpRequest.get(url);

        request.getResourceAsync(requestCallback);
    }

    //callback interfaces
    public interface LeaderboardRequestCallback extends RequestCallback<Array<LeaderboardPlayerInfo>> {
    }

    public interface TournamentRequestCallback extends RequestCallback<Array<Game.PlayerInfo>> {
    }

    /**
     * The result is the raw response string, passed on as an Object.
     */
    public interface SendTournamentRequestCallback extends RequestCallback<Object> {
    }

    public interface GameConfigRequestCallback extends RequestCallback<GameConfig> {
    }

    public interface ReceiptRequestCallback extends RequestCallback<String> {
    }


}
