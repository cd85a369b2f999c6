/*
 * Shows four social-network rows that each open a profile, first through the network's app scheme
 * URI and then through the web URL if that launch fails. initViews binds the rows and gives each
 * its own SocialLinkClickListener, which picks a URL pair from the clicked view's id. On a
 * configuration change the layout is inflated again into the existing root, so initViews must run
 * again to rebind the fields and listeners. When the fragment is shown as a dialog, onStart widens
 * its window.
 */
package com.renronor.cbpweb.account;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.renronor.cbpweb.R;
import com.renronor.cbpweb.fragments.BaseFragment;

public class FollowUsFragment extends BaseFragment {

    private RelativeLayout facebookLayout;
    private RelativeLayout twitterLayout;
    private RelativeLayout instagramLayout;
    private RelativeLayout youtubeLayout;

    /**
     * Looks up each row inside the given view and attaches a listener to it. All four ids must
     * exist in fragment_follow_us, or findViewById returns null and setOnClickListener throws.
     */
    private void initViews(View view) {
        facebookLayout = view.findViewById(R.id.facebook_layout);
        facebookLayout.setOnClickListener(new SocialLinkClickListener());
        twitterLayout = view.findViewById(R.id.twitter_layout);
        twitterLayout.setOnClickListener(new SocialLinkClickListener());
        instagramLayout = view.findViewById(R.id.instagram_layout);
        instagramLayout.setOnClickListener(new SocialLinkClickListener());
        youtubeLayout = view.findViewById(R.id.youtube_layout);
        youtubeLayout.setOnClickListener(new SocialLinkClickListener());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Empties the current root and inflates the layout into it again, so the views pick up
        // resources for the new configuration while the fragment instance stays the same. Because
        // inflate attaches to the root and returns it, initViews then searches the refreshed tree.
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        ViewGroup root = (ViewGroup) getView();
        if (root != null)
            root.removeAllViewsInLayout();
        View view = inflater.inflate(R.layout.fragment_follow_us,
                (ViewGroup) getView());
        initViews(view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_follow_us, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // Applies only when the fragment is hosted as a dialog: the window is stretched to full
        // width and its height follows the content. This is skipped while the activity is
        // finishing.
        if (dialog != null && !getActivity().isFinishing())
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private class SocialLinkClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            String facebookUrl = "https://www.facebook.com/examplebrand";
            String facebookUri = "fb://page/FACEBOOK_PAGE_ID";

            String twitterUrl = "https://twitter.com/examplebrand";
            String twitterUri = "twitter://user?screen_name=examplebrand";

            String instagramUrl = "https://instagram.com/examplebrand";
            String instagramUri = "instagram://user?username=examplebrand";

            String youtubeUrl = "https://www.youtube.com/user/examplebrand";
            String youtubeUri = "youtube://www.youtube.com/user/examplebrand";

            String url = "";
            String uri = "";

            // Every listener instance holds all four pairs, and the clicked view's id selects
            // which one is used.
            switch (view.getId()) {
                case R.id.facebook_layout:
                    url = facebookUrl;
                    uri = facebookUri;
                    break;
                case R.id.twitter_layout:
                    url = twitterUrl;
                    uri = twitterUri;
                    break;
                case R.id.instagram_layout:
                    url = instagramUrl;
                    uri = instagramUri;
                    break;
                case R.id.youtube_layout:
                    url = youtubeUrl;
                    uri = youtubeUri;
                    break;
            }

            // Try the native app first, fall back to the web page
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(uri));
                startActivity(intent);
            } catch (Exception e) {
                // Reached when the first launch throws, for example ActivityNotFoundException
                // because no installed app handles the scheme. Any ACTION_VIEW handler for the web
                // URL then takes over.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));
                startActivity(intent);
            }
        }
    }
}
