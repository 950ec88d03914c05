/*
 * Turns a spoken request into the launch of an installed app. withQuery stores the request that
 * performCommand later reads. On the io scheduler, performCommand either strips the command phrase
 * from the text or takes the request's package name outright, then scans launcher activities for a
 * matching label or package. The result comes back on the main thread, where a match is launched;
 * the command ends through cancel whether or not a match was found. requiresConfirmation returns
 * true.
 */
package com.example.denis.contactsearch.command;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.borisenkoda.voicebutton2plus.R;
import com.example.denis.contactsearch.adapters.AppLog;
import com.example.denis.contactsearch.model2.Pseudonym;

import java.util.List;

import rx.Observable;

public class OpenAppCommand extends BaseCommand {

    Pseudonym request;

    private void launchApp(ResolveInfo info) {

        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_LAUNCHER);

        ComponentName cn = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        i.setComponent(cn);
        // NEW_TASK is set because startActivity is called on a Context that may not be an
        // Activity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(i);
    }

    @Override
    public Command withQuery(Pseudonym request) {

        this.request = request;

        return this;
    }

    @Override
    public void performCommand(String s) {

        Observable.just(s)
            .map(new rx.functions.Func1<String, String>() {
                @Override
                public String call(String text) {

                    String appLabel;

                    // A request that carries a package name skips text stripping: the name goes
                    // straight to the next step, which compares it exactly against each activity's
                    // package.
                    if (request != null) {

                        if (request.getPackageName() != null) {
                            return request.getPackageName();
                        }

                        appLabel = request.normalize();

                    }
                    else {

                        // Lower-cased, with ё folded to е, which is the same folding applied to
                        // the installed app labels below.
                        appLabel = context.getString(R.string.command_open_app).toLowerCase()
                                .replace("ё", "е")
                                .trim();
                    }

                    // Removes every occurrence of the label, not only a leading one; with the
                    // label "abc" and the text "abc calendar" this gives " calendar", which is
                    // trimmed to "calendar".
                    appLabel = text.replace(appLabel, "");

                    return appLabel.trim();

                }
            }).map(new rx.functions.Func1<String, ResolveInfo>() {
                @Override
                public ResolveInfo call(String appLabel) {
                    Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
                    mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    PackageManager pm = context.getPackageManager();
                    List<ResolveInfo> pkgAppsList = pm.queryIntentActivities(mainIntent, 0);
                    for (ResolveInfo appInfo : pkgAppsList) {

                        String label = appInfo.activityInfo.applicationInfo.loadLabel(pm).toString();
                        String pc = appInfo.activityInfo.packageName;

                        label = label.replace("ё", "е").trim();

                        // The first launcher activity in query order that matches wins; labels
                        // compare ignoring case, while package names must match exactly.
                        if (label.equalsIgnoreCase(appLabel) || pc.equals(appLabel))
                            return appInfo;

                    }

                    // No match yields null, which an RxJava 1 map may emit; onNext treats null as
                    // not found.
                    return null;
                }
            })
            .first()
            .subscribeOn(rx.schedulers.Schedulers.io())
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new rx.Subscriber<ResolveInfo>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    AppLog.logException(e);
                }

                @Override
                public void onNext(ResolveInfo info) {

                    if (info == null) {
                        cancel();
                        return;
                    }

                    launchApp(info);

                    cancel();
                }
            });

    }

    @Override
    protected boolean requiresConfirmation() {
        return true;
    }
}
