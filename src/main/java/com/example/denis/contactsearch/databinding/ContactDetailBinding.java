/*
 * Binds a contact card: avatar, name, number, label and a call countdown progress bar. Two
 * variables drive it: a Contact, and an observable ProgressViewModel whose property changes come
 * back through onFieldChange. Each change sets a bit in dirtyFlags; executeBindings takes and
 * clears the bits under the lock, then recomputes and applies only the views whose bits are set.
 * The bits are 1 for stats replaced or all fields, 2 contact, 4 maxProgress, 8 position, 16
 * listening and 32 full invalidation.
 */
package com.example.denis.contactsearch.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.borisenkoda.voicebutton2plus.BR;
import com.borisenkoda.voicebutton2plus.R;
import com.example.denis.contactsearch.adapters.ViewBinder;
import com.example.denis.contactsearch.model.Contact;
import com.example.denis.contactsearch.ui.ProgressViewModel;
import com.example.denis.contactsearch.views.RoundedQuickContactBadge;

public class ContactDetailBinding extends ViewDataBinding {
    private static final IncludedLayouts includedLayouts = null;
    private static final SparseIntArray viewIdMap;
    public final RoundedQuickContactBadge avatarBadge;
    private final CardView cardView;
    public final FloatingActionButton fab;
    public final TextView durationView;
    public final ProgressBar progressBar;
    public final TextView subtitleView;
    public final TextView titleView;
    private long dirtyFlags = -1;
    private Contact contact;
    /**
     * Observed model; when it is null the progress bar is hidden.
     */
    private ProgressViewModel stats;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.fab, 6);
    }

    public ContactDetailBinding(DataBindingComponent bindingComponent, View root) {
        // The 1 declares one observed local field, slot 0, which holds stats.
        super(bindingComponent, root, 1);
        // Seven slots: 0 card root, 1 avatar, 2 title, 3 subtitle, 4 label, 5 progress bar, 6
        // button found by id.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, includedLayouts, viewIdMap);
        this.fab = (FloatingActionButton) bindings[6];
        this.avatarBadge = (RoundedQuickContactBadge) bindings[1];
        this.avatarBadge.setTag(null);
        this.cardView = (CardView) bindings[0];
        this.cardView.setTag(null);
        this.progressBar = (ProgressBar) bindings[5];
        this.progressBar.setTag(null);
        this.titleView = (TextView) bindings[2];
        this.titleView.setTag(null);
        this.subtitleView = (TextView) bindings[3];
        this.subtitleView.setTag(null);
        this.durationView = (TextView) bindings[4];
        this.durationView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Unknown ids return false, which tells the caller that the variable does not belong here.
        if (BR.contact == variableId) {
            setContact((Contact) variable);
        } else if (BR.stats != variableId) {
            return false;
        } else {
            setStats((ProgressViewModel) variable);
        }
        return true;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
        synchronized (this) {
            // Bit 2 alone re-applies every contact view and leaves the progress bar untouched.
            this.dirtyFlags |= 2;
        }
        notifyPropertyChanged(BR.contact);
        super.requestRebind();
    }

    public void setStats(ProgressViewModel Stats) {
        // Observes the new model as local field 0, so its property changes reach onFieldChange.
        updateRegistration(0, Stats);
        this.stats = Stats;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(BR.stats);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0 is observed; any other field needs no rebind.
        switch (localFieldId) {
            case 0:
                return onStatsChanged((ProgressViewModel) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onStatsChanged(ProgressViewModel Stats, int fieldId) {
        // A change reported for all properties is treated like a new stats object, which refreshes
        // the maximum, the position and the visibility.
        if (fieldId == BR._all) {
            synchronized (this) {
                this.dirtyFlags |= 1;
            }
            return true;
        } else if (fieldId == BR.maxProgress) {
            synchronized (this) {
                this.dirtyFlags |= 4;
            }
            return true;
        } else if (fieldId == BR.position) {
            synchronized (this) {
                this.dirtyFlags |= 8;
            }
            return true;
        } else if (fieldId != BR.listening) {
            return false;
        } else {
            synchronized (this) {
                this.dirtyFlags |= 16;
            }
            return true;
        }
    }

    @Override
    protected void executeBindings() {
        // Defaults apply when a variable is null: position and maximum 0, texts null, progress
        // hidden.
        int statsPosition = 0;
        String contactName = null;
        long dirtyFlags;
        boolean contactPrimary = false;
        String contactPhotoUri = null;
        String contactPhoneNumber = null;
        String contactLookupKey = null;
        String contactContactId = null;
        boolean contactIsNameNotInit = false;
        boolean statsIsNull = false;
        boolean statsNotListening = false;
        boolean progressVisible = false;
        int statsMaxProgress = 0;
        float contactNameSize = 0.0f;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        Contact contact = this.contact;
        // 34 is bits 2 and 32, so the contact views refresh on a new contact or a full
        // invalidation.
        if ((dirtyFlags & 34) != 0) {
            if (contact != null) {
                contactContactId = contact.contactId;
                contactLookupKey = contact.lookupKey;
                contactPhoneNumber = contact.telNumber;
                contactPhotoUri = contact.photoUri;
                contactName = contact.getName();
                contactPrimary = contact.isPrimary();
            }
            // A null contact and a contact without a name both count as nameless.
            contactIsNameNotInit = contactName == null;
            if ((dirtyFlags & 34) != 0) {
                if (contactIsNameNotInit) {
                    dirtyFlags |= 512;
                } else {
                    dirtyFlags |= 256;
                }
            }
            // A nameless contact gets font_size_big on the subtitle; all others get
            // font_size_medium.
            contactNameSize = contactIsNameNotInit ? this.subtitleView.getResources().getDimension(R.dimen.font_size_big) : this.subtitleView.getResources().getDimension(R.dimen.font_size_medium);
        }
        ProgressViewModel stats = this.stats;
        // 61 covers every stats bit: 1, 4, 8, 16 and 32.
        if ((dirtyFlags & 61) != 0) {
            // 41 = 1 + 8 + 32. A position change alone (bit 8) passes this check but fails 49 and
            // 37, so only setProgress runs.
            if ((dirtyFlags & 41) != 0) {
                if (stats != null) {
                    statsPosition = stats.getPosition();
                }
            }
            // 49 = 1 + 16 + 32 covers visibility; bit 64 then records that stats is not null for
            // the listening check.
            if ((dirtyFlags & 49) != 0) {
                statsIsNull = stats == null;
                if ((dirtyFlags & 49) != 0) {
                    if (statsIsNull) {
                        dirtyFlags |= 128;
                    } else {
                        dirtyFlags |= 64;
                    }
                }
            }
            // 37 = 1 + 4 + 32 covers the maximum.
            if ((dirtyFlags & 37) != 0) {
                if (stats != null) {
                    statsMaxProgress = stats.getMaxProgress();
                }
            }
        }
        if ((dirtyFlags & 64) != 0) {
            // Bit 64 is set only when stats is not null, so the listening flag is read only from a
            // real model.
            statsNotListening = stats != null ? !stats.isListening() : true;
        }
        if ((dirtyFlags & 49) != 0) {
            // the progress bar is shown only while the stats are listening
            progressVisible = !(statsIsNull || statsNotListening);
        }
        if ((dirtyFlags & 34) != 0) {
            // The avatar, the title, the subtitle size and text, and the label are all written
            // from the same contact snapshot.
            ViewBinder.assignContact(this.avatarBadge, contactContactId, contactLookupKey);
            ViewBinder.loadImage(this.avatarBadge, contactPhotoUri, true);
            TextViewBindingAdapter.setText(this.titleView, contactName);
            TextViewBindingAdapter.setTextSize(this.subtitleView, contactNameSize);
            ViewBinder.setPhoneNumber(this.subtitleView, contactPhoneNumber, contactPrimary);
            ViewBinder.setContactLabel(this.durationView, contact);
        }
        if ((dirtyFlags & 37) != 0) {
            this.progressBar.setMax(statsMaxProgress);
        }
        if ((dirtyFlags & 41) != 0) {
            // With maximum 15 and position 7 the bar shows 7 of 15; the -1 that CallInitiator sets
            // on cancel is passed on as it is.
            this.progressBar.setProgress(statsPosition);
        }
        if ((dirtyFlags & 49) != 0) {
            ViewBinder.setVisible(this.progressBar, progressVisible);
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            // 32 makes every group above run on the next pass.
            this.dirtyFlags = 32;
        }
        requestRebind();
    }
}
