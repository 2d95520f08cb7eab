/*
 * Keeps the app's user, usage and configuration settings in the application's default
 * SharedPreferences, with a typed getter and setter for each key. Most values are stored as text
 * and parsed on every read, so a getter and its setter must agree on the stored form. A few keys
 * (bluetooth_device_active, developer_active, favourite_filtered, metric_system_enabled and the
 * two transport flags) are native booleans instead. Every write ends in apply(), which updates the
 * in-memory values at once and writes to disk in the background. The values resetDefaults writes
 * match the getters' fallback values, so changing a default means editing both places.
 */
package com.cynorix.lazzus.service;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Locale;

public class AppPreferences {

    /**
     * Shared by every getter and setter; writes made through one method are visible to the others
     * as soon as apply() returns.
     */
    private SharedPreferences preferences;
    private Context context;

    /**
     * Uses the Application so that all instances read and write the same application-wide default
     * preferences file.
     */
    public AppPreferences(Application app) {
        context = app;
        preferences = PreferenceManager.getDefaultSharedPreferences(app);
    }

    /** Devuelve el índice del idioma del dispositivo (español, inglés, italiano o francés) */
    public int getLanguageIndex() {
        // Only the language code is checked, so the country is ignored. Spanish is 1, and both
        // English and any unlisted language give 2. For example, a German locale "de" falls to
        // default and returns 2.
        switch (Locale.getDefault().getLanguage()) {
            case "en":
                return 2;
            case "es":
                return 1;
            case "it":
                return 3;
            case "fr":
                return 4;
            default:
                return 2;
        }
    }

