/*
 * Shows a list in a RecyclerView by inflating one data-binding layout per row and setting each
 * row's item as a single binding variable. onCreateViewHolder goes through createHolder, which
 * inflates the view, runs the position-free bind and attaches the click listener. onBindViewHolder
 * goes through bindHolder, which records the position, sets the variable, runs the position-aware
 * bind and applies the bindings. The adapter is its own ItemBinder and forwards both calls to the
 * delegate when one is set.
 */
package com.example.denis.contactsearch.binding;

import android.databinding.ViewDataBinding;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.borisenkoda.voicebutton2plus.R;

import java.util.List;

/**
 * RecyclerView adapter that inflates item layouts with data binding and
 * binds each item to the given layout variable.
 */
@SuppressWarnings("unchecked")
public class BindingAdapter<ItemType, BindingType extends ViewDataBinding> extends RecyclerView.Adapter implements ItemBinder<BindingType> {
    protected final List<ItemType> items;
    private final int layoutId;
    private final int variableId;
    private ItemBinder<BindingType> binder;
    private AdapterView.OnItemClickListener itemClickListener;
    private boolean applyLastItemPadding = false;

    public BindingAdapter(List<ItemType> items, int layoutId, int variableId) {
        this.items = items;
        this.layoutId = layoutId;
        this.variableId = variableId;
    }

    public BindingAdapter(List<ItemType> items, int layoutId, int variableId, ItemBinder<BindingType> binder) {
        this(items, layoutId, variableId);
        this.binder = binder;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView asks for no rows.
        return items == null ? 0 : items.size();
    }

    public BindingViewHolder createHolder(ViewGroup parent, int viewType) {
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), layoutId, parent, false);
        // Runs once per inflated view, before any item is set, so only setup that does not depend
        // on the row belongs in the one-argument bind.
        bind((BindingType) binding);

        final BindingViewHolder holder = new BindingViewHolder(binding);
        // The listener is read when the holder is created, so holders made before
        // setItemClickListener was first called get no click handling.
        if (itemClickListener != null) {
            binding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked again because the listener can be set back to null after the handler
                    // was attached. The reported position is the last one stored by bindHolder,
                    // the parent is null and the id is the clicked view's id.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(null, v, holder.position, v.getId());
                    }
                }
            });
        }

        return holder;
    }

    @Override
    public void bind(BindingType binding) {
        if (binder != null) {
            binder.bind(binding);
        }
    }

    @Override
    public void bind(BindingType binding, int position) {
        if (binder != null) {
            binder.bind(binding, position);
        }

        // The root's layout params must be MarginLayoutParams, and this cast runs even when
        // last-item padding is off.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) binding.getRoot().getLayoutParams();
        // Rows are recycled, so every other row resets its bottom margin to 0, or a view that once
        // showed the last item would keep the extra margin. With five items, position 4 gets
        // padding_last_item and positions 0 to 3 get 0.
        if (applyLastItemPadding) {
            if (position == items.size() - 1) {
                params.setMargins(params.leftMargin, params.topMargin, params.rightMargin,
                        (int) binding.getRoot().getContext().getResources().getDimension(R.dimen.padding_last_item));
            } else {
                params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, 0);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BindingViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void setItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void bindHolder(BindingViewHolder holder, final int position) {
        holder.position = position;
        holder.binding.setVariable(variableId, items.get(position));
        bind((BindingType) holder.binding, position);
        // Applies the new item now rather than on the next frame, so a recycled row does not draw
        // the previous item's data.
        holder.binding.executePendingBindings();
    }

    public void setApplyLastItemPadding(boolean applyLastItemPadding) {
        this.applyLastItemPadding = applyLastItemPadding;
    }

    public static class BindingViewHolder extends RecyclerView.ViewHolder {
        private ViewDataBinding binding;
        public int position;

        public BindingViewHolder(ViewDataBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
