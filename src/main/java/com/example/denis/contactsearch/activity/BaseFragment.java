/*
 * Base for the app's data-bound fragments: onCreateView inflates the layout named by getLayoutId()
 * into binding, and onDestroyView unbinds and drops it. Title, floating-button icon and listening
 * state are pushed to the host activity. The title goes to any AppCompatActivity with an action
 * bar; the icon and listening state go only to a MainActivity. Icepick saves and restores
 * annotated fields across recreation. Each resume builds a fresh CompositeSubscription that
 * onPause unsubscribes, and FragmentSubscriber instances register in it, so they live from
 * onResume to onPause.
 */
package com.example.denis.contactsearch.activity;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.denis.contactsearch.adapters.FragmentNavigator;
import com.example.denis.contactsearch.adapters.AppLog;
import com.example.denis.contactsearch.adapters.Toaster;

import javax.inject.Inject;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

public abstract class BaseFragment<T extends ViewDataBinding> extends Fragment {

    @Inject
    Toaster toaster;

    /**
     * Null before onCreateView and after onDestroyView, so subclasses must check it outside that
     * window.
     */
    public T binding;
    public String title;
    /**
     * Null until the first onResume; replaced on every resume because an unsubscribed
     * CompositeSubscription cannot take new members.
     */
    private CompositeSubscription subscriptions;

    /**
     * Its result is passed to setListening on each resume, so true shows the floating button while
     * this fragment is resumed.
     */
    protected abstract boolean usesDrawer();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false);
        return binding.getRoot();
    }

    @LayoutRes
    protected abstract int getLayoutId();

    /**
     * Stores the title even when there is no action bar yet, so onViewCreated can apply it later;
     * returns this for chaining.
     */
    public BaseFragment setTitle(String title) {
        this.title = title;
        ActionBar toolbar = getToolbar();
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
        return this;
    }

    /**
     * Forwards only when hosted by MainActivity; any other host, or no host, ignores the call.
     */
    public void setButtonIcon(int resourceId) {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof MainActivity) {
            ((MainActivity) activity ).setButtonIcon(resourceId);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        icepick.Icepick.restoreInstanceState(this, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reapplies a title that was set before the view existed, when getToolbar may still have
        // returned null.
        setTitle(title);
    }

    public void setListening(boolean isListening) {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof MainActivity) {
            ((MainActivity) activity ).setListening(isListening);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        icepick.Icepick.saveInstanceState(this, outState);
    }

    /**
     * Assumes the host is a MainActivity; any other host throws ClassCastException here.
     */
    protected FragmentNavigator getNavigator() {
        return ((MainActivity) getActivity()).getFragmentNavigator();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns null when detached, when hosted by something other than an AppCompatActivity, or
     * when that activity has no support action bar.
     */
    protected ActionBar getToolbar() {
        FragmentActivity activity = getActivity();
        if (activity == null || !(activity instanceof AppCompatActivity)) {
            return null;
        }
        return ((AppCompatActivity) activity).getSupportActionBar();
    }

    private void onVoiceCommand() {
    }

    @Override
    public void onResume() {
        super.onResume();
        subscriptions = new CompositeSubscription();
        // A true flag under this key is consumed once: removing it keeps later resumes of the same
        // fragment from handling it again.
        if (getArguments().getBoolean("_SAVE_TAG_FOR_ARGUMENTS")) {
            getArguments().remove("_SAVE_TAG_FOR_ARGUMENTS");
            onVoiceCommand();
        }

        // The listening state follows usesDrawer() here and is reset to false in onPause().
        setListening(usesDrawer());

    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends every FragmentSubscriber still running so none outlives the paused fragment; the
        // next onResume creates a new set.
        subscriptions.unsubscribe();
        subscriptions.clear();
        // Hides the floating button while paused, undoing the setListening call made in onResume.
        setListening(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (binding != null) {
            // Unbinding releases the views, and nulling lets them be collected while the fragment
            // instance itself stays on the back stack.
            binding.unbind();
            binding = null;
        }
    }

    /**
     * Same as MainActivity.ManagedSubscriber but tied to this fragment's subscriptions. Construct
     * only after onResume() created them.
     */
    public abstract class FragmentSubscriber<T> extends Subscriber<T> {

        protected FragmentSubscriber() {
            subscriptions.add(this);
        }

        @Override
        public void onCompleted() {
            // Removing finished subscribers keeps the set from growing during a long resumed
            // period.
            subscriptions.remove(this);
        }

        @Override
        public void onError(Throwable e) {
            AppLog.logException(e);
            subscriptions.remove(this);
        }
    }
}
