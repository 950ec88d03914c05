/*
 * Binds one row of the command list: a card showing a VoiceCommand's icon and label.
 * setVoiceCommand stores the command, sets bit 1 and schedules a rebind, while invalidateAll sets
 * bit 2. executeBindings clears the bits and writes the icon and label resources when either bit
 * is set. The command is not observed, so later changes to its fields show only after it is set
 * again.
 */
package com.example.denis.contactsearch.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.borisenkoda.voicebutton2plus.BR;
import com.example.denis.contactsearch.adapters.ViewBinder;
import com.example.denis.contactsearch.command.VoiceCommand;

public class ContactItemBinding extends ViewDataBinding {
    private static final IncludedLayouts includedLayouts = null;
    private static final SparseIntArray viewIdMap = null;
    public final ImageView avatarView;
    private final CardView cardView;
    public final TextView nameView;
    private long dirtyFlags = -1;
    private VoiceCommand voiceCommand;

    public ContactItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Three slots: 0 card root, 1 icon, 2 label; none of them is found by id.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, includedLayouts, viewIdMap);
        this.avatarView = (ImageView) bindings[1];
        this.avatarView.setTag(null);
        this.cardView = (CardView) bindings[0];
        this.cardView.setTag(null);
        this.nameView = (TextView) bindings[2];
        this.nameView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void setVoiceCommand(VoiceCommand voiceCommand) {
        this.voiceCommand = voiceCommand;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(BR.voiceCommand);
        super.requestRebind();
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
        // Any id other than voiceCommand returns false.
        if (BR.voiceCommand == variableId) {
            setVoiceCommand((VoiceCommand) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No field is observed, so only setVoiceCommand or invalidateAll can trigger a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        int nameViewLabelRes = 0;
        int avatarViewIconRes = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        VoiceCommand voiceCommand = this.voiceCommand;
        // With a null command, both resource ids stay 0 and are passed on as they are.
        if (!((dirtyFlags & 3) == 0 || voiceCommand == null)) {
            nameViewLabelRes = voiceCommand.labelRes;
            avatarViewIconRes = voiceCommand.iconRes;
        }
        // Mask 3 covers both bit 1 and bit 2.
        if ((dirtyFlags & 3) != 0) {
            ViewBinder.setImageResource(this.avatarView, avatarViewIconRes);
            this.nameView.setText(nameViewLabelRes);
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 alone still passes the mask 3 check, so a full pass rewrites both views.
            this.dirtyFlags = 2;
        }
        requestRebind();
    }
}
