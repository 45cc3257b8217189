package resources;

import android.app.Activity;
import android.app.Dialog;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Checks that Google Play services can be used before Drive is reached.
 */
public class PlayServicesUtil {

    /**
     * Returns true when Play services are available. Otherwise shows the resolution dialog for a
     * resolvable error, tied to requestCode, and returns false.
     */
    public static Boolean checkPlayServices(Activity activity, int requestCode) {
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        int status = availability.isGooglePlayServicesAvailable(activity);
        if (status == ConnectionResult.SUCCESS) {
            return true;
        }
        if (availability.isUserResolvableError(status)) {
            Dialog dialog = availability.getErrorDialog(activity, status, requestCode);
            if (dialog != null) {
                dialog.show();
            }
        }
        return false;
    }
}
