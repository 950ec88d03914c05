/*
 * Bindable state for a progress view. position starts at -1, the maximum at 100 and listening at
 * false, and each setter notifies its BR property so bound views refresh.
 */
package com.example.denis.contactsearch.ui;

import com.borisenkoda.voicebutton2plus.BR;

public class ProgressViewModel extends android.databinding.BaseObservable {

    private int position = -1;
    private int maxProgress = 100;
    private boolean listening = false;

    public int getPosition() {
        return position;
    }

    public void setListening(boolean value) {
        // An unchanged value returns early, so no notification is sent. The other setters notify
        // every time.
        if (listening == value) return;
        listening = value;

        notifyPropertyChanged(BR.listening);
    }

    public void setPosition(int position) {
        this.position = position;

        notifyPropertyChanged(BR.position);
    }

    public boolean isListening() {
        return listening;
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;

        notifyPropertyChanged(BR.maxProgress);
    }

}
