/*
 * Shows a fixed web page in a WebView inside a dialog with no title. When the dialog is dismissed,
 * the dismissal is passed on to the host activity if it implements
 * DialogInterface.OnDismissListener.
 */
package com.renronor.cbpweb.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.renronor.cbpweb.R;

public class EndSubscriptionFragment extends DialogFragment {

    protected WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Must run before the dialog's content is set, which is why it sits in onCreateView.
        getDialog().requestWindowFeature(STYLE_NO_TITLE);
        final View root = inflater.inflate(R.layout.fragment_web_view, container, false);
        if (null != root) {
            webView = root.findViewById(R.id.web_view);
        }
        webView.loadUrl("http://www.app.example/end_subscription");
        return root;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        final FragmentActivity activity = getActivity();
        // instanceof is false for a null activity, so a fragment already detached from its
        // activity skips the callback.
        if (activity instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) activity).onDismiss(dialog);
        }
    }
}
