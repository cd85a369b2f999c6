/*
 * Inflates the confirm layout and gives its button a ConfirmClickListener that holds this
 * fragment. Whether it shows as a dialog is decided by BaseFragment from the arguments.
 */
package com.renronor.cbpweb.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.renronor.cbpweb.R;
import com.renronor.cbpweb.fragments.BaseFragment;

/**
 * Empty state of the search screen: a message and a button whose ConfirmClickListener ends the
 * search with RESULT_OK.
 */
public class ConfirmDialogFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_confirm_dialog, container, false);
        Button confirmButton = rootView.findViewById(R.id.confirm_button);
        // The listener receives the fragment itself, so it can reach the fragment's host activity
        // when it finishes.
        confirmButton.setOnClickListener(new ConfirmClickListener(this));
        return rootView;
    }
}
