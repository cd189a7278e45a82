/*
 * Shows a web page together with two switches for tracking and error reporting. Each switch starts
 * from the stored TrackingSettings value and writes changes back through it. Showing the screen is
 * also reported to TrackingSettings once the activity is created.
 */
package com.zendelix.showcase.modules;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.annotation.Nullable;

import com.zendelix.framework.views.LayoutHolder;
import com.zendelix.julianalps.R;
import com.zendelix.showcase.TrackingSettings;

public class PrivacySwitchModule
    extends WebViewModule
{
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        TrackingSettings.onPrivacySettingsShown();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
    {
        LayoutHolder layout = LayoutHolder.inflate(R.layout.fragment_privacy_switch_webview_module, inflater, container);
        setupWebView(layout, savedInstanceState);

        if (getActivity() != null) {
            // The stored value is applied before the listener is attached, so setting the initial
            // state does not write the setting back. Without an activity, both switches keep their
            // layout defaults and have no listeners.
            Switch privacySwitch = layout.findView(R.id.privacy_switch);
            privacySwitch.setChecked(TrackingSettings.isTrackingEnabled(getActivity().getApplication()));
            privacySwitch.setOnCheckedChangeListener(this::onPrivacySwitchChanged);

            Switch errorReportSwitch = layout.findView(R.id.error_report_switch);
            errorReportSwitch.setChecked(TrackingSettings.isErrorReportingEnabled(getActivity().getApplication()));
            errorReportSwitch.setOnCheckedChangeListener(this::onErrorReportSwitchChanged);
        }

        View root = layout.getRoot();
        setupContentView(root);

        return root;
    }

    private void onPrivacySwitchChanged(CompoundButton button, boolean checked)
    {
        // Each toggle writes the new state straight through to TrackingSettings for the
        // application.
        TrackingSettings.setTrackingEnabled(getActivity().getApplication(), checked);
    }

    private void onErrorReportSwitchChanged(CompoundButton button, boolean checked)
    {
        TrackingSettings.setErrorReportingEnabled(getActivity().getApplication(), checked);
    }
}
