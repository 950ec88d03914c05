/*
 * Binds the contacts screen: a title text, the list and the add button looked up by id, and an
 * included bottom bar that gets its own RecognizeBarBinding. The parent observes that child as
 * local field 0, so changes in the child arrive through onFieldChange. Every rebind, invalidation
 * and pending check is passed on to the child after the parent's own work. Only the title is a
 * variable; setting it marks bit 0x2, and the next pass updates the title view's text and
 * visibility.
 */
package com.example.denis.contactsearch.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.borisenkoda.voicebutton2plus.BR;
import com.borisenkoda.voicebutton2plus.R;

public class ContactsBinding extends ViewDataBinding   {
  private static final IncludedLayouts includes = new IncludedLayouts(6);
  static {
      // The view_bottom_bar layout included under the root (slot 0) is bound as its own binding
      // stored in slot 2. The root and title view use slots 0 and 1, and the ids below fill slots
      // 3 to 5.
      includes.setIncludes(0, new String[] {"view_bottom_bar"}, new int[] {2}, new int[] {R.layout.view_bottom_bar});
  }
  private static final SparseIntArray viewsWithIds = new SparseIntArray();
  static {
      viewsWithIds.put(R.id.ll_contacts,3);
      viewsWithIds.put(R.id.b_add_pseudonym,4);
      viewsWithIds.put(R.id.rv_contacts,5);
  }
  // views
  public final android.widget.RelativeLayout root;
  // variables
  private String title;
  // values
  public final android.widget.Button addPseudonymButton;
  public final RecognizeBarBinding bottomBar;
  public final android.widget.LinearLayout contactsLayout;
  public final android.support.v7.widget.RecyclerView contactsList;
    public final android.widget.TextView titleView;

  private long dirtyFlags = -1;

  public ContactsBinding(DataBindingComponent bindingComponent, View root) {
    // The 1 reserves one observed local field, which is the bottom bar, handled as field 0 in
    // onFieldChange.
    super(bindingComponent, root, 1);
    final Object[] bindings = mapBindings(bindingComponent, root, 6, includes, viewsWithIds);
    this.addPseudonymButton = (android.widget.Button) bindings[4];
    this.bottomBar = (RecognizeBarBinding) bindings[2];
    // Makes the child binding belong to this one, so the child's rebind requests go to the parent
    // and run through executeBindingsOn below.
    setContainedBinding(this.bottomBar);
    this.contactsLayout = (android.widget.LinearLayout) bindings[3];
    this.root = (android.widget.RelativeLayout) bindings[0];
    this.root.setTag(null);
    this.contactsList = (android.support.v7.widget.RecyclerView) bindings[5];
    this.titleView = (android.widget.TextView) bindings[1];
    this.titleView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
  private boolean onBottomBarChanged(com.example.denis.contactsearch.databinding.RecognizeBarBinding BottomBar, int fieldId) {
    // Only a whole-object change (BR._all) of the bottom bar marks bit 0x1; any other field id is
    // reported as not handled.
    if (fieldId == BR._all) {
      synchronized(this) {
          dirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  public void setTitle(String title) {
    this.title = title;
    synchronized(this) {
        dirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.title);
    super.requestRebind();
  }
  @Override
  public boolean setVariable(int variableId, Object variable)  {
    switch(variableId) {
        case BR.title : {
            setTitle((String) variable);
            return true;
        }
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
        case 0 :
            return onBottomBarChanged((RecognizeBarBinding) object, fieldId);
        }
    return false;
  }
  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        dirtyFlags = this.dirtyFlags;
        this.dirtyFlags = 0;
    }
    java.lang.String title = this.title;

    boolean titleNotNull = false;

    // Mask 0x6 means the title changed or a full refresh is due. setTitle(null) leaves the flags
    // at 0x2, so the text is set to null and setVisible gets false. A non-null title gives true.
    if ((dirtyFlags & 0x6L) != 0) {
            titleNotNull = (title) != (null);
    }
      if ((dirtyFlags & 0x6L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, title);
            com.example.denis.contactsearch.adapters.ViewBinder.setVisible(this.titleView, titleNotNull);
      }
    // Runs on every pass whatever the parent's flags are, after the parent's own views, so the
    // child decides from its own flags whether anything changes.
    executeBindingsOn(bottomBar);
  }
  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (dirtyFlags != 0) {
            return true;
        }
    }
    // The screen counts as pending while the child still has work, even if the parent's own flags
    // are zero.
    if (bottomBar.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  public void invalidateAll() {
    synchronized(this) {
        dirtyFlags = 0x4L;
    }
    // The child is invalidated before this rebind request, so its flag is already set when
    // executeBindingsOn reaches it.
    bottomBar.invalidateAll();
    requestRebind();
  }
  /* flag mapping
   flag 0 (0x1L): bottomBar
   flag 1 (0x2L): title
   flag 2 (0x4L): null
  flag mapping end*/
}
