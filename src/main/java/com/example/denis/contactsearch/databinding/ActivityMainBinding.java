/*
 * Binds the main activity layout: a drawer holding a coordinator layout with the toolbar, a
 * floating button, a navigation view and an included content layout. It has no variables of its
 * own. Its only work is keeping the included ContentMainBinding in step by passing invalidation,
 * pending checks and binding execution down to it.
 */
package com.example.denis.contactsearch.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;

import com.borisenkoda.voicebutton2plus.R;

public class ActivityMainBinding extends ViewDataBinding {
    private static final IncludedLayouts includedLayouts;
    private static final SparseIntArray viewIdMap;
    public final CoordinatorLayout coordinatorLayout;
    public final DrawerLayout drawerLayout;
    public final FloatingActionButton fab;
    private final ContentMainBinding contentMainBinding;
    public final NavigationView navigationView;
    public final Toolbar toolbar;
    private long dirtyFlags = -1;

    static {
        // Six view slots: 0 drawer root, 1 coordinator, 2 included content, 3 toolbar, 4 button, 5
        // navigation view; the include sits inside slot 1 and takes slot 2.
        includedLayouts = new IncludedLayouts(6);
        includedLayouts.setIncludes(1, new String[]{"content_main"},
                new int[]{2}, new int[]{R.layout.content_main});
        // Views without binding tags are found by id and placed in the slots given here.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.toolbar, 3);
        viewIdMap.put(R.id.fab, 4);
        viewIdMap.put(R.id.nav_view, 5);
    }

    public ActivityMainBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 6, includedLayouts, viewIdMap);
        this.coordinatorLayout = (CoordinatorLayout) bindings[1];
        // The tags used while mapping are cleared on the bound views.
        this.coordinatorLayout.setTag(null);
        this.drawerLayout = (DrawerLayout) bindings[0];
        this.drawerLayout.setTag(null);
        this.fab = (FloatingActionButton) bindings[4];
        this.contentMainBinding = (ContentMainBinding) bindings[2];
        // Registers the included binding as a child so it rebinds together with this one.
        setContainedBinding(this.contentMainBinding);
        this.navigationView = (NavigationView) bindings[5];
        this.toolbar = (Toolbar) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included layout also counts as pending here.
        if (this.contentMainBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Nothing is stored here, so any id is reported as handled and then ignored.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // The own flag is only cleared; the actual binding work belongs to the child.
        executeBindingsOn(this.contentMainBinding);
    }

    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1;
        }
        // Invalidating the child as well makes both layouts rebind on the next pass.
        this.contentMainBinding.invalidateAll();
        requestRebind();
    }
}
