/*
 * Click listener that confirms the host activity of a ConfirmDialogFragment: it reports RESULT_OK
 * to the caller and finishes that activity, and does nothing once the fragment is detached.
 */
package com.renronor.cbpweb.account;

import android.app.Activity;
import android.view.View;

class ConfirmClickListener implements View.OnClickListener {

    final ConfirmDialogFragment fragment;

    ConfirmClickListener(ConfirmDialogFragment confirmDialogFragment) {
        this.fragment = confirmDialogFragment;
    }

    @Override
    public void onClick(View v) {

        if (fragment.getActivity() != null) {
            fragment.getActivity().setResult(Activity.RESULT_OK);
            fragment.getActivity().finish();
        }
    }
}
