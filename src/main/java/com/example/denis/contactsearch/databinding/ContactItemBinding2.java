/*
 * Binds one list card to a Pseudonym item and a selected state. setItem and setSelected each store
 * their value, set their own dirty bit and request a rebind. executeBindings later takes all
 * pending bits at once and refreshes only the views those bits touch. The icon and the two text
 * views follow the item, and the selection indicator follows the selected flag.
 */
package com.example.denis.contactsearch.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.borisenkoda.voicebutton2plus.BR;
import com.example.denis.contactsearch.adapters.ViewBinder;

public class ContactItemBinding2 extends ViewDataBinding   {
  private static final IncludedLayouts includes = null;
  /**
   * viewsWithIds is null because every bound view here is found through its binding tag rather
   * than an id; mapBindings still fills five slots, with the card at slot 0.
   */
  private static final SparseIntArray viewsWithIds = null;
  // views
  private final android.support.v7.widget.CardView card;
  private final android.view.View selectionIndicator;
  // variables
  private com.example.denis.contactsearch.model2.Pseudonym item;
  private boolean selected;
  // values
    public final android.widget.ImageView icon;
    public final android.widget.TextView title;
    public final android.widget.TextView subtitle;

  /**
   * Bits are 0x1 for item, 0x2 for selected and 0x4 for a full refresh. The -1 start value is
   * replaced by invalidateAll in the constructor.
   */
  private long dirtyFlags = -1;

  public ContactItemBinding2(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root, 0);
    final Object[] bindings = mapBindings(bindingComponent, root, 5, includes, viewsWithIds);
    this.icon = (android.widget.ImageView) bindings[1];
    this.icon.setTag(null);
    this.card = (android.support.v7.widget.CardView) bindings[0];
    this.card.setTag(null);
    this.selectionIndicator = (android.view.View) bindings[4];
    this.selectionIndicator.setTag(null);
    this.title = (android.widget.TextView) bindings[3];
    this.title.setTag(null);
    this.subtitle = (android.widget.TextView) bindings[2];
    this.subtitle.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
  public void setItem(com.example.denis.contactsearch.model2.Pseudonym item) {
    this.item = item;
    synchronized(this) {
        dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.item);
    super.requestRebind();
  }
  public void setSelected(boolean selected) {
    this.selected = selected;
    synchronized(this) {
        dirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.selected);
    super.requestRebind();
  }
  @Override
  public boolean setVariable(int variableId, Object variable)  {
    switch(variableId) {
        case BR.item : {
            setItem((com.example.denis.contactsearch.model2.Pseudonym) variable);
            return true;
        }
        case BR.selected : {
            // Casting to Boolean and unboxing throws if the variable passed is null.
            setSelected((Boolean) variable);
            return true;
        }
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        dirtyFlags = this.dirtyFlags;
        this.dirtyFlags = 0;
    }
    int itemTypeResId = 0;
    java.lang.String itemCommand = null;
    // Fields are read after the flags are taken. A setter that runs after this point sets its bit
    // again, so its value is applied on the next pass.
    boolean selected = this.selected;
    java.lang.String itemPseudonym = null;
    com.example.denis.contactsearch.model2.Pseudonym item = this.item;

    // Mask 0x5 means the item changed or a full refresh is due. After only setSelected(true) the
    // flags are 0x2, and 0x2 & 0x5 is 0, so the icon and texts are left alone. 0x2 & 0x6 is
    // nonzero, so only the indicator is updated. With a null item, the icon gets resource id 0 and
    // both texts get null.
    if ((dirtyFlags & 0x5L) != 0) {
            if(item != null) {
                itemCommand = item.getCommand();
                itemTypeResId = item.getIconRes();
                itemPseudonym = item.getPseudonym();
            }
    }
      if ((dirtyFlags & 0x5L) != 0) {
            ViewBinder.setImageResource(this.icon, itemTypeResId);

            android.databinding.adapters.TextViewBindingAdapter.setText(this.title, itemCommand);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.subtitle, itemPseudonym);
      }
      // Mask 0x6 covers a change to selected or a full refresh.
      if ((dirtyFlags & 0x6L) != 0) {
            ViewBinder.setVisible(this.selectionIndicator, selected);
      }
  }
  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (dirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  /**
   * Sets rather than ORs 0x4, a bit that both masks 0x5 and 0x6 include, so the next pass
   * refreshes every view.
   */
  public void invalidateAll() {
    synchronized(this) {
        dirtyFlags = 0x4L;
    }
    requestRebind();
  }
  /* flag mapping
   flag 0 (0x1L): item
   flag 1 (0x2L): selected
   flag 2 (0x4L): null
  flag mapping end*/
}
