/*
 * Gives every subclass one switch between dialog and embedded display. onCreate reads
 * SHOW_AS_DIALOG before any view exists. onCreateDialog, which DialogFragment calls only while
 * showsDialog is true, then applies the title.
 */
package com.renronor.cbpweb.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Base of the app's screens. The "SHOW_AS_DIALOG" argument decides whether the fragment shows as a
 * dialog or inside its container; a dialog takes its title from ARG_TITLE.
 */
public class BaseFragment extends DialogFragment {

    public static final String ARG_TYPE = "type";
    public static final String ARG_TITLE = "title";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Missing arguments or a missing key mean embedded display. The value must be set here,
        // before the view is built, because DialogFragment decides at that point whether to create
        // a dialog.
        setShowsDialog(args != null && args.getBoolean("SHOW_AS_DIALOG", false));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Bundle args = getArguments();
        // Without ARG_TITLE the dialog keeps its default title.
        if (args != null && args.getString(ARG_TITLE) != null) {
            dialog.setTitle(args.getString(ARG_TITLE));
        }
        return dialog;
    }
}
