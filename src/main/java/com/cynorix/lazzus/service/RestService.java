/*
 * Wraps the app's JSON web API. Each public method first checks for a network, then builds a URL
 * from apiUrl, often with a JSON body. It sends the request through JsonGetTask or JsonPostTask
 * and waits for the reply string. The reply becomes a boolean, an id, a SessionInfo or a list of
 * Waypoint, ItemInfo, ItemDetail or AppNotification. Most replies pass through processGetResponse
 * or processPostResponse, which on code -10 fetch a new token with refreshToken, append it to the
 * URL and resend once, and which record code -12 as a cancelled account. AppPreferences is the
 * shared state: it supplies the access token, language and usage counters and stores new tokens,
 * so the preferences field must be set before any call.
 */
package com.cynorix.lazzus.service;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import com.cynorix.lazzus.service.exception.LicenseExpiredException;
import com.cynorix.lazzus.service.exception.NetworkException;
import com.cynorix.lazzus.service.exception.ServiceException;
import com.cynorix.lazzus.service.geo.AppNotification;
import com.cynorix.lazzus.service.geo.ItemDetail;
import com.cynorix.lazzus.service.geo.ItemInfo;
import com.cynorix.lazzus.service.geo.ItemState;
import com.cynorix.lazzus.service.geo.SessionInfo;
import com.cynorix.lazzus.service.geo.Waypoint;
import com.cynorix.lazzus.support.EmailValidator;
import com.cynorix.lazzus.support.JsonGetTask;
import com.cynorix.lazzus.support.JsonPostTask;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RestService
{
    /**
     * Holds the Application; it is used for the connectivity service, the content resolver (device
     * id) and the package manager (version name).
     */
    private Context context;

    /**
     * The constructor does not set this; RestServiceFactory passes it in through
     * ReferenceSetter.injectPreferences, and every method that reads tokens or settings needs that
     * done first.
     */
    AppPreferences preferences;

    /**
     * Base address of the API. The system property "lazzus.api.url" points it elsewhere, for
     * example at a local stand-in; it is read once, when the service is built.
     */
    private final String apiUrl = System.getProperty("lazzus.api.url", "https://api.service.example/api/v1");

    public RestService(Application application)
    {
        context = application;
    }

    /**
     * Parses a POST reply. On code -10 it calls refreshToken, appends the new token to url and
     * posts the same jsonData again, so url must end where the token goes, such as
     * "...?access_token=". That second reply is returned without its code being checked and
     * without the cancelled flag being changed. A first code of -12 sets the flag and any other
     * first code clears it. A reply that is not JSON or has no "code" throws JSONException to the
     * caller.
     */
    private JSONObject processPostResponse (String response, String url, JSONObject jsonData) throws ServiceException,
                                                                                                     InterruptedException,
                                                                                                     ExecutionException, JSONException
    {
        JSONObject json = new JSONObject(response);
        if (json.getInt("code") == -10)
        {
            String newUrl = url + refreshToken();
            response = JsonPostTask.forUrl(newUrl).execute(jsonData).get();
            json = new JSONObject(response);
        }
        else if (json.getInt("code") == -12)
        {
            Log.d("RestService", "processGETResponse: ACCOUNT_CANCELLED");
            preferences.setAccountCancelled(true);
        }
        else
        {
            preferences.setAccountCancelled(false);
        }
        return json;
    }

    /**
     * Works like processPostResponse, but after the -10 retry it also checks the retried code.
     * Example: first code -10, retry code 1 gives the retry reply with the flag untouched; first
     * code -10, retry code -12 sets the flag and gives the first reply; first code 3 clears the
     * flag and gives that reply.
     */
    private JSONObject processGetResponse (String response, String url) throws ServiceException, InterruptedException, ExecutionException, JSONException
    {
        JSONObject json = new JSONObject(response);
        Log.d("RestService", "processGETResponse: code = " + json.getInt("code"));
        if (json.getInt("code") == -10)
        {
            String newUrl = url + refreshToken();
            response = JsonGetTask.forUrl(newUrl).execute().get();
            JSONObject retryJson = new JSONObject(response);
            Log.d("RestService", "processGETResponse: code = " + retryJson.getInt("code"));
            if (retryJson.getInt("code") != -12)
            {
                return retryJson;
            }
            // A cancelled account after the retry yields the original response
            preferences.setAccountCancelled(true);
        }
        else if (json.getInt("code") == -12)
        {
            Log.d("RestService", "processGETResponse: ACCOUNT_CANCELLED");
            preferences.setAccountCancelled(true);
        }
        else
        {
            preferences.setAccountCancelled(false);
        }
        return json;
    }
    
    /**
     * Every public method calls this before its try block, so with no active or no connected
     * network the ServiceException reaches the caller before any request is sent.
     */
    private void checkConnection() throws ServiceException
    {
        ConnectivityManager connmgr =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connmgr.getActiveNetworkInfo();
        if (activeNetwork == null || !activeNetwork.isConnected())
        {
            throw new ServiceException();
        }
    }
    
    /**
     * Delete a poi.
     * @param poi - Poi to be deleted.
     * @return int The response code, or -1 on error.
     * @throws ServiceException
     */
    public int deletePoi(Waypoint poi) throws ServiceException
    {
        checkConnection();
        int result = -1;

        try
        {
            // The URL is kept without a token so that processPostResponse can append a refreshed
            // one on retry; the first request appends the stored token.
            String url = apiUrl + "/pois/delete?access_token=";

            JSONObject jsonData = new JSONObject();
            jsonData.put("originId", poi.getOriginId());

            JsonPostTask postTask = JsonPostTask.forUrl(url + preferences.getUserAccessToken());
            String response = postTask.execute(jsonData).get();

            JSONObject json = processPostResponse(response, url, jsonData);

            // The server's code is passed back unchanged; any exception after checkConnection
            // leaves the initial -1.
            result = json.getInt("code");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.d("RestService", "Error: " + e.getMessage());
        }

        return result;
    }

    /**
     * Add a poi.
     * @param poi - Poi to be inserted.
     * @param accessToken - User access token.
     * @return int The poi Id on success, -1 when no more pois are available, -2 on any other error.
     * @throws ServiceException
     */
    public int addPoi(Waypoint poi, String accessToken) throws ServiceException
    {
        // Starts at -2, so any exception, and any non-positive code whose message is something
        // else, returns -2.
        int result = -2;
        checkConnection();

        try
        {
            String url = apiUrl + "/pois?access_token=";

            JSONObject jsonData = new JSONObject();
            jsonData.put("categoryKey", poi.getCategoryKey());
            jsonData.put("name", poi.getName());
            jsonData.put("latitude", poi.getLatitude());
            jsonData.put("longitude", poi.getLongitude());
            jsonData.put("favourite", poi.isFavorite());

            JsonPostTask postTask = JsonPostTask.forUrl(url + accessToken);
            String response = postTask.execute(jsonData).get();

            JSONObject json = processPostResponse(response, url, jsonData);

            // A positive code means "data" holds the new poi id. Example: code 1, data 57 returns
            // 57; code -3 with message "no_more_available_pois" returns -1, because the comparison
            // ignores case.
            if (json.getInt("code") > 0)
            {
                result = json.getInt("data");
            }
            else
            {
                if (json.getString("message").compareToIgnoreCase("NO_MORE_AVAILABLE_POIS") == 0)
                {
                    result = -1;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.d("RestService", "Error: " + e.getMessage());
        }

		return result;
    }
    
    /**
     * Get near pois according to passed params.
     * @param latitude
     * @param longitude
     * @param accessToken
     * @return ArrayList<Waypoint> Contains the retrieved pois.
     * @throws ServiceException
     */
    public ArrayList<Waypoint> getNearbyPois(double latitude, double longitude, String accessToken) throws ServiceException
    {
		checkConnection();
		Log.d("REST", "getNearbyPois Start()");
		ArrayList<Waypoint> waypoints = new ArrayList<Waypoint>();
        
        String response;
        // The two-letter language of the device locale, such as "en", chosen again on each call;
        // the search radius is fixed at 100 and longitude comes before latitude in the query.
        String language = Locale.getDefault().getLanguage();
        String url = apiUrl + "/pois?lng=" + longitude + "&lat=" + latitude + "&radius=100&lang=" + language + "&access_token=";

		try
        {
            JsonGetTask getTask = JsonGetTask.forUrl(url + accessToken);
            response = getTask.execute().get();
            JSONObject json = processGetResponse(response, url);

            if (json.getInt("code") > 0)
            {
                JSONArray locations = json.getJSONArray("data");

                // Each element needs every key read below, or getX throws JSONException; the catch
                // then returns the pois parsed before that element.
                for (int i = 0; i < locations.length(); i++)
                {
                    int poiId = ((JSONObject) locations.get(i)).getInt("id");
                    String poiCategoryKey = ((JSONObject) locations.get(i)).getString("categoryKey");
                    String poiGroupKey = ((JSONObject) locations.get(i)).getString("categoryGroupKey");
                    int poiCategoryId = ((JSONObject) locations.get(i)).getInt("categoryID");
                    int poiGroupId = ((JSONObject) locations.get(i)).getInt("categoryGroupID");
                    int poiUserId = ((JSONObject) locations.get(i)).getInt("userID");
                    String poiName = ((JSONObject) locations.get(i)).getString("name");
                    String poiAds = ((JSONObject) locations.get(i)).getString("ads");
                    String poiTag = ((JSONObject) locations.get(i)).getString("tag");
                    double poiLatitude = ((JSONObject) locations.get(i)).getDouble("latitude");
                    double poiLongitude = ((JSONObject) locations.get(i)).getDouble("longitude");
                    String poiOrigin = ((JSONObject) locations.get(i)).getString("origin");
                    String poiOriginId = ((JSONObject) locations.get(i)).getString("originId");
                    boolean favourite = ((JSONObject) locations.get(i)).getBoolean("favourite");

                    Waypoint poi = new Waypoint();

                    poi.setId(poiId);
                    poi.setCategoryKey(poiCategoryKey);
                    poi.setGroupKey(poiGroupKey);
                    poi.setCategoryId(poiCategoryId);
                    poi.setGroupId(poiGroupId);
                    poi.setAds(poiAds);
                    poi.setTag(poiTag);
                    poi.setName(poiName);
                    poi.setLatitude(poiLatitude);
                    poi.setLongitude(poiLongitude);
                    poi.setUserId(poiUserId);
                    poi.setOrigin(poiOrigin);
                    poi.setOriginId(poiOriginId);
                    poi.setFavorite(favourite);

                    waypoints.add(poi);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.d("RestService", "Error: " + e.getMessage());
        }
        Log.d("REST", "getNearbyPois End()");
        return waypoints;
    }

    /**
     * Change an user poi favourite flag.
     * @param favourite
     * @throws ServiceException
     * @throws NetworkException
     */
    public void setFavourite(ItemState itemState) throws ServiceException, NetworkException, JSONException
    {
        // Only InterruptedException and ExecutionException are caught below. JSONException and a
        // ServiceException from processPostResponse reach the caller; no answer at all becomes a
        // NetworkException.
        checkConnection();

        try
        {
            String url = apiUrl + "/pois/favourite?access_token=";

            JSONObject jsonData = new JSONObject();
            jsonData.put("origin", itemState.getOrigin());
            jsonData.put("originId", itemState.getOriginId());
            jsonData.put("favourite", itemState.isFavorite());

            JsonPostTask postTask = JsonPostTask.forUrl(url + preferences.getUserAccessToken());
            String response = postTask.execute(jsonData).get();

            // A null reply counts as no answer and is turned into a NetworkException before any
            // parsing.
            if (response == null)
            {
                throw new NetworkException();
            }
            JSONObject json = processPostResponse(response, url, jsonData);

            // Only a negative code counts as failure; zero and positive codes return normally.
            if (json.getInt("code") < 0)
            {
                throw new NetworkException();
            }
        }
        catch (InterruptedException | ExecutionException e)
        {
            e.printStackTrace();
            Log.d("RestService", "Error: " + e.getMessage());
        }
    }

    /**
     * Register user device on server.
     * @return boolean [True: License active, False: License expired]
     * @throws LicenseExpiredException
     * @throws ServiceException
     * @throws NetworkException
     */
    public boolean registerDevice() throws LicenseExpiredException, ServiceException, NetworkException
    {
        checkConnection();
        String response;
        String token = "";
        boolean licenseActive = false;

        // The Android device id goes into the path. The query ends with an empty access_token, so
        // a -10 reply makes processGetResponse retry with the refreshed token appended.
        String serialNumber = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String url = apiUrl + "/users/register/" + serialNumber + "?access_token=";

        try
        {
            JsonGetTask postTask = JsonGetTask.forUrl(url);
            response = postTask.execute().get();
            JSONObject json = processGetResponse(response, url);

            // Code -5 becomes LicenseExpiredException, which is not in the catch list below and so
            // reaches the caller.
            if (json.getInt("code") == -5)
            {
                throw new LicenseExpiredException();
            }

            token = json.getString("data");

            // Only the exact string "true" in "data" marks the license active; any other value
            // returns false, and a missing "data" throws JSONException.
            if (token != null && token.equals("true"))
            {
                licenseActive = true;
            }
        }
        catch (NullPointerException | InterruptedException | ExecutionException | JSONException e)
        {
            e.printStackTrace();
            Log.d("RestService", "Error: " + e.getMessage());
            throw new NetworkException();
        }

        return licenseActive;
    }
    
    /**
     * Recover user account by login.
     * @param login - User login.
     * @return boolean [True = Login correct, False = Login incorrect]
     * @throws ServiceException
     * @throws NetworkException
     */
    public boolean recoverAccount(String login) throws ServiceException, NetworkException
    {
        checkConnection();
        boolean accountRecovered = false;

        String accessToken = preferences.getUserAccessToken();

        try
        {
            JSONObject jsonData = new JSONObject();
            jsonData.put("email", login);

            String url = apiUrl + "/users/recover?access_token=";

            JsonPostTask postTask = JsonPostTask.forUrl(url + accessToken);
            String response = postTask.execute(jsonData).get();

            JSONObject json = processPostResponse(response, url, jsonData);

            // Only code 1 counts as recovered; any other code returns false.
            if (json.getInt("code") == 1)
            {
                accountRecovered = true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.d("RestService", "Error: " + e.getMessage());
            throw new NetworkException();
        }

        return accountRecovered;
    }

    /**
     * Register iab purchased info.
     * @param iabInfo - iab purchased info.
     * @param email - Purchased product.
     * @return boolean [True = Purchase registered, False = Purchase not registered]
     * @throws ServiceException
     * @throws NetworkException
     */
    public boolean registerPurchase(String iabInfo, String email) throws ServiceException, NetworkException
    {
        checkConnection();
        boolean purchaseRegistered = false;
        // No access token is sent here, and the reply is parsed directly, so there is no
        // token-refresh retry and the cancelled flag is not updated.
        String url = apiUrl + "/users/register";
        try
        {
            JSONObject jsonData = new JSONObject();
            jsonData.put("receiptData", iabInfo);
            jsonData.put("deviceId", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            jsonData.put("platform", "AND");
            jsonData.put("product", email);
            jsonData.put("languageId", preferences.getLanguageIndex());

            JsonPostTask postTask = JsonPostTask.forUrl(url);
            String response = postTask.execute(jsonData).get();

            JSONObject json = new JSONObject(response);

            if (json.getInt("code") == 1)
            {
                // On code 1 the token in "data" replaces the stored access token, which later
                // calls then use.
                String accessToken = json.getString("data");
                preferences.setUserAccessToken(accessToken);
                purchaseRegistered = true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.d("RestService", "Error: " + e.getMessage());
            throw new NetworkException();
        }

        return purchaseRegistered;
    }

    /**
     * Send app statistics, like user category views.
     * @param userPois - User poi key-value pairs with visualization count.
     * @return boolean [True = Send successful, False = Send not successful]
     * @throws ServiceException
     */
    public boolean sendStatistics(ArrayList<Waypoint> userPois) throws ServiceException
    {
        checkConnection();
        boolean statsSent = false;
        try
        {
            String token = preferences.getUserAccessToken();
            String url = apiUrl + "/users/stats?access_token=";

            JSONObject jsonStats = new JSONObject();
            JSONArray pois = new JSONArray();

            // The JSON array keeps the list order, with one entry per poi at index i; an empty
            // list sends an empty array.
            for (int i = 0; i < userPois.size(); i++)
            {
                JSONObject sample = new JSONObject();
                sample.put("id", userPois.get(i).getId());
                sample.put("origin", userPois.get(i).getOrigin());
                sample.put("originId", userPois.get(i).getOriginId());
                sample.put("timesVisualized", userPois.get(i).getTimesVisualized());
                pois.put(i, sample);
            }

            jsonStats.put("summaryTotalUses", preferences.getPoiSummaryUses());
            jsonStats.put("detailedSummaryTotalUses", preferences.getPoiDetailedSummaryUses());
            jsonStats.put("myLocationTotalUses", preferences.getPoiMyLocationUses());
            // Stop minus start, divided by 1000 with integer division, treating both as
            // millisecond timestamps. Example: 125000 − 5000 = 120000 gives 120 seconds; 1999
            // gives 1.
            jsonStats.put("totalSecondsActive", (preferences.getStopLazzus() - preferences.getStartLazzus()) / 1000L);
            jsonStats.put("activeFilters", preferences.getActiveFilters());
            jsonStats.put("exploringMode", preferences.getExploringMode());
            // Sends 0 when orientation is inactive, otherwise the stored orientation mode.
            jsonStats.put("orientationMode", ((preferences.getOrientationActive()) ? preferences.getOrientationMode() : 0));
            jsonStats.put("visualizedPois", pois);

            JsonPostTask postTask = JsonPostTask.forUrl(url + token);
            String statsResponse = postTask.execute(jsonStats).get();

            JSONObject json = processPostResponse(statsResponse, url, jsonStats);

            if (json.getInt("code") > 0)
            {
                Log.d("RestService", "App statistics successfully sent");
                statsSent = true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.d("RestService", "Error: " + e.getMessage());
        }

        return statsSent;
    }

    /**
     * Retrieve user license information remotely from server.
     * @return SessionInfo (Object representing license information)
     * @throws ServiceException
     * @throws NetworkException
     */
    public SessionInfo getLicenseInfo() throws ServiceException, NetworkException
    {
        checkConnection();
        SessionInfo session = new SessionInfo();
        try
        {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String versionName = pInfo.versionName;

            // Here the token sits in the path rather than in an access_token query, and the app
            // version and language index go in the query.
            String url = apiUrl + "/users/license-info/" + preferences.getUserAccessToken() +
                    "?version=" + versionName + "&language_id=" + preferences.getLanguageIndex();

            JsonGetTask getTask = JsonGetTask.forUrl(url);
            String response = getTask.execute().get();
            JSONObject json = processGetResponse(response, url);

            // optJSONObject returns null when "data" is missing or is not an object, which takes
            // the else branch instead of throwing.
            JSONObject data = json.optJSONObject("data");

            if (data != null)
            {
                int daysLeft = data.getInt("daysLeft");
                boolean demo = data.getBoolean("demo");
                int coveredDistance = data.getInt("coveredDistance");
                int remainingDistance = data.getInt("remainingDistance");
                int maxDays = data.getInt("appSupportDays");
                boolean pushTokenAssociated = data.getBoolean("pushTokenAssociated");

                // Maps the reply onto SessionInfo setters as written: daysLeft to sessionId, demo
                // to active, coveredDistance to duration, remainingDistance to retries,
                // appSupportDays to priority.
                session.setSessionId(daysLeft);
                session.setActive(demo);
                session.setDuration(coveredDistance);
                session.setRetries(remainingDistance);
                session.setPriority(maxDays);

                if (!data.isNull("recoveryEmail"))
                {
                    String recoveryEmail = data.getString("recoveryEmail");
                    session.setLabel(recoveryEmail);
                }

                if (!data.isNull("message"))
                {
                    String recoveryEmail = data.getString("message");
                    session.setSummary(recoveryEmail);
                }

                // Only a false value clears the stored association flag; a true value leaves the
                // preference as it was.
                if (!pushTokenAssociated)
                {
                    preferences.setNotificationTokenAssociated(false);
                }

                boolean b2bAccount = data.getBoolean("b2bAccount");
                session.setPaused(b2bAccount);
            }
            else
            {
                // With no data object, only code -5 sets sessionId 0 and an empty label; other
                // codes return the SessionInfo as newly built.
                if (json.getInt("code") == -5)
                {
                    session.setSessionId(0);
                    session.setLabel("");
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.d("RestService", "Error: " + e.getMessage());
            throw new NetworkException();
        }
        return session;
    }

    /**
     * Request a recovery code to a recovery email, according to the login passed.
     * @param email - User email.
     * @return boolean [True: Code sent, False: Not code sent]
     * @throws ServiceException
     * @throws NetworkException
     */
    public boolean requestRecoveryCode(String email) throws ServiceException, NetworkException
    {
        checkConnection();
        boolean codeSent = false;
        String url = apiUrl + "/users/recover/code?email=" + Uri.encode(email);

        try
        {
            JsonGetTask getTask = JsonGetTask.forUrl(url);
            String response = getTask.execute().get();
            // The first request carries no token; "&access_token=" is added only to the URL used
            // for a -10 retry, so a retry sends the refreshed token.
            JSONObject json = processGetResponse(response, url + "&access_token=");

            if (json.getInt("code") == 1)
            {
                codeSent = true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.d("RestService", "Error: " + e.getMessage());
            throw new NetworkException();
        }
        return codeSent;
    }

    /**
     * Request/generate a new access token for the user.
     * @return String (A new token)
     * @throws ServiceException
     */
    public String refreshToken() throws ServiceException
    {
        checkConnection();
        String newToken = null;

        try
        {
            String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // The token request is keyed by the device id, prefixed with "AND-" and passed through
            // EmailValidator.encode, and it takes no access token.
            String encodedDeviceId = EmailValidator.encode("AND-" + deviceId);
            String url = apiUrl + "/users/token/" + encodedDeviceId;

            JsonGetTask getTask = JsonGetTask.forUrl(url);
            String response = getTask.execute().get();
            JSONObject json = processGetResponse(response, url);

            newToken = json.getString("data");
            // The new token is stored before it is returned, so callers that ignore the return
            // value still get it through preferences.
            preferences.setUserAccessToken(newToken);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.d("RestService", "Error: " + e.getMessage());
        }

        return newToken;
    }

    /**
     * Verify a recovery code corresponding to a user recovery emails.
     * @param code - Verification code.
     * @return boolean [True = Code corresponding to a recovery email, False = Code not corresponding]
     * @throws ServiceException
     * @throws NetworkException
     */
    public boolean verifyRecoveryCode(String code) throws ServiceException, NetworkException
    {
        checkConnection();
        boolean codeVerified = false;
        try
        {
            JSONObject jsonData = new JSONObject();
            // The email comes from preferences rather than from a parameter, so it must have been
            // stored earlier.
            jsonData.put("email", preferences.getUserEmail());
            jsonData.put("code", code);
            jsonData.put("deviceId", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            jsonData.put("platform", "AND");

            String url = apiUrl + "/users/recover/code";

            JsonPostTask postTask = JsonPostTask.forUrl(url);
            String response = postTask.execute(jsonData).get();

            JSONObject json = processPostResponse(response, url, jsonData);

            if (json.getInt("code") == 1)
            {
                // On a verified code a new token is fetched and stored; its return value is
                // ignored, so the result is true even if that fetch fails.
                refreshToken();
                codeVerified = true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.d("RestService", "Error: " + e.getMessage());
            throw new NetworkException();
        }
        return codeVerified;
    }

    /**
     * Associate the current notification token to the current user.
     * @return boolean [Notification association correct, or incorrect]
     * @throws ServiceException
     * @throws NetworkException
     */
    public boolean associateNotificationUser() throws ServiceException, NetworkException
    {
        checkConnection();
        boolean notificationUserAssociated = false;

        try
        {
            String accessToken = preferences.getUserAccessToken();

            JSONObject jsonData = new JSONObject();
            // Sends the stored notification token together with the user's access token in the
            // URL.
            jsonData.put("token", preferences.getNotificationToken());
            jsonData.put("platform", "AND");

            String url = apiUrl + "/users/associate-notification-user?access_token=";

            JsonPostTask postTask = JsonPostTask.forUrl(url + accessToken);
            String response = postTask.execute(jsonData).get();
            JSONObject json = processPostResponse(response, url, jsonData);

            if (json.getInt("code") == 1)
            {
                notificationUserAssociated = true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.d("RestService", "Error: " + e.getMessage());
            throw new NetworkException();
        }

        return notificationUserAssociated;
    }

    /**
     * Register a token for receiving messages from the server.
     * @param token - Token to be registered.
     * @return boolean [Token saved, or errors happened]
     * @throws ServiceException
     * @throws NetworkException
     */
    public boolean registerNotificationToken(String token) throws ServiceException, NetworkException
    {
        checkConnection();
        boolean tokenRegistered = false;

        try
        {
            JSONObject jsonData = new JSONObject();
            jsonData.put("token", token);
            jsonData.put("platform", "AND");

            // No access token is sent, so this registration can run before the user has one.
            String url = apiUrl + "/users/register-notification-token";

            JsonPostTask postTask = JsonPostTask.forUrl(url);
            String response = postTask.execute(jsonData).get();
            JSONObject json = processPostResponse(response, url, jsonData);

            if (json.getInt("code") == 1)
            {
                tokenRegistered = true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.d("RestService", "Error: " + e.getMessage());
            throw new NetworkException();
        }

        return tokenRegistered;
    }

    /**
     * Retrieve a list of favourite user pois
     * @return ArrayList<Waypoint> (User pois)
     * @throws ServiceException
     */
    public ArrayList<Waypoint> getFavouritePois() throws ServiceException
    {
        checkConnection();
        Log.d("REST", "getFavouritePois Start()");
        ArrayList<Waypoint> waypoints = new ArrayList<Waypoint>();
        String language = Locale.getDefault().getLanguage();

        // Same reply layout and per-element rules as getNearbyPois; the access token comes from
        // preferences instead of a parameter.
        String url = apiUrl + "/pois/favourite?lang=" + language + "&access_token=";

        try
        {
            JsonGetTask getTask = JsonGetTask.forUrl(url + preferences.getUserAccessToken());
            String response = getTask.execute().get();

            JSONObject json = processGetResponse(response, url);

            if (json.getInt("code") > 0)
            {
                JSONArray locations = json.getJSONArray("data");

                // A missing key in any element stops the loop, and the pois parsed so far are
                // returned.
                for (int i = 0; i < locations.length(); i++)
                {
                    int poiId = ((JSONObject) locations.get(i)).getInt("id");
                    String poiCategoryKey = ((JSONObject) locations.get(i)).getString("categoryKey");
                    String poiGroupKey = ((JSONObject) locations.get(i)).getString("categoryGroupKey");
                    int poiCategoryId = ((JSONObject) locations.get(i)).getInt("categoryID");
                    int poiGroupId = ((JSONObject) locations.get(i)).getInt("categoryGroupID");
                    int poiUserId = ((JSONObject) locations.get(i)).getInt("userID");
                    String poiName = ((JSONObject) locations.get(i)).getString("name");
                    String poiAds = ((JSONObject) locations.get(i)).getString("ads");
                    String poiTag = ((JSONObject) locations.get(i)).getString("tag");
                    double poiLatitude = ((JSONObject) locations.get(i)).getDouble("latitude");
                    double poiLongitude = ((JSONObject) locations.get(i)).getDouble("longitude");
                    String poiOrigin = ((JSONObject) locations.get(i)).getString("origin");
                    String poiOriginId = ((JSONObject) locations.get(i)).getString("originId");
                    boolean favourite = ((JSONObject) locations.get(i)).getBoolean("favourite");

                    Waypoint poi = new Waypoint();

                    poi.setId(poiId);
                    poi.setCategoryId(poiCategoryId);
                    poi.setCategoryKey(poiCategoryKey);
                    poi.setGroupKey(poiGroupKey);
                    poi.setGroupId(poiGroupId);
                    poi.setAds(poiAds);
                    poi.setTag(poiTag);
                    poi.setName(poiName);
                    poi.setLatitude(poiLatitude);
                    poi.setLongitude(poiLongitude);
                    poi.setUserId(poiUserId);
                    poi.setOrigin(poiOrigin);
                    poi.setOriginId(poiOriginId);
                    poi.setFavorite(favourite);

                    waypoints.add(poi);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.d("RestService", "Error: " + e.getMessage());
        }
        Log.d("REST", "getFavouritePois End()");
        return waypoints;
    }

    /**
     * Retrieve the current categories.
     * @param accessToken - User access token.
     * @return ArrayList<ItemInfo> (Categories for the current user)
     * @throws ServiceException
     */
    public ArrayList<ItemInfo> getCategories(String accessToken) throws ServiceException
    {
        checkConnection();
        ArrayList<ItemInfo> itemInfos = new ArrayList<ItemInfo>();

        try
        {
            // Uses the stored language index rather than the device locale that the poi queries
            // use.
            String url = apiUrl + "/categories?language_id=" + preferences.getLanguageIndex();

            url += "&access_token=";
            JsonGetTask getTask = JsonGetTask.forUrl(url + accessToken);
            String response = getTask.execute().get();

            JSONObject json = processGetResponse(response, url);

            // A non-positive code returns an empty list; the loop stops at the first element that
            // lacks id, categoryGroupId, name or key.
            if (json.getInt("code") > 0)
            {
                JSONArray locations = json.getJSONArray("data");

                for (int i = 0; i < locations.length(); i++)
                {
                    int categoryId = ((JSONObject) locations.get(i)).getInt("id");
                    int categoryGroup = ((JSONObject) locations.get(i)).getInt("categoryGroupId");
                    String categoryName = ((JSONObject) locations.get(i)).getString("name");
                    // The key is required but not stored
                    ((JSONObject) locations.get(i)).getString("key");

                    ItemInfo itemInfo = new ItemInfo();

                    itemInfo.setId(categoryId);
                    itemInfo.setGroupId(categoryGroup);
                    itemInfo.setName(categoryName);

                    itemInfos.add(itemInfo);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.d("RestService", "Error: " + e.getMessage());
        }

        return itemInfos;
    }
    
    /**
     * Retrieve the notifications available.
     * @return ArrayList<AppNotification> (Notifications)
     * @throws ServiceException
     */
    public ArrayList<AppNotification> getNotifications() throws ServiceException
    {
    	checkConnection();
    	ArrayList<AppNotification> notifications = new ArrayList<AppNotification>();
    	
    	try
		{
            String url = apiUrl + "/notifications";
            url += "?access_token=";
            JsonGetTask getTask = JsonGetTask.forUrl(url + preferences.getUserAccessToken());
            String response = getTask.execute().get();
            JSONObject json = processGetResponse(response, url);

            // Only a positive code is read; every element must have both "title" and "content", or
            // the list ends at that element.
            if (json.getInt("code") > 0)
            {
                JSONArray locations = json.getJSONArray("data");

                for (int i = 0; i < locations.length(); i++)
                {
                    String title = ((JSONObject) locations.get(i)).getString("title");
                    // "content" is stored as the notification content.
                    String message = ((JSONObject) locations.get(i)).getString("content");

                    AppNotification notification = new AppNotification();
                    
                    notification.setTitle(title);
                    notification.setContent(message);

                    notifications.add(notification);
                }
            }
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.d("RestService", "Error: " + e.getMessage());
		}

        return notifications;
    }

    /**
     * Retrieve the current group categories.
     * @param accessToken - User access token.
     * @return ArrayList<ItemDetail> (Groups for the current user)
     * @throws ServiceException - May be raised by the checkConnection() method.
     */
    public ArrayList<ItemDetail> getGroups(String accessToken) throws ServiceException
    {
        checkConnection();
        ArrayList<ItemDetail> groups = new ArrayList<ItemDetail>();

        try
        {
            String url = apiUrl + "/groups?language_id=" + preferences.getLanguageIndex();
            url += "&access_token=";
            JsonGetTask getTask = JsonGetTask.forUrl(url + accessToken);
            String response = getTask.execute().get();
            JSONObject json = processGetResponse(response, url);

            if (json.getInt("code") > 0)
            {
                JSONArray locations = json.getJSONArray("data");

                // Each group needs id, name and key; unlike getCategories, the key is stored.
                for (int i = 0; i < locations.length(); i++)
                {
                    int groupId = ((JSONObject) locations.get(i)).getInt("id");
                    String name = ((JSONObject) locations.get(i)).getString("name");
                    String key = ((JSONObject) locations.get(i)).getString("key");
                    ItemDetail group = new ItemDetail();
                    group.setId(groupId);
                    group.setName(name);
                    group.setKey(key);
                    groups.add(group);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.d("RestService", "Error: " + e.getMessage());
        }

        return groups;
    }

}