    // GETTERS USER (GETTERS)
    public long getStartLazzus() { return Long.parseLong(this.preferences.getString("start_lazzus", "0")); }
    /**
     * Epoch milliseconds kept as decimal text by recordLazzusStart and recordLazzusStop; "0" means
     * not recorded. Long.parseLong throws NumberFormatException if the stored text is not a whole
     * number.
     */
    public long getStopLazzus() { return Long.parseLong(this.preferences.getString("stop_lazzus", "0")); }
    /**
     * Usage counters are text as well; a fresh install reads 0 from the "0" fallback.
     */
    public int getPoiSummaryUses() { return Integer.parseInt(this.preferences.getString("poi_summary_uses", "0")); }
    public int getPoiDetailedSummaryUses() { return Integer.parseInt(this.preferences.getString("poi_detailed_summary_uses", "0")); }
    public int getPoiMyLocationUses() { return Integer.parseInt(this.preferences.getString("poi_my_location_uses", "0")); }
    /**
     * Empty string when no filters have been saved.
     */
    public String getActiveFilters() { return preferences.getString("active_filters", ""); }
    /**
     * Null until an email is saved; the access token below behaves the same way.
     */
    public String getUserEmail() { return this.preferences.getString("user_email", null); }
    public String getUserAccessToken() { return this.preferences.getString("user_access_token", null); }
    // GETTERS APP
    public String getNotificationToken() {return this.preferences.getString("notification_token", "");}
    /**
     * Null until setLastAppVersion stores a value.
     */
    public String getLastAppVersion() {return this.preferences.getString("last_app_version", null);}
    // GETTERS CONFIGURACIÓN (GETTERS)
    public boolean getDistancesActive() {return Boolean.parseBoolean(this.preferences.getString("distances_active", "false"));}
    /**
     * The fallback 2 matches the value resetDefaults writes.
     */
    public int getExploringMode() {return Integer.parseInt(this.preferences.getString("exploring_mode", String.valueOf(2)));}
    public int getOrientationMode() {return Integer.parseInt(this.preferences.getString("orientation_mode", String.valueOf(2)));}
    /**
     * The fallback "6.5f" parses because Float.parseFloat accepts a trailing f suffix, while
     * setVisualFieldScale stores the plain form "6.5".
     */
    public float getVisualFieldScale() {return Float.parseFloat(this.preferences.getString("visual_field_scale", "6.5f"));}
    public int getVisualFieldDistance() {return Integer.parseInt(this.preferences.getString("visual_field_distance", "15"));}
    public int getVisualFieldAmplitude() {return Integer.parseInt(this.preferences.getString("visual_field_amplitude", "70"));}
    /**
     * Fallback 500; resetDefaults writes the same value.
     */
    public int getGpsSpeed() {return Integer.parseInt(this.preferences.getString("gps_speed", "500"));}
    public float getCompassSensibility() {return Float.parseFloat(this.preferences.getString("compass_sensibility", "0.3"));}
    public boolean getMapActive() {return Boolean.parseBoolean(this.preferences.getString("map_active", "false"));}
    /**
     * Flags that default to true read as true on a fresh install until explicitly turned off.
     */
    public boolean getOrientationActive() {return Boolean.parseBoolean(this.preferences.getString("orientation_active", "true"));}
    public boolean getStreetChangesActive() {return Boolean.parseBoolean(this.preferences.getString("street_changes_active", "true"));}
    public boolean getHelpActive() {return Boolean.parseBoolean(this.preferences.getString("help_active", "false"));}
    public boolean getHelpAlreadyVisualized() { return Boolean.parseBoolean(this.preferences.getString("help_already_visualized", "false")); }
    public boolean getSideSoundsActive() {return Boolean.parseBoolean(this.preferences.getString("side_sounds_active", "true"));}
    public boolean getSoundsActive() {return Boolean.parseBoolean(this.preferences.getString("sounds_active", "true"));}
    public boolean getContinuousIndication() {return Boolean.parseBoolean(this.preferences.getString("continuous_indication", "true"));}
    public boolean getCategoryNamesActive() {return Boolean.parseBoolean(this.preferences.getString("category_names_active", "true"));}
    /**
     * Native boolean, unlike the text flags above. getBoolean throws ClassCastException if the key
     * holds a string, so this key must only be written with putBoolean.
     */
    public boolean getBluetoothDeviceActive(){ return this.preferences.getBoolean("bluetooth_device_active", true);}
    public boolean getDeveloperActive() { return this.preferences.getBoolean("developer_active", false); }
    public String getBluetoothDeviceId() { return this.preferences.getString("bluetooth_device_id", ""); }
    public boolean getPoiDeleted() {return Boolean.parseBoolean(this.preferences.getString("poi_deleted", "false"));}
    public boolean getNotificationTokenAssociated() {return Boolean.parseBoolean(this.preferences.getString("notification_token_associated", "false"));}
    public boolean getNotificationTokenRegistered() {return Boolean.parseBoolean(this.preferences.getString("notification_token_registered", "false"));}
    public boolean getAccountCancelled() {return Boolean.parseBoolean(this.preferences.getString("account_cancelled", "false"));}
    public boolean getCategoriesLoaded() {return Boolean.parseBoolean(this.preferences.getString("categories_loaded", "false"));}
    public boolean getGroupsLoaded() {return Boolean.parseBoolean(this.preferences.getString("groups_loaded", "false"));}
    /**
     * Defaults to true, so a fresh install counts as a first run until setFirstTime(false).
     */
    public boolean getFirstTime() {return Boolean.parseBoolean(this.preferences.getString("first_time", "true"));}
    /**
     * Native boolean with default true; setFavouriteFiltered writes it with putBoolean to match.
     */
    public boolean getFavouriteFiltered() {return this.preferences.getBoolean("favourite_filtered", true);}
    public boolean getMetricSystemEnabled() { return this.preferences.getBoolean("metric_system_enabled", true); }
    public boolean getTransportAutomatic() { return this.preferences.getBoolean("transport_automatic", true); }
    public boolean getTransportDefault() { return this.preferences.getBoolean("transport_default", false); }

    //Obtiene la última localización guardada (si la hubiera)
    public Location getLastLocation() {
        float longitude = Float.parseFloat(this.preferences.getString("last_location_longitude", "0.0"));
        float latitude = Float.parseFloat(this.preferences.getString("last_location_latitude", "0.0"));

        Location lastLocation = null;
        // (0, 0) is the "no location" marker that saveLastLocation(null) writes. Because both
        // values must be nonzero, a saved point with latitude or longitude exactly 0 also returns
        // null.
        if (longitude != 0 && latitude != 0) {
            // Only latitude and longitude are restored; the provider is always "GPS", and time and
            // accuracy are left at their defaults.
            lastLocation = new Location("GPS");
            lastLocation.setLatitude(latitude);
            lastLocation.setLongitude(longitude);
        }
        return lastLocation;
    }

