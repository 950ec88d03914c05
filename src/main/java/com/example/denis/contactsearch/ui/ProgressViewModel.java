package com.example.denis.contactsearch.ui;

public class ProgressViewModel extends android.databinding.BaseObservable {

    private int position = -1;
    private int maxProgress = 100;
    private boolean listening = false;

    public int getPosition() {
        return position;
    }

    public void setListening(boolean value) {
        // An unchanged value sends no notification. setPosition and setMaxProgress always notify.
        if (listening == value) return;
        listening = value;

        notifyPropertyChanged(9);
    }

    public void setPosition(int position) {
        this.position = position;

        notifyPropertyChanged(3);
    }

    public boolean isListening() {
        return listening;
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;

        notifyPropertyChanged(2);
    }

}
