/*
 * Opens an address in a map app through a geo URI, optionally limited to one package, and shows a
 * message instead when that package cannot handle the intent.
 */
package com.example.denis.contactsearch.command;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.example.denis.contactsearch.adapters.AppLog;
import com.example.denis.contactsearch.adapters.Toaster;
import com.example.denis.contactsearch.app.MyApp;

import java.util.List;

public class MapLauncher {
    Context context;

    Toaster notifier;

    public MapLauncher(){
        MyApp.getComponent().inject(this);
    }

    /**
     * A null package means any handler is acceptable, so the activity query is skipped.
     */
    private boolean hasResolver(String packageName, Intent intent) {
        // No specific package requested
        if (packageName == null) {
            return true;
        }

        // Find a package that accepts the given intent
        List<ResolveInfo> ris = context.getPackageManager()
                .queryIntentActivities(intent, 0);
        AppLog.debug(ris);
        for (ResolveInfo info : ris) {
            if (packageName.equals(info.activityInfo.packageName)) {
                return true;
            }
        }
        // Not found
        return false;
    }

    public void launchMap(final String address, final String packageName) {
        // Uri.encode escapes the address so spaces or an ampersand stay inside q; for example
        // "Main St 5" becomes q=Main%20St%205.
        Uri geoIntentUri = Uri.parse(String.format("geo:0,0?q=%s&z=8", Uri.encode(address)));
        Intent intent = new Intent(Intent.ACTION_VIEW, geoIntentUri);
        if (!hasResolver(packageName, intent)) {
            notifier.showMessage("Package: " + packageName + " is not available");
            return;
        }
        intent.setPackage(packageName);
        // Needed when starting an activity from a context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