    // SETTERS USER
    public void setFavouriteFiltered(boolean active) { this.preferences.edit().putBoolean("favourite_filtered", active).apply(); }
    public void recordLazzusStart() {
        // Wall-clock milliseconds, read back by getStartLazzus.
        long start_lazzus = System.currentTimeMillis();
        this.preferences.edit().putString("start_lazzus", String.valueOf(start_lazzus)).apply();
    }
    public void recordLazzusStop() {
        long stop_lazzus = System.currentTimeMillis();
        this.preferences.edit().putString("stop_lazzus", String.valueOf(stop_lazzus)).apply();
    }
    public void incrementPoiDetailedSummaryUses() {
        // Reads the current count and writes count + 1. apply() updates memory at once, so
        // back-to-back calls on one thread go 0, 1, 2.
        int poi_detailed_summary_uses = getPoiDetailedSummaryUses() + 1;
        this.preferences.edit().putString("poi_detailed_summary_uses", String.valueOf(poi_detailed_summary_uses)).apply();
    }
    public void incrementPoiMyLocationUses() {
        int poi_my_location_uses = getPoiMyLocationUses() + 1;
        this.preferences.edit().putString("poi_my_location_uses", String.valueOf(poi_my_location_uses)).apply();
    }
    /**
     * Each key is written through its own editor and apply(). Afterwards, each of these getters
     * returns 0.
     */
    public void resetUsageCounters() {
        this.preferences.edit().putString("start_lazzus", String.valueOf(0)).apply();
        this.preferences.edit().putString("stop_lazzus", String.valueOf(0)).apply();
        this.preferences.edit().putString("poi_summary_uses", String.valueOf(0)).apply();
        this.preferences.edit().putString("poi_detailed_summary_uses", String.valueOf(0)).apply();
        this.preferences.edit().putString("poi_my_location_uses", String.valueOf(0)).apply();
    }
    public void setUserEmail(String userEmail){ preferences.edit().putString("user_email", String.valueOf(userEmail)).apply(); }
    public void setUserAccessToken(String accessToken){ preferences.edit().putString("user_access_token", String.valueOf(accessToken)).apply(); }
    /**
     * Logs the filter string at debug level before storing it.
     */
    public void setActiveFilters(String activeFilter) { Log.d("PREFERENCES","activeFilters: "+activeFilter);
        preferences.edit().putString("active_filters", String.valueOf(activeFilter)).apply(); }

