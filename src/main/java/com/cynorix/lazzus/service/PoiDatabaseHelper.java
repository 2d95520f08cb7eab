/*
 * Keeps a local SQLite copy of categories, groups, points of interest and per-poi view counts,
 * refills it from the cloud client, and answers nearby-point queries against it. Each sync method
 * fetches the remote list first, then drops and recreates its table and refills it. Pois are
 * stored with the sine and cosine of their latitude and longitude, so the nearby queries can
 * compute the cosine of the angle to a given point in SQL from four bound values. Each group row
 * has a filtered flag that the user toggles and that limits which pois the queries return.
 * cloudClient and settings are set after construction and must be injected before any method that
 * uses them.
 */
package com.cynorix.lazzus.service;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.cynorix.lazzus.service.exception.ServiceException;
import com.cynorix.lazzus.service.geo.ItemDetail;
import com.cynorix.lazzus.service.geo.ItemInfo;
import com.cynorix.lazzus.service.geo.Waypoint;
import com.cynorix.lazzus.support.MathUtils;
import com.cynorix.lazzus.support.TrackerRegistry;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class PoiDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Shared handle that most methods reassign from getReadableDatabase or getWritableDatabase
     * before use; the sync methods open their own writable handle.
     */
    private SQLiteDatabase database;
    private Context context;

    // "distance" is the cosine of the angle between the given point and the poi, so larger values are closer
    private static final String nearbyPoisQuery = "SELECT pois.*, (? * COSLAT *(COSLON * ? + SINLON * ?) + ? * SINLAT) AS distance FROM pois " +
            "INNER JOIN groups ON pois.group_id = groups.id " +
            "WHERE groups.filtered = 1" + " " +
            "AND distance > " +
            cosAngularDistance(100.0) + " " +
            "ORDER BY distance DESC";

    /**
     * Package-private so PoiDatabaseHelperInjector can set it after construction; it stays null
     * until then, and submitPoi, the sync methods, sendLastStatistics and getPoisWithCategoryNames
     * all call it.
     */
    RestService cloudClient;
    /**
     * Also injected after construction; it supplies the user access token, the loaded flags, the
     * favourite-filter switch and the saved filter ids.
     */
    AppPreferences settings;

    public PoiDatabaseHelper(Application application) {
        // Database file "Lazzus" at schema version 1; raising the version makes onUpgrade drop
        // every table.
        super(application, "Lazzus", null, 1);
        this.context = application;
    }

    // Cosine of the central angle spanned by the given distance on the Earth's surface
    private static double cosAngularDistance(double meters) {
        // Dividing by 6.371E06 turns an arc length in meters into radians. Example: 100 m gives
        // about 1.57E-5 rad, whose cosine is about 0.99999999988, the threshold written into
        // nearbyPoisQuery.
        meters = meters / 6.371E06;

        return Math.cos(meters);
    }

    /**
     * Returns the name of the first category whose id equals categoryId, or null when nothing
     * matches or the list is empty.
     */
    private String findCategoryName(ArrayList<ItemInfo> categories, int categoryId) {
        String name = null;

        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).getId() == categoryId) {
                name = categories.get(i).getName();
                break;
            }
        }

        return name;
    }

    /**
     * Column indexes follow the pois column order from onCreate: pois.* comes first and the
     * computed distance comes after it. Indexes 11 to 14, the trig columns, are skipped.
     * The cursor is closed here, and an empty cursor gives an empty list.
     */
    private ArrayList<Waypoint> readPois(Cursor cursor) {
        ArrayList<Waypoint> pois = new ArrayList<>();

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            Waypoint poi = new Waypoint();

            poi.setId(cursor.getInt(0));
            poi.setGroupId(cursor.getInt(1));
            poi.setGroupKey(cursor.getString(2));
            poi.setCategoryId(cursor.getInt(3));
            poi.setCategoryKey(cursor.getString(4));
            poi.setCategoryName(cursor.getString(5));
            poi.setName(cursor.getString(6));
            poi.setTag(cursor.getString(7));
            poi.setUserId(cursor.getInt(8));
            poi.setLatitude(cursor.getDouble(9));
            poi.setLongitude(cursor.getDouble(10));
            poi.setOrigin(cursor.getString(15));
            poi.setOriginId(cursor.getString(16));
            poi.setFavorite(cursor.getInt(17) == 1);

            pois.add(poi);

            cursor.moveToNext();
        }

        cursor.close();
        return pois;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column order here fixes the indexes that readPois and sendLastStatistics read by
        // position. The same CREATE statements are repeated in syncCategories, syncGroups,
        // recreatePoisTable and recreateStatsTable, so a schema change has to be made in each
        // place.
        db.execSQL("CREATE TABLE " + "categories" + " (" + "id" + " INTEGER PRIMARY KEY, " + "key" + " NVARCHAR(6), " + "group_id" + " INTEGER, " + "name" + " TEXT);");
        db.execSQL("CREATE TABLE " + "groups" + " (" + "id" + " INTEGER PRIMARY KEY, " + "key" + " NVARCHAR(6), " + "name" + " TEXT, " + "filtered" + " INTEGER);");
        // coslat, coslon, sinlat and sinlon hold the precomputed trig of the stored position,
        // which the nearby queries multiply with the bound values of the query point.
        db.execSQL("CREATE TABLE " + "pois" + " (" + "id" + " INTEGER PRIMARY KEY AUTOINCREMENT, " + "group_id" + " INTEGER, " + "group_key" + " NVARCHAR(6), " + "category_id" + " INTEGER, " + "category_key" + " NVARCHAR(6), " + "category_name" + " NVARCHAR(124), " + "name" + " TEXT, " + "tag" + " NVARCHAR(124), " + "user_id" + " INTEGER, " + "lat" + " REAL, " + "lon" + " REAL, " + "coslat" + " REAL, " + "coslon" + " REAL, " + "sinlat" + " REAL, " + "sinlon" + " REAL, " + "origin" + " NVARCHAR(24), " + "origin_id" + " NVARCHAR(124), " + "favourite" + " INTEGER);");
        db.execSQL("CREATE TABLE " + "stats_pois" + " (" + "id" + " INTEGER PRIMARY KEY, " + "origin" + " NVARCHAR(24), " + "origin_id" + " NVARCHAR(124), " + "total_times" + " INTEGER);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every table is dropped and rebuilt, so an upgrade discards the cached pois, the group
        // filter choices and the view counts.
        db.execSQL("DROP TABLE IF EXISTS " + "categories");
        db.execSQL("DROP TABLE IF EXISTS " + "groups");
        db.execSQL("DROP TABLE IF EXISTS " + "pois");
        db.execSQL("DROP TABLE IF EXISTS " + "stats_pois");

        onCreate(db);
    }

    public int submitPoi(Waypoint waypoint) throws ServiceException {
        // Sends the waypoint to the cloud client with the stored access token and returns whatever
        // int the client gives back; nothing is written locally.
        return cloudClient.addPoi(waypoint, settings.getUserAccessToken());
    }

    private void syncCategories(SQLiteDatabase db) throws ServiceException, JSONException, IOException {
        // The remote call comes first, so a failing call throws before the local table is touched.
        ArrayList<ItemInfo> categories = cloudClient.getCategories(settings.getUserAccessToken());
        SQLiteDatabase dB = getWritableDatabase();

        // An empty response leaves the existing categories table as it is.
        if (categories.size() > 0) {
            dB.beginTransaction();

            dB.execSQL("DROP TABLE IF EXISTS " + "categories");
            dB.execSQL("CREATE TABLE " + "categories" + " (" + "id" + " INTEGER PRIMARY KEY, " + "key" + " NVARCHAR(6), " + "group_id" + " INTEGER, " + "name" + " TEXT);");

            for (ItemInfo cat : categories) {
                ContentValues values = new ContentValues();

                // SQLite column names are case-insensitive, so upper-case keys reach the lower-case
                // columns.
                values.put("ID", cat.getId());
                values.put("KEY", cat.getKey());
                values.put("GROUP_ID", cat.getGroupId());
                values.put("NAME", cat.getName());

                // replace is keyed on the primary key id, so if the response repeats an id, the
                // later entry overwrites the earlier one.
                dB.replace("categories", null, values);
            }

            dB.setTransactionSuccessful();
            dB.endTransaction();
        }
    }

    public ArrayList<ItemInfo> fetchCategories() {
        try {
            syncCategories(database);
            // The loaded flag is set only when the sync ends without one of the three caught
            // exceptions. On failure the error is printed, and the method still returns the
            // current local categories.
            settings.setCategoriesLoaded(true);
        } catch (ServiceException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return getCategories();
    }

    private void insertPois(ArrayList<Waypoint> pois, ArrayList<ItemInfo> categories) {
        Log.d("DATABASE", "poisSync Start()");

        // An empty list skips the transaction, and only the log lines run.
        if (pois.size() > 0) {
            database = getWritableDatabase();
            database.beginTransaction();

            for (Waypoint poi : pois) {
                ContentValues values = new ContentValues();
                values.put(
                        "GROUP_ID", poi.getGroupId());
                values.put("GROUP_KEY", poi.getGroupKey());
                values.put("CATEGORY_ID", poi.getCategoryId());
                values.put("CATEGORY_KEY", poi.getCategoryKey());
                // The name is looked up in the category list passed in, which syncPois reads from
                // the local table; an id with no match stores null.
                values.put("CATEGORY_NAME", findCategoryName(categories, poi.getCategoryId()));
                values.put("NAME", poi.getName());
                values.put("TAG", poi.getTag());
                values.put("USER_ID", poi.getUserId());
                values.put("LAT", poi.getLatitude());
                values.put("LON", poi.getLongitude());
                // Position trig in radians, stored so the nearby queries need no trig functions in
                // SQL.
                values.put("COSLAT", Math.cos(MathUtils.toRadians(poi.getLatitude())));
                values.put("SINLAT", Math.sin(MathUtils.toRadians(poi.getLatitude())));
                values.put("COSLON", Math.cos(MathUtils.toRadians(poi.getLongitude())));
                values.put("SINLON", Math.sin(MathUtils.toRadians(poi.getLongitude())));
                values.put("ORIGIN", poi.getOrigin());
                values.put("ORIGIN_ID", poi.getOriginId());
                values.put("FAVOURITE", poi.isFavorite() ? 1 : 0);

                // id is left out, so AUTOINCREMENT assigns it.
                database.insert("pois", null, values);
            }

            database.setTransactionSuccessful();
            database.endTransaction();
        }

        Log.d("DATABASE", "insert Total: " + pois.size());
        Log.d("DATABASE", "poisSync End()");
    }

    private void syncGroups(SQLiteDatabase db) throws ServiceException, JSONException, IOException {
        // Local groups are read before the table is dropped so each known group's filter choice
        // can be carried into the rebuilt table.
        ArrayList<ItemDetail> localGroups = getGroups();
        ArrayList<ItemDetail> groups = cloudClient.getGroups(settings.getUserAccessToken());

        // A null or empty response leaves the groups table and its filter choices untouched.
        if (groups != null && !groups.isEmpty()) {
            SQLiteDatabase dB = getWritableDatabase();
            dB.beginTransaction();

            dB.execSQL("DROP TABLE IF EXISTS " + "groups");
            dB.execSQL("CREATE TABLE " + "groups" + " (" + "id" + " INTEGER PRIMARY KEY, " + "key" + " NVARCHAR(6), " + "name" + " TEXT, " + "filtered" + " INTEGER);");

            for (ItemDetail group : groups) {
                // A group with no local match defaults to filtered = 1, so its pois are included
                // in nearby queries.
                int isFiltered = 1;

                ContentValues values = new ContentValues();
                values.put("ID", group.getId());
                values.put("KEY", group.getKey());
                values.put("NAME", group.getName());

                // keep the filter state the user already chose for a known group
                for (ItemDetail g : localGroups) {
                    // Keys are compared without regard to case, and the loop does not stop at a
                    // match, so the last matching local group wins. Example: a hidden local "ab"
                    // and a remote "AB" give filtered 0.
                    if (group.getKey().equalsIgnoreCase(g.getKey())) {
                        isFiltered = g.isVisible() ? 1 : 0;
                    }
                }

                values.put("FILTERED", isFiltered);

                dB.replace("groups", null, values);
            }

            dB.setTransactionSuccessful();
            dB.endTransaction();
        }
    }

    public ArrayList<ItemDetail> fetchGroups() {
        try {
            syncGroups(database);
            // Set only after a sync with no exception; in either case the local groups are
            // returned.
            settings.setGroupsLoaded(true);
        } catch (ServiceException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return getGroups();
    }

    /**
     * Drops every poi row, favourite flags included, before the table is refilled.
     */
    private void recreatePoisTable() {
        database = getWritableDatabase();

        database.execSQL("DROP TABLE IF EXISTS " + "pois");
        database.execSQL("CREATE TABLE " + "pois" + " (" + "id" + " INTEGER PRIMARY KEY AUTOINCREMENT, " + "group_id" + " INTEGER, " + "group_key" + " NVARCHAR(6), " + "category_id" + " INTEGER, " + "category_key" + " NVARCHAR(6), " + "category_name" + " NVARCHAR(124), " + "name" + " TEXT, " + "tag" + " NVARCHAR(124), " + "user_id" + " INTEGER, " + "lat" + " REAL, " + "lon" + " REAL, " + "coslat" + " REAL, " + "coslon" + " REAL, " + "sinlat" + " REAL, " + "sinlon" + " REAL, " + "origin" + " NVARCHAR(24), " + "origin_id" + " NVARCHAR(124), " + "favourite" + " INTEGER);");
    }

    /**
     * Clears all view counts.
     */
    private void recreateStatsTable() {
        database = getWritableDatabase();

        database.execSQL("DROP TABLE IF EXISTS " + "stats_pois");
        database.execSQL("CREATE TABLE " + "stats_pois" + " (" + "id" + " INTEGER PRIMARY KEY, " + "origin" + " NVARCHAR(24), " + "origin_id" + " NVARCHAR(124), " + "total_times" + " INTEGER);");
    }

    /**
     * Uses the caller's radius and the favourite-filter setting through queryFilteredNearbyPois,
     * where getNearbyPois uses the fixed 100 m query.
     */
    public ArrayList<Waypoint> getNearbyPoisForSummary(double latitude, double longitude, int distance) {
        Log.d("DATABASE", "getNearbyPoisForSummary Start()");

        ArrayList<Waypoint> pois = readPois(queryFilteredNearbyPois(latitude, longitude, distance));

        Log.d("DATABASE", "getNearbyPoisForSummary End(). Total: " + pois.size());

        return pois;
    }

    public void insertVisualizedPoi(int id, String origin, String originId) {
        Log.d("DATABASE", "insertVisualizedPoi id: " + id + ", origin: " + origin);

        database = getReadableDatabase();

        // Reads the current count for this id before deciding between update and insert.
        Cursor cursor = database.rawQuery("SELECT total_times FROM stats_pois WHERE id = ? ", new String[]{String.valueOf(id)});

        // -1 stands for "no row"; if rows come back, the loop keeps the last value read.
        int totalTimes = -1;
        while (cursor.moveToNext()) {
            totalTimes = cursor.getInt(0);
        }
        cursor.close();

        Log.d("DATABASE", "insertVisualizedPoi total: " + totalTimes);

        // Example: a stored count of 3 becomes 4. When there is no row, the else branch inserts
        // one with the origin, the origin id and a count of 1.
        if (totalTimes > 0) {
            Log.d("DATABASE", "update");

            database = getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("total_times", totalTimes + 1);

            database.update("stats_pois", values, "id = ?", new String[]{String.valueOf(id)});
        } else {
            Log.d("DATABASE", "insert");

            database = getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("id", id);
            values.put("origin", origin);
            values.put("origin_id", originId);
            values.put("total_times", 1);

            database.insert("stats_pois", null, values);
        }
    }

    public void updateGroupFilter(int id, boolean filtered) {
        database = getWritableDatabase();

        ContentValues values = new ContentValues();
        // 1 includes the group's pois in nearby queries and 0 leaves them out, apart from
        // favourites when that setting is on.
        values.put("filtered", filtered ? 1 : 0);

        Log.d("DATABASE", "updateGroupFilter id: " + id + ", filtered: " + filtered);

        database.update("groups", values, "id = ?", new String[]{String.valueOf(id)});

        // Reads the value back only so it can be logged.
        Log.d("DATABASE", "updateGroupFilter is filtered: " + isGroupFiltered(id));
    }

    public void updatePoiFavourite(String origin, String originId, boolean favourite) {
        database = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("favourite", favourite ? 1 : 0);

        // Rows are matched on origin and origin id rather than row id, so every row sharing both
        // values is updated.
        database.update("pois", values, "origin = ? AND origin_id = ?", new String[]{origin, originId});
    }

    /**
     * Returns false only when the cloud call throws ServiceException; that exception is reported
     * to the app tracker rather than thrown.
     */
    public boolean syncPois(double latitude, double longitude) {
        try {
            // The remote fetch runs before any table is dropped, so a failed fetch keeps the old
            // pois and counts.
            ArrayList<Waypoint> pois = cloudClient.getNearbyPois(
                    latitude, longitude, settings.getUserAccessToken());
            ArrayList<ItemInfo> categories = getCategories();

            // Both pois and stats_pois are rebuilt, so view counts not yet sent through
            // sendLastStatistics are cleared here.
            recreatePoisTable();
            recreateStatsTable();

            insertPois(pois, categories);
            return true;
        } catch (ServiceException e) {
            TrackerRegistry reg = new TrackerRegistry(context);
            reg.getTracker(TrackerRegistry.TrackerType.APP_TRACKER)
                    .send(new HitBuilders.ExceptionBuilder().setDescription("cloudSync:lat, " + longitude + "\n" + e.toString()).setFatal(false).build());

            return false;
        }
    }

    /**
     * Returns whether the group's filtered column is nonzero; getGroups stores this as the group's
     * visibility.
     */
    public boolean isGroupFiltered(int id) {
        database = getReadableDatabase();

        Cursor cursor = database.rawQuery("SELECT filtered FROM groups WHERE id = ?", new String[]{String.valueOf(id)});
        cursor.moveToFirst();
        boolean value = cursor.getInt(0) != 0;

        cursor.close();
        return value;
    }

    /**
     * Picks one of two queries depending on the favourite-filter setting, then binds the four trig
     * values of the given point. Any exception is printed, and the method returns null.
     */
    public Cursor queryFilteredNearbyPois(double latitude, double longitude, int meters) {
        Cursor c = null;

        try {
            database = getReadableDatabase();

            String query = null;

            double coslat = Math.cos(MathUtils.toRadians(latitude)),
                    sinlat = Math.sin(MathUtils.toRadians(latitude)),
                    coslon = Math.cos(MathUtils.toRadians(longitude)),
                    sinlon = Math.sin(MathUtils.toRadians(longitude));

            // With the setting on, favourite pois are kept even when their group has filtered = 0.
            if (settings.getFavouriteFiltered()) {

                // meters becomes the cosine threshold in the SQL text. Example: 1000 m gives about
                // 0.9999999877, so only pois whose cosine of separation is above that, meaning
                // those within 1000 m, remain, nearest first.
                query =
                        "SELECT pois.*, (? * COSLAT *(COSLON * ? + SINLON * ?) + ? * SINLAT) AS distance FROM pois " +
                                "INNER JOIN groups ON pois.group_id = groups.id " +
                                "WHERE (groups.filtered = 1 OR pois.favourite = 1)" +
                                " " +
                                "AND distance > " +
                                cosAngularDistance(meters) +
                                "  " +
                                "ORDER BY distance DESC";

            } else {

                query =
                        "SELECT pois.*, (? * COSLAT *(COSLON * ? + SINLON * ?) + ? * SINLAT) AS distance FROM pois " +
                                "INNER JOIN groups ON pois.group_id = groups.id " +
                                "WHERE groups.filtered = 1" +
                                " " +
                                "AND distance > " +
                                cosAngularDistance(meters) +
                                " " +
                                "ORDER BY distance DESC";

            }

            // The bind order coslat, coslon, sinlon, sinlat matches the four ? placeholders in
            // order. The expression is coslat1·coslat2·cos(lon1−lon2) + sinlat1·sinlat2, the
            // spherical law of cosines for the angle between the two points.
            c = database.rawQuery(query,
                    new String[]{String.valueOf(coslat), String.valueOf(coslon), String.valueOf(sinlon), String.valueOf(sinlat)});
        } catch (Exception e) {
            e.printStackTrace();
        }

        return c;
    }

    public void deleteCustomPoi(Waypoint poi) {
        Log.d("DATABASE", "deleteCustomPoi");

        database = getWritableDatabase();

        // Only rows whose origin is 'LAZZUS' are deleted, so pois from other origins that share
        // the origin id are kept.
        database.delete("pois", "origin = 'LAZZUS' AND origin_id = ?", new String[]{String.valueOf(poi.getOriginId())});
    }

    public Cursor queryCategories() {
        database = getReadableDatabase();
        // id is aliased to _id, the column name cursor adapters expect. The column order id, key,
        // group_id, name is what getCategories reads by index.
        return database.rawQuery("SELECT id as _id, key, group_id, name FROM categories ORDER BY id ASC", null);
    }

    /**
     * Same approach as queryFilteredNearbyPois, but with no favourite option and a fixed 100 m
     * radius; it also returns null when an exception is caught.
     */
    public Cursor queryNearbyPois(double latitude, double longitude) {
        Cursor c = null;

        try {
            database = getReadableDatabase();

            double coslat = Math.cos(MathUtils.toRadians(latitude)),
                    sinlat = Math.sin(MathUtils.toRadians(latitude)),
                    coslon = Math.cos(MathUtils.toRadians(longitude)),
                    sinlon = Math.sin(MathUtils.toRadians(longitude));

            c = database.rawQuery(nearbyPoisQuery,
                    new String[]{String.valueOf(coslat), String.valueOf(coslon), String.valueOf(sinlon), String.valueOf(sinlat)});
        } catch (Exception e) {
            e.printStackTrace();
        }

        return c;
    }
    /**
     * Reads through queryCategories and closes the cursor; an empty table gives an empty list.
     */
    public ArrayList<ItemInfo> getCategories() {
        ArrayList<ItemInfo> categories = new ArrayList<>();
        Cursor cursor = queryCategories();
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            ItemInfo category = new ItemInfo();
            category.setId(cursor.getInt(0));
            category.setKey(cursor.getString(1));
            category.setGroupId(cursor.getInt(2));
            category.setName(cursor.getString(3));
            categories.add(category);
            cursor.moveToNext();
        }

        cursor.close();
        return categories;
    }

    public ArrayList<Waypoint> getNearbyPois(double latitude, double longitude) {
        Log.d("DATABASE", "getNearbyPois Start()");

        ArrayList<Waypoint> pois = readPois(queryNearbyPois(latitude, longitude));

        Log.d("DATABASE", "getNearbyPois End(). Total: " + pois.size());

        return pois;
    }

    /**
     * Each row's visibility comes from a separate isGroupFiltered query, one per group.
     */
    public ArrayList<ItemDetail> getGroups() {
        ArrayList<ItemDetail> groups = new ArrayList<>();
        Cursor cursor = queryGroups();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ItemDetail group = new ItemDetail();
            group.setId(cursor.getInt(0));
            group.setKey(cursor.getString(1));
            group.setName(cursor.getString(2));
            group.setVisible(isGroupFiltered(group.getId()));
            groups.add(group);
            cursor.moveToNext();
        }
        cursor.close();
        return groups;
    }

    public Cursor queryGroups() {
        database = getReadableDatabase();
        // The column order id, key, name, filtered matches the indexes getGroups reads.
        return database.rawQuery("SELECT id as _id, key, name, filtered FROM groups ORDER BY id ASC", null);
    }

    /**
     * Saves the ids of groups with filtered = 1 into settings as one comma-separated string, in
     * query order.
     */
    public void saveFilteredGroups() {
        database = getReadableDatabase();

        Cursor cursor = database.rawQuery("SELECT id FROM groups WHERE filtered = 1", null);
        StringBuilder builder = new StringBuilder();

        while (cursor.moveToNext()) {
            builder.append(cursor.getInt(0));
            builder.append(",");
        }
        cursor.close();
        String ids = builder.toString();
        // drop the trailing separator
        if (ids.length() > 0) {
            // Example: ids 2, 5 and 7 build "2,5,7," and are trimmed to "2,5,7"; with no such
            // group nothing is appended, and that empty result is saved.
            ids = ids.substring(0, ids.length() - 1);
        }

        settings.setActiveFilters(ids);
    }

    /**
     * The list is sent even when it is empty.
     */
    public void sendLastStatistics() throws ServiceException {
        // Reads every stats_pois row by position (id, origin, origin_id, total_times, as created
        // in onCreate) into Waypoints that carry only those fields.
        database = getReadableDatabase();
        Cursor cursor = database.rawQuery("SELECT * FROM stats_pois ", null);

        ArrayList<Waypoint> pois = new ArrayList<>();
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            Waypoint poi = new Waypoint();
            poi.setId(cursor.getInt(0));
            poi.setOrigin(cursor.getString(1));
            poi.setOriginId(cursor.getString(2));
            poi.setTimesVisualized(cursor.getInt(3));
            pois.add(poi);

            cursor.moveToNext();
            Log.d("DATABASE", "sendLastStatistics: p " + poi.getId());
        }
        cursor.close();

        cloudClient.sendStatistics(pois);
    }

    public List<Waypoint> getPoisWithCategoryNames() throws ServiceException {
        database = getReadableDatabase();

        // Category names come from the local table and are written into categoryName; the
        // table is re-read for each poi.
        List<Waypoint> poisList = cloudClient.getFavouritePois();

        for (Waypoint poi : poisList) {
            poi.setCategoryName(findCategoryName(getCategories(), poi.getCategoryId()));
        }

        return poisList;
    }
}
