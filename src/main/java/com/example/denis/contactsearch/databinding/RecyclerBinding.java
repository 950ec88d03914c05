/*
 * Exposes a LinearLayout container and the RecyclerView inside it, found by id. Its binding logic
 * is one dirty flag that invalidateAll sets and executeBindings clears without updating any view.
 */
package com.example.denis.contactsearch.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.borisenkoda.voicebutton2plus.R;

public class RecyclerBinding extends ViewDataBinding   {
  private static final IncludedLayouts includes = null;
  private static final SparseIntArray viewsWithIds = new SparseIntArray();
  static {
      viewsWithIds.put(R.id.rv,1);
  }
  // values
  public final android.widget.LinearLayout container;
    public final android.support.v7.widget.RecyclerView recyclerView;

  private long dirtyFlags = -1;

  public RecyclerBinding(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root, 0);
    // Two slots: the container at 0 and the list, whose id maps to 1.
    final Object[] bindings = mapBindings(bindingComponent, root, 2, includes, viewsWithIds);
    this.container = (android.widget.LinearLayout) bindings[0];
    // Only the container's tag is cleared; this code leaves the RecyclerView's tag untouched.
    this.container.setTag(null);
    this.recyclerView = (android.support.v7.widget.RecyclerView) bindings[1];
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
    // Returns false only after executeBindings has reset the flag that the constructor's
    // invalidateAll set.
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