    // SETTERS APP (SETTERS)
    public void setNotificationToken(String notificationToken){ preferences.edit().putString("notification_token", String.valueOf(notificationToken)).apply(); }
    /**
     * Stores the value as given. Passing null to putString removes the key, so getLastAppVersion
     * returns null again.
     */
    public void setLastAppVersion(String lastAppVersion){ preferences.edit().putString("last_app_version", lastAppVersion).apply(); }
    // SETTERS CONFIGURACIÓN (SETTERS)
    public void setDistancesActive(boolean active){ preferences.edit().putString("distances_active", String.valueOf(active)).apply(); }
    public void setExploringMode(int exploringMode){ preferences.edit().putString("exploring_mode", String.valueOf(exploringMode)).apply(); }
    public void setOrientationMode(int activeMode){ preferences.edit().putString("orientation_mode", String.valueOf(activeMode)).apply(); }
    /**
     * String.valueOf(6.5f) yields "6.5", which getVisualFieldScale parses back to 6.5.
     */
    public void setVisualFieldScale(float scale){ preferences.edit().putString("visual_field_scale", String.valueOf(scale)).apply(); }
    public void setVisualFieldDistance(int distance){ preferences.edit().putString("visual_field_distance", String.valueOf(distance)).apply(); }
    public void setVisualFieldAmplitude(int amplitude){ preferences.edit().putString("visual_field_amplitude", String.valueOf(amplitude)).apply(); }
    public void setGpsSpeed(int speed){ preferences.edit().putString("gps_speed", String.valueOf(speed)).apply(); }
    public void setCompassSensibility(float sensibility){ preferences.edit().putString("compass_sensibility", String.valueOf(sensibility)).apply(); }
    public void setMapActive(boolean activeMap){ preferences.edit().putString("map_active", String.valueOf(activeMap)).apply(); }
    public void setOrientationActive(boolean orientationActive){ preferences.edit().putString("orientation_active", String.valueOf(orientationActive)).apply(); }
    public void setStreetChangesActive(boolean streetChangesActive){ preferences.edit().putString("street_changes_active", String.valueOf(streetChangesActive)).apply(); }
    public void setHelpActive(boolean helpActive){ preferences.edit().putString("help_active", String.valueOf(helpActive)).apply(); }
    public void setHelpAlreadyVisualized(boolean helpAlreadyVisualized){ preferences.edit().putString("help_already_visualized", String.valueOf(helpAlreadyVisualized)).apply(); }
    public void setSideSoundsActive(boolean activeSideSounds){ preferences.edit().putString("side_sounds_active", String.valueOf(activeSideSounds)).apply(); }
    public void setSoundsActive(boolean soundsActive){ preferences.edit().putString("sounds_active", String.valueOf(soundsActive)).apply(); }
    public void setContinuousIndication(boolean continuousIndication){ preferences.edit().putString("continuous_indication", String.valueOf(continuousIndication)).apply(); }
    public void setCategoryNamesActive(boolean categoryNamesActive){ preferences.edit().putString("category_names_active", String.valueOf(categoryNamesActive)).apply(); }
    /**
     * Must stay putBoolean to match getBluetoothDeviceActive's getBoolean.
     */
    public void setBluetoothDeviceActive(boolean activeDevice){ preferences.edit().putBoolean("bluetooth_device_active", activeDevice).apply(); }
    /**
     * Stored as given; a null id removes the key, so getBluetoothDeviceId falls back to "".
     */
    public void setBluetoothDeviceId(String idDevice){ preferences.edit().putString("bluetooth_device_id", idDevice).apply(); }
    public void setDeveloperActive(boolean developerActive) { preferences.edit().putBoolean("developer_active", developerActive).apply(); }
    public void setPoiDeleted(boolean poiDeleted) {preferences.edit().putString("poi_deleted", String.valueOf(poiDeleted)).apply();}
    public void setNotificationTokenAssociated(boolean tokenAssociated){ preferences.edit().putString("notification_token_associated", String.valueOf(tokenAssociated)).apply(); }
    public void setNotificationTokenRegistered(boolean tokenRegistered){ preferences.edit().putString("notification_token_registered", String.valueOf(tokenRegistered)).apply(); }
    public void setAccountCancelled(boolean accountCancelled){ preferences.edit().putString("account_cancelled", String.valueOf(accountCancelled)).apply(); }
    public void setCategoriesLoaded(boolean categoriesLoaded){ preferences.edit().putString("categories_loaded", String.valueOf(categoriesLoaded)).apply(); }
    public void setGroupsLoaded(boolean groupsLoaded){ preferences.edit().putString("groups_loaded", String.valueOf(groupsLoaded)).apply(); }
    public void setFirstTime(boolean firstTime){ preferences.edit().putString("first_time", String.valueOf(firstTime)).apply(); }
    public void setMetricSystemEnabled(boolean enabled) { this.preferences.edit().putBoolean("metric_system_enabled", enabled).apply(); }
    public void setTransportAutomatic(boolean transportAutomatic) { this.preferences.edit().putBoolean("transport_automatic", transportAutomatic).apply(); }
    public void setTransportDefault(boolean transportDefault) { this.preferences.edit().putBoolean("transport_default", transportDefault).apply(); }

    // GUARDAR LA POSICIÓN ACTUAL
    public void saveLastLocation(Location location) {
        // A null location is saved as (0, 0), which getLastLocation treats as no saved location.
        if (location == null) {
            preferences.edit().putString("last_location_longitude", String.valueOf(0.0)).apply();
            preferences.edit().putString("last_location_latitude", String.valueOf(0.0)).apply();
        } else {
            // Stores the full double text, which getLastLocation reads back with float precision.
            preferences.edit().putString("last_location_longitude", String.valueOf(location.getLongitude())).apply();
            preferences.edit().putString("last_location_latitude", String.valueOf(location.getLatitude())).apply();
        }
    }

    //Recupera los valores por defecto de las preferencias de usuario
    public void resetDefaults(){
        setDistancesActive(false);
        setOrientationActive(true);
        setExploringMode(2);
        setOrientationMode(2);
        setSoundsActive(true);
        setSideSoundsActive(true);
        setStreetChangesActive(true);
        setContinuousIndication(true);
        setVisualFieldDistance(15);
        setVisualFieldAmplitude(70);
        // Written as "6.5", which matches the getter's "6.5f" fallback once both are parsed.
        setVisualFieldScale(6.5f);
        setGpsSpeed(500);
        setCompassSensibility(0.3f);
        setMapActive(false);
        setBluetoothDeviceActive(true);
        setDeveloperActive(false);
        setBluetoothDeviceId("");
        setCategoryNamesActive(true);
        setHelpActive(false);
        setFavouriteFiltered(true);
        setMetricSystemEnabled(true);
    }
}
