/*
 * Shows the about screen without the drawer. The screen is titled with the about_app string and
 * shows the version text and a privacy policy link that opens its address in a viewing app.
 */
package com.example.denis.contactsearch.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.borisenkoda.voicebutton2plus.R;
import com.example.denis.contactsearch.activity.BaseFragment;
import com.example.denis.contactsearch.databinding.AboutBinding;

public class AboutFragment extends BaseFragment<AboutBinding> {

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setTitle(getString(R.string.about_app));
	}

	@Override
	protected boolean usesDrawer() {
		return false;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.screen_about;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The version text and the link listener are set again on every resume. The version number
		// is a fixed string placed into the version format.
		binding.version.setText(getString(R.string.version, "3.0.85"));

		binding.privacyPolicy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String uri = getString(R.string.privacy_policy_site);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(uri));
				startActivity(intent);
			}
		});
	}

}
