/*
 * Passes the context and layout attributes straight to QuickContactBadge through its only
 * constructor, so the view can be inflated from XML but not built in code from a context alone.
 */
package com.example.denis.contactsearch.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.QuickContactBadge;

/**
 * The contact card's badge. ViewBinder.loadImage draws the photo round (Glide's CircleCrop), so
 * this adds nothing to QuickContactBadge; it exists for the layout tag.
 */
public class RoundedQuickContactBadge extends QuickContactBadge {

    public RoundedQuickContactBadge(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
