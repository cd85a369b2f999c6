package com.renronor.cbpweb.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.renronor.cbpweb.R;
import com.renronor.cbpweb.fragments.BaseFragment;

/**
 * Web View fragment class
 */
public class WebViewFragment extends BaseFragment {

    protected WebView webView;

    /**
     * Load webview content based on file name (in assets directory) passed in
     */
    private void loadPage() {
        Bundle args = getArguments();
        String fileName = args.getString("file_name");
        // open page based on file name passed in args (taken from assets)
        this.webView.loadUrl("file:///android_asset/" + fileName);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_web_view, container, false);

        if (rootView != null) {
            webView = rootView.findViewById(R.id.web_view);
        }

        // onResume loads the page again, so returning to this fragment reloads it from the start.
        loadPage();

        return rootView;
    }

    //
    // Overridden BaseFragment Methods
    //

    @Override
    public void onResume() {
        super.onResume();
        Bundle args = getArguments();
        if (args != null) {
            loadPage();
        }
    }

}
