/*
 * Holds the views of the bottom bar: its root ConstraintLayout, the recognize floating action
 * button and the left and right icons. It has no variables, so executeBindings only clears the
 * dirty flag. When it is included in ContactsBinding, that parent runs it and calls its
 * invalidateAll and hasPendingBindings.
 */
package com.example.denis.contactsearch.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.borisenkoda.voicebutton2plus.R;

public class RecognizeBarBinding extends ViewDataBinding   {
  private static final IncludedLayouts includes = null;
  private static final SparseIntArray viewsWithIds = new SparseIntArray();
  static {
      viewsWithIds.put(R.id.iv_left,1);
      viewsWithIds.put(R.id.fab_recognize,2);
      viewsWithIds.put(R.id.iv_right,3);
  }
  // values
  public final android.support.constraint.ConstraintLayout root;
    public final android.support.design.widget.FloatingActionButton recognizeButton;
    public final android.widget.ImageView leftIcon;
    public final android.widget.ImageView rightIcon;

  private long dirtyFlags = -1;

  public RecognizeBarBinding(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root, 0);
    // Four slots: the root at 0 and the three ids at 1 to 3.
    final Object[] bindings = mapBindings(bindingComponent, root, 4, includes, viewsWithIds);
    this.root = (android.support.constraint.ConstraintLayout) bindings[0];
    this.root.setTag(null);
    this.recognizeButton = (android.support.design.widget.FloatingActionButton) bindings[2];
    this.leftIcon = (android.widget.ImageView) bindings[1];
    this.rightIcon = (android.widget.ImageView) bindings[3];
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
    return false;
  }

  public void invalidateAll() {
    synchronized(this) {
        // Setting rather than OR-ing the only flag keeps a full refresh pending until
        // executeBindings resets it to zero.
        dirtyFlags = 0x1L;
    }
    requestRebind();
  }
  /* flag mapping
   flag 0 (0x1L): null
  flag mapping end*/
}
