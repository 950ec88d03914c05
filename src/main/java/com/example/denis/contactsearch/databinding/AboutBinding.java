/*
 * Binds the about screen layout: the constructor looks up the root scroll view and four children
 * by id once, and the rest of the class only tracks one dirty flag. The layout has no variables or
 * observed fields, so a rebind does nothing but clear that flag.
 */
package com.example.denis.contactsearch.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.borisenkoda.voicebutton2plus.R;

public class AboutBinding extends ViewDataBinding   {
  private static final IncludedLayouts includes = null;
  /**
   * Maps each view id to its slot in the array that mapBindings returns. Slot 0 is the root, so
   * the four ids take slots 1 to 4 and the array size passed below is 5.
   */
  private static final SparseIntArray viewsWithIds = new SparseIntArray();
  static {
      viewsWithIds.put(R.id.content,1);
      viewsWithIds.put(R.id.tv_name_app,2);
      viewsWithIds.put(R.id.tv_version,3);
      viewsWithIds.put(R.id.tv_privacy_policy,4);
  }
  // values
  public final android.widget.LinearLayout content;
    public final android.widget.TextView appName;
    public final android.widget.TextView privacyPolicy;
    public final android.widget.TextView version;
  private final android.widget.ScrollView scrollView;

  private long dirtyFlags = -1;

  public AboutBinding(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root, 0);
    final Object[] bindings = mapBindings(bindingComponent, root, 5, includes, viewsWithIds);
    this.content = (android.widget.LinearLayout) bindings[1];
    this.scrollView = (android.widget.ScrollView) bindings[0];
    // Clears the plain tag on the scroll view; setRootTag then attaches this binding to the root.
    this.scrollView.setTag(null);
    this.appName = (android.widget.TextView) bindings[2];
    this.privacyPolicy = (android.widget.TextView) bindings[4];
    this.version = (android.widget.TextView) bindings[3];
    setRootTag(root);
    invalidateAll();
  }
  @Override
  public boolean setVariable(int variableId, Object variable)  {
      return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
  @Override
  protected void executeBindings() {
    // The flag is read and reset under one lock, so an invalidateAll cannot land between the two
    // steps. With nothing bound, the reset alone is what turns hasPendingBindings false.
    long dirtyFlags = 0;
    synchronized(this) {
        dirtyFlags = this.dirtyFlags;
        this.dirtyFlags = 0;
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

  public void invalidateAll() {
    synchronized(this) {
        dirtyFlags = 0x1L;
    }
    requestRebind();
  }
  /* flag mapping
   flag 0 (0x1L): null
  flag mapping end*/
}
