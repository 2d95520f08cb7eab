/*
 * Base for the app's screens: fields are filled through the application object before creation,
 * annotated views are bound each time a layout is set, and the injected lifecycle helper releases
 * its strong references on destroy. Subclasses implement inject() to pass themselves to the
 * ActivityInjector.
 */
package com.cynorix.lazzus.presentation;

import dagger.releasablereferences.ReleasableReferenceManager;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import butterknife.ButterKnife;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.cynorix.lazzus.LazzusApplication;
import com.cynorix.lazzus.R;
import com.cynorix.lazzus.di.ActivityInjector;
import com.cynorix.lazzus.service.geo.Waypoint;
import com.cynorix.lazzus.support.GeoMath;

public abstract class BaseActivity extends Activity {

    /**
     * Set by BaseActivityInjector; onDestroy dereferences it, so it must be non-null by then.
     */
    ReleasableReferenceManager lifecycleHelper;

    public abstract void inject(ActivityInjector injector);

    private void injectDependencies() {
        ((LazzusApplication) getApplication()).injectActivity(this);
    }

    /**
     * Returns true only on SUCCESS. Otherwise it returns false, after either showing the
     * platform's error dialog for a user-resolvable error or logging and finishing this activity.
     */
    public boolean checkPlayServices() {
        final GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        final int result = googleAPI.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(this, result,
                        9000).show();
            } else {
                Log.i("BaseActivity", "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    public String describeDirection(Waypoint poi, Location currentPosition, float currentBearing) {
        final int direction = GeoMath.clockHour(poi.getLatitude(), poi.getLongitude(),
                currentPosition.getLatitude(),
                currentPosition.getLongitude(),
                currentBearing);
        // Diagonal hours come in pairs: 1 and 2 give front right, 4 and 5 back right, 7 and 8 back
        // left, and 10 and 11 front left, while 12, 3, 6 and 9 each map alone. There is no default
        // branch, so any other value, such as 0, returns this empty string.
        String pose = "";
        switch (direction) {
            case 12:
                pose = getResources().getString(R.string.front);

                break;
            case 7:
                pose = getResources().getString(R.string.back_left);
                break;
            case 8:
                pose = getResources().getString(R.string.back_left);
                break;
            case 1:
                pose = getResources().getString(R.string.front_right);
                break;
            case 2:
                pose = getResources().getString(R.string.front_right);
                break;
            case 3:
                pose = getResources().getString(R.string.right);
                break;
            case 5:
                pose = getResources().getString(R.string.back_right);
                break;
            case 4:
                pose = getResources().getString(R.string.back_right);
                break;
            case 6:
                pose = getResources().getString(R.string.back);
                break;
            case 10:
                pose = getResources().getString(R.string.front_left);
                break;
            case 11:
                pose = getResources().getString(R.string.front_left);
                break;
            case 9:
                pose = getResources().getString(R.string.left);
                break;
        }
        return pose;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so a subclass that calls super.onCreate first has its fields
        // ready right after that call.
        injectDependencies();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        lifecycleHelper.releaseStrongReferences();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding comes after inflation because the annotated views exist only then; each call
        // rebinds to the new layout.
        ButterKnife.bind(this);
    }
}
