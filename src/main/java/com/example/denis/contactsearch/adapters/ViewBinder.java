/*
 * Static helpers that put contact data into views: visibility, circular avatars through Glide,
 * quick-contact badges, a label of contact type and relative last-contact time, and formatted
 * phone numbers. One instance is created when the class loads so the component can inject app, and
 * a shared PrettyTime turns timestamps into relative phrases.
 */
package com.example.denis.contactsearch.adapters;

import android.app.Application;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.QuickContactBadge;
import android.widget.TextView;

import com.borisenkoda.voicebutton2plus.R;
import com.example.denis.contactsearch.app.MyApp;
import com.example.denis.contactsearch.model.Contact;

import java.util.Date;

public class ViewBinder {

    private static org.ocpsoft.prettytime.PrettyTime prettyTime = new org.ocpsoft.prettytime.PrettyTime();
    private static ViewBinder instance = new ViewBinder();

    Application app;

    private ViewBinder() {
        MyApp.getComponent().inject(this);
    }

    /**
     * Expects milliseconds as a decimal string; null or "0" gives an empty label, and a value that
     * fails to parse is logged and also gives an empty label.
     */
    private static String formatTimestamp(String timestamp) {
        if (timestamp == null || timestamp.equals("0")) return "";
        try {
            Long time = Long.parseLong(timestamp);
            return prettyTime.format(new Date(time));
        } catch (Exception e) {
            AppLog.logException(e);
        }
        return "";
    }

    public static void setVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static void setImageResource(ImageView view, int drawable) {
        view.setImageResource(drawable);
    }

    public static void loadImage(ImageView view, String url, Boolean isAdditional) {
        // An empty URL becomes null so Glide shows the fallback drawable, which here is the same
        // image as the placeholder and error drawables.
        if (url != null && url.isEmpty()) url = null;
        com.bumptech.glide.Glide.with(view.getContext()).load(url)
                .apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(new com.bumptech.glide.load.resource.bitmap.CircleCrop())
                        .placeholder(R.drawable.ic_placeholder)
                        .fallback(R.drawable.ic_placeholder)
                        .error(R.drawable.ic_placeholder)
                        .dontAnimate()
                ).into(view);
    }

    public static void assignContact(QuickContactBadge view, String id, String lookupKey) {
        if (id == null || lookupKey == null) return;
        // id must parse as a long, or Long.parseLong throws NumberFormatException.
        Uri contact = ContactsContract.Contacts.getLookupUri(Long.parseLong(id), lookupKey);
        view.assignContactUri(contact);
    }

    public static void setContactLabel(TextView view, Contact contact) {
        if (contact == null) view.setText("");
        else {
            String typeLabel = contact.getTypeLabel();
            String timeLabel = formatTimestamp((contact.lastDate));
            // The comma appears only when both parts are present: "Mobile" and "3 days ago" give
            // "Mobile, 3 days ago", while an empty type label gives just "3 days ago".
            view.setText(typeLabel.concat(typeLabel.isEmpty() || timeLabel.isEmpty() ? timeLabel : ", ".concat(timeLabel)));
        }
    }

    public static void setPhoneNumber(TextView view, String number, boolean isStarred) {
        if (number == null) number = "";
        number = PhoneNumbers.formatNumber(number);
        // formatNumber returns its input when parsing fails, so an empty number stays empty and
        // the secret_number text is shown; the star icon sits right of the text.
        view.setText(TextUtils.isEmpty(number) ? view.getContext().getString(R.string.secret_number) : number);
        if (isStarred) view.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_grade, 0);
        else view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }
}
