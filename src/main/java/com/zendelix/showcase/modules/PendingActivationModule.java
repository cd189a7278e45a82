/*
 * Shows a pending-activation screen for a given username. It lets the user resend the activation
 * email or continue into the app. The username must be in the arguments, and onCreate enforces
 * this. The resend button is disabled while a request runs and re-enabled when the result toast is
 * shown.
 */
package com.zendelix.showcase.modules;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.zendelix.framework.views.LayoutHolder;
import com.zendelix.julianalps.R;
import com.zendelix.sdk.objects.community.authentication.ResendActivationResult;
import com.zendelix.showcase.api.community.CommunityAuth;
import com.zendelix.showcase.framework.ModuleFragment;

/**
 * A module that shows the message for pending activation
 * and allows resending the activation email to the user.
 */
public class PendingActivationModule
    extends ModuleFragment
{
    /**
     * The username is stored under "login_user_name", the key that onCreate requires.
     */
    public static PendingActivationModule newInstance(String username)
    {
        Bundle args = new Bundle();
        args.putInt("module_title_id", R.string.register);
        args.putString("login_user_name", username);

        PendingActivationModule f = new PendingActivationModule();
        f.setArguments(args);

        return f;
    }

    private View resendButton;

    public PendingActivationModule()
    {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (getArguments() == null || !getArguments().containsKey("login_user_name")) {
            // Failing here stops the module early, before any view exists, when it has no username
            // to resend for.
            throw new IllegalArgumentException("Can not be started without username argument");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        LayoutHolder view = LayoutHolder.inflate(R.layout.fragment_pending_activation_module, inflater, container);

        Toolbar toolbar = view.findView(R.id.toolbar);
        setupToolbar(toolbar);

        resendButton = view.findView(R.id.button_resend_activation_email);
        resendButton.setOnClickListener(this::onResendClicked);
        View startNow = view.findView(R.id.button_start_now);
        startNow.setOnClickListener(this::onStartNowClicked);

        View root = view.getRoot();
        setupContentView(root);

        return root;
    }

    private void onResendClicked(View v)
    {
        // Disabling the button prevents overlapping resend requests until showResendResult runs.
        resendButton.setEnabled(false);

        // The whole argument bundle is passed along, which carries the username key set by
        // newInstance.
        CommunityAuth.resendActivation(this, getArguments(), true, this::showResendResult);
    }

    private void showResendResult(ResendActivationResult result)
    {
        String message;
        // A null result means no connection. A failure shows its message or a generic error. A
        // success shows its message or a generic success text. Each path re-enables the button.
        if (result == null) {
            message = getString(R.string.no_internet_connect);
        }
        else if (!result.isSuccess()) {
            message = result.getMessage() != null ? result.getMessage() : getString(R.string.unknown_error);
        }
        else {
            message = result.getMessage() != null ? result.getMessage() : getString(R.string.success);
        }

        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        resendButton.setEnabled(true);
    }

    private void onStartNowClicked(View v)
    {
        // Falls back to closing the module when the discover page menu item cannot be opened.
        if (!navigation().openMenuItem("discover_page")) {
            closeModule();
        }
    }
}
