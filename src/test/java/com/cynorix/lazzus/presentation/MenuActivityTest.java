/*
 * Checks MenuActivity: the rows it lists, what it speaks at start, which screen each row opens,
 * and the location permission helper it holds. start() builds a new menu each time and then
 * initialises text to speech, so each call gives a fresh screen whose start speech is read through
 * spoken().
 */
package com.cynorix.lazzus.presentation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.cynorix.lazzus.AppTestBase;
import com.cynorix.lazzus.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MenuActivityTest extends AppTestBase {

    /**
     * An empty intent is passed, so the menu gets no extras.
     */
    private static MenuActivity start() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, new Intent()).setup().get();
        initTts();
        return menu;
    }

    /** Rows in menu order, then the start speech; the greeting and update notice change on a later start. */
    @Test
    public void startListsRowsAndSpeaksLicenceStatusAndGreeting() {
        MenuActivity menu = start();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < menu.menuListView.getAdapter().getCount(); i++) {
            rows.add((String) menu.menuListView.getAdapter().getItem(i));
        }
        assertEquals(Arrays.asList(menu.getString(R.string.explore), menu.getString(R.string.configuration),
                menu.getString(R.string.about_lazzus), menu.getString(R.string.user_manual),
                menu.getString(R.string.latest_news), menu.getString(R.string.support)), rows);
        // Expected order: the menu title, the licence status, the update notice, then the
        // first-time greeting.
        assertEquals(Arrays.asList(menu.getString(R.string.main_menu), menu.getString(R.string.license_expired),
                menu.getString(R.string.recently_updated), menu.getString(R.string.hi_first_time)), spoken());

        // A second start in the same test no longer speaks the update notice and uses the
        // returning greeting.
        start();
        assertEquals(Arrays.asList(menu.getString(R.string.main_menu), menu.getString(R.string.license_expired),
                menu.getString(R.string.hi_other_times)), spoken());
    }

    @Test
    public void rowsOpenTheirScreens() {
        MenuActivity menu = start();
        // Index 0 is the explore row. It is left null and skipped by the loop because exploring
        // with a refused licence starts nothing; that case has its own test.
        Class<?>[] screens = {null, ConfigurationActivity.class, AboutActivity.class, ManualActivity.class,
                LatestNewsActivity.class};
        for (int row = 1; row < screens.length; row++) {
            // Position and id are both the row index, as the list's click listener receives them.
            menu.menuListView.performItemClick(null, row, row);
            assertEquals(screens[row].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
        // Row 5 is support; with nothing resolving a mailto SENDTO intent, no activity starts.
        menu.menuListView.performItemClick(null, 5, 5);
        assertNull("no mail app: nothing to start", shadowOf(menu).getNextStartedActivity());

        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "mail.app";
        mail.activityInfo.name = "mail.app.Compose";
        // Once a handler resolves the mailto SENDTO intent, the support row starts it, addressed
        // to the support recipient string.
        shadowOf(menu.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mail);
        menu.menuListView.performItemClick(null, 5, 5);
        Intent support = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, support.getAction());
        assertEquals(menu.getString(R.string.support_email_recipient), support.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void exploreWithRefusedLicenceSpeaksExpiredAndDoesNotStart() {
        MenuActivity menu = start();
        menu.menuListView.performItemClick(null, 0, 0);
        assertNull(shadowOf(menu).getNextStartedActivity());
        List<String> said = spoken();
        // The last spoken text is the licence expired message.
        assertEquals(menu.getString(R.string.license_expired), said.get(said.size() - 1));
    }

    /** The helper MenuActivity holds: runs at once when allowed, else after the grant; a denial reaches the callback. */
    @Test
    public void locationPermissionHelperRunsActionOnGrantAndReportsDenial() {
        Application app = RuntimeEnvironment.getApplication();
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        int[] coarseOnly = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED};
        List<String> seen = new ArrayList<>();
        // Both permissions start denied, so the helper has to ask.
        shadowOf(app).denyPermissions(perms);
        // One request per screen: the framework answers a second pending request as cancelled.
        // An interrupted request answers with empty arrays.
        for (int[] answer : new int[][]{denied, denied, granted, coarseOnly, {}}) {
            // The rationale flag is false only in the first round, while seen is empty, and true
            // in every later one. The first denial is therefore reported with true and the second
            // with false.
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(perms[0], !seen.isEmpty());
            MenuActivity menu = start();
            // Each round builds a new menu, because one screen holds one pending request; the
            // action adds run, and the denial callback adds its flag.
            menu.permissionHelper.requestLocationPermission(menu, () -> seen.add("run"), never -> seen.add("denied " + never));
            // The helper asks with request code 500, which the test then feeds back with the
            // round's answer.
            assertEquals(500, shadowOf(menu).getLastRequestedPermission().requestCode);
            // An empty answer comes with an empty permission array, as an interrupted request
            // does, and is reported as a denial with false.
            menu.onRequestPermissionsResult(500, answer.length == 0 ? new String[0] : perms, answer);
        }
        // With coarse location granted, the helper runs the action at once, without a new request.
        shadowOf(app).grantPermissions(perms[1]);
        MenuActivity menu = start();
        menu.permissionHelper.requestLocationPermission(menu, () -> seen.add("at once"), never -> seen.add("denied " + never));
        // Full grant and coarse-only both count as allowed and run the action.
        assertEquals(Arrays.asList("denied true", "denied false", "run", "run", "denied false", "at once"), seen);
    }
}
