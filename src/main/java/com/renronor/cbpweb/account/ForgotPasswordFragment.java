/*
 * Dialog-capable form that asks for an email address and requests a password reset.
 * ResetSubmitClickListener checks the field, shows the progress bar and hands the address to
 * ForgotPasswordAuth, passing this fragment as its HandlerProvider. Of the provider's handlers,
 * only getForgotPasswordHandler returns one: resetHandler, which hides the progress bar and turns
 * the reply Bundle into either a toast and dismissal or an error dialog. Replies can arrive after
 * the fragment has left its activity, so the handler checks isAdded and catches
 * IllegalStateException before touching the UI.
 */
package com.renronor.cbpweb.account;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.elnefen.cosmobody.coremodule.session.ForgotPasswordAuth;
import com.elnefen.cosmobody.coremodule.ui_helpers.HandlerProvider;
import com.renronor.cbpweb.R;
import com.renronor.cbpweb.fragments.BaseFragment;

public class ForgotPasswordFragment extends BaseFragment implements HandlerProvider {

    private EditText emailField;
    private ProgressBar progressBar;

    private void initViews(View view) {
        emailField = view.findViewById(R.id.email);
        progressBar = view.findViewById(R.id.progress_bar);
        // Tints the indeterminate spinner pink with SRC_IN, which keeps the drawable's shape and
        // replaces its colour.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.pink),
                android.graphics.PorterDuff.Mode.SRC_IN);

        Button emailPassword = view.findViewById(R.id.email_password_button);
        emailPassword.setOnClickListener(new ResetSubmitClickListener());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_forgot_password, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Non-null only when the fragment is shown as a dialog. The window is widened to full
        // width and its height follows the content.
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    /**
     * Only checks for an '@' anywhere in the text: "a@" passes and "abc" fails. The caller tests
     * for emptiness first, so the string is never empty here.
     */
    private boolean isValidEmail(String email) {
        return email.contains("@");
    }

    private class ResetSubmitClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            boolean cancel = false;
            String email = emailField.getText().toString();

            // An empty field is reported before a bad format, so only one error is shown at a
            // time. Focus returns to the field and nothing is sent.
            if (TextUtils.isEmpty(email)) {
                emailField.setError(getString(R.string.error_field_required));
                cancel = true;
            } else if (!isValidEmail(email)) {
                emailField.setError(getString(R.string.error_invalid_email));
                cancel = true;
            }

            if (cancel) {
                emailField.requestFocus();
            } else {
                progressBar.setVisibility(View.VISIBLE);
                // The instance is not stored here. The fragment passes itself so the request can
                // reach resetHandler through getForgotPasswordHandler.
                new ForgotPasswordAuth(email, ForgotPasswordFragment.this);
            }
        }
    }

    /**
     * Created together with the fragment, so it is bound to the looper of the thread that
     * constructs the fragment, and its callback runs there.
     */
    private final Handler resetHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Hidden before any check, so the spinner stops even for a null or unrecognised
            // message.
            progressBar.setVisibility(View.GONE);

            if (message == null || message.getData() == null) {
                return false;
            }

            boolean result = false;

            // The success key wins over the failure key if both are present. With neither key,
            // nothing is shown and false is returned.
            if (message.getData().containsKey("forgot_password_success_response")) {
                result = handleBooleanResult(message.getData()
                        .getBoolean("forgot_password_success_response"));
            } else if (message.getData().containsKey("forgot_password_failure_response")) {
                result = handleErrorMessage(message.getData().
                        getString("forgot_password_failure_response"));
            }

            return result;
        }

        // Shows the toast only when the reply is true, but closes the dialog for either value.
        // Always returns true to mark the message as handled.
        private boolean handleBooleanResult(boolean response) {
            try {
                // The reply may arrive after the fragment is detached, when getActivity and
                // getResources are no longer usable, so all UI work is skipped in that case.
                if (isAdded()) {
                    if (response) {
                        Toast.makeText(ForgotPasswordFragment.this.getActivity(),
                                ForgotPasswordFragment.this.getResources().getString(R.string.message_email_password),
                                Toast.LENGTH_LONG).show();
                    }
                    if (ForgotPasswordFragment.this.getDialog() != null
                            && ForgotPasswordFragment.this.getDialog().isShowing())
                        ForgotPasswordFragment.this.dismiss();
                }
            } catch (IllegalStateException e) {
                // dismiss can throw IllegalStateException after the host's state has been saved;
                // the exception is logged instead of escaping the handler.
                Log.e("ForgotPasswordFragment",
                        "Cannot perform this action due to IllegalStateException " + e.getMessage());
            }
            return true;
        }

        private boolean handleErrorMessage(String message) {
            try {
                // A null message or a detached fragment shows nothing. The dialog's button only
                // closes it, and the method always returns false.
                if (message != null && isAdded()) {
                    DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    };
                    new AlertDialog.Builder(ForgotPasswordFragment.this.getActivity())
                            .setTitle("Error")
                            .setMessage(message)
                            .setPositiveButton(android.R.string.yes, onClickListener)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();
                }
            } catch (IllegalStateException e) {
                Log.e("ForgotPasswordFragment",
                        "Cannot perform this action due to IllegalStateException " + e.getMessage());
            }
            return false;
        }
    });

    /**
     * This fragment drives only the reset flow, so the other provider handlers are null.
     */
    @Override
    public Handler getLoginHandler() {
        return null;
    }

    @Override
    public Handler getUpdateHandler() {
        return null;
    }

    @Override
    public Handler getSignUpHandler() {
        return null;
    }

    @Override
    public Handler getForgotPasswordHandler() {
        return resetHandler;
    }
}
