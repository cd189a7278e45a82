/*
 * Builds a one-button alert. The nested Builder puts the message and the button text into a
 * Bundle, build() sets that Bundle as the new fragment's arguments, and onCreateDialog reads both
 * strings back when the dialog is made.
 */
package com.zendelix.showcase.framework.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * A dialog with a message and a button that closes it.
 */
public class MessageDialogFragment extends DialogFragment
{
    public static Builder builder()
    {
        return new Builder();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState)
    {
        // requireArguments() throws if the fragment was made without arguments, so create it
        // through builder(). The null listener leaves the button with only its default dismiss.
        return new AlertDialog.Builder(requireContext())
            .setMessage(requireArguments().getString("message"))
            .setPositiveButton(requireArguments().getString("positive_button"), null)
            .create();
    }

    public static class Builder
    {
        private final Bundle args = new Bundle();

        public Builder message(String message)
        {
            args.putString("message", message);
            return this;
        }

        public Builder positiveButton(String text)
        {
            args.putString("positive_button", text);
            return this;
        }

        public MessageDialogFragment build()
        {
            MessageDialogFragment f = new MessageDialogFragment();
            f.setArguments(args);
            return f;
        }
    }
}
