package com.renronor.cbpweb.tabs;

import android.view.View;

import com.elnefen.cosmobody.coremodule.utils.http.HttpHelper;

/**
 * Reloads the data once the network is available.
 */
class BaseTabLayout$1 implements View.OnClickListener {
    final BaseTabLayout tabLayout;

    BaseTabLayout$1(BaseTabLayout layout) {
        tabLayout = layout;
    }

    /**
     * While offline this does nothing, so the error and retry views stay up and the user can tap
     * again.
     */
    @Override
    public void onClick(View v) {
        if (HttpHelper.isNetworkAvailable(tabLayout.getActivity())) {
            tabLayout.errorView.setVisibility(View.GONE);
            tabLayout.retryView.setVisibility(View.GONE);
            // The loading view is shown before getData so it is visible while data loads.
            tabLayout.loadingView.setVisibility(View.VISIBLE);
            tabLayout.getData(v);
        }
    }
}
