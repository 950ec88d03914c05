/*
 * Gives direct access to the views of the view_edit_text layout: an app icon, two edit texts and a
 * check box. It can be created from a LayoutInflater, which inflates the layout and hands the view
 * to bind. bind only accepts a view whose tag matches the layout's marker string. With no
 * variables or observed fields, a rebind only clears the single dirty flag.
 */
package com.example.denis.contactsearch.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;

import com.borisenkoda.voicebutton2plus.R;

public class EditTextBinding extends ViewDataBinding   {
  private static final IncludedLayouts includes = null;
  private static final SparseIntArray viewsWithIds = new SparseIntArray();
  static {
      viewsWithIds.put(R.id.iv_app,1);
      viewsWithIds.put(R.id.et,2);
      viewsWithIds.put(R.id.et_replacement,3);
      viewsWithIds.put(R.id.cb,4);
  }
  // views
  private final android.widget.LinearLayout root;
  // values
  public final android.widget.CheckBox checkBox;
    public final android.widget.EditText editText;
    public final android.widget.EditText replacementEditText;
    public final android.widget.ImageView appIcon;

  private long dirtyFlags = -1;

  public EditTextBinding(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root, 0);
    final Object[] bindings = mapBindings(bindingComponent, root, 5, includes, viewsWithIds);
    this.checkBox = (android.widget.CheckBox) bindings[4];
    this.editText = (android.widget.EditText) bindings[2];
    this.replacementEditText = (android.widget.EditText) bindings[3];
    this.appIcon = (android.widget.ImageView) bindings[1];
    this.root = (android.widget.LinearLayout) bindings[0];
    // The marker tag that bind checked is cleared here, and setRootTag then stores this binding on
    // the root.
    this.root.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
  public static EditTextBinding inflate(LayoutInflater inflater) {
      // Uses whatever component DataBindingUtil currently holds as the default.
      return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
  }
  public static EditTextBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
    // Inflating with a null parent and attachToRoot false returns the layout's own root
    // unattached, so the caller must add it to a view hierarchy.
    return bind(inflater.inflate(R.layout.view_edit_text, null, false), bindingComponent);
  }
  public static EditTextBinding bind(View view, DataBindingComponent bindingComponent) {
    // A view from any other layout fails here, with its tag in the message, before the constructor
    // casts any slot. A view with no tag also throws, and its message shows null.
    if (!"layout/view_edit_text_0".equals(view.getTag())) {
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new EditTextBinding(bindingComponent, view);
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
        dirtyFlags = 0x1L;
    }
    requestRebind();
  }
  /* flag mapping
   flag 0 (0x1L): null
  flag mapping end*/
}
