/*
 * Shows short toasts through the application context, so no activity is needed; both public
 * methods end in showToast with longDelay false.
 */
package com.example.denis.contactsearch.adapters;

import android.app.Application;
import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.borisenkoda.voicebutton2plus.R;

public class Toaster {
    private Context context;

    public Toaster(Application app) {
        this.context = app.getApplicationContext();
    }

    private void showToast(String text, boolean longDelay) {
        int duration = longDelay ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        Toast toast = Toast.makeText(context, text, duration);
        // Centred horizontally, with the vertical offset read in pixels from the m_toast_top
        // dimension.
        toast.setGravity(Gravity.CENTER | Gravity.CENTER_HORIZONTAL, 0, context.getResources().getDimensionPixelSize(R.dimen.m_toast_top));
        toast.show();
    }

    public void showMessageResource(int messageId) {
        showToast(context.getString(messageId), false);
    }

    public void showMessage(String message) {
        showToast(message, false);
    }
}
