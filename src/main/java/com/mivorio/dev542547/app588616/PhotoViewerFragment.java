/*
 * Builds a viewer page from its arguments Bundle, which holds the path, title, caption and caption
 * flag, so recreation restores them. The photo comes from the AdManager cache, or from an
 * ImageLoadTask that finds the view by its tag. The caption's visibility is reapplied when the
 * view is made, when the flag changes with refresh, and when the page becomes visible.
 */
package com.mivorio.dev542547.app588616;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/** One page of the viewer: the photo, its title and its caption. */
public class PhotoViewerFragment extends Fragment {

    /**
     * Argument keys; each is written in newInstance and read back in onCreateView or
     * showCaptionState.
     */
    private static final String ARG_PATH = "path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTION_STATE = "captionState";

    private AdManager adManager;
    private TextView captionView;

    public static PhotoViewerFragment newInstance(String path, String title, String caption,
            boolean captionState, AdManager adManager) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTION_STATE, captionState);
        fragment.setArguments(args);
        // Not kept in the arguments, so it is lost when the system recreates the fragment.
        fragment.adManager = adManager;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View page = inflater.inflate(R.layout.photo_page, container, false);
        String path = getArguments().getString(ARG_PATH);
        ((TextView) page.findViewById(R.id.title)).setText(getArguments().getString(ARG_TITLE));
        captionView = page.findViewById(R.id.caption);
        captionView.setText(getArguments().getString(ARG_CAPTION));
        // Applied from the stored flag, so a page made after a toggle already shows the new state.
        showCaptionState();

        // A page restored after recreation was not handed the cache, so it takes the shared one.
        if (adManager == null) {
            adManager = AdManager.getInstance(getActivity());
        }
        ImageView photo = page.findViewById(R.id.photo);
        // The tag names the path this view expects; ImageLoadTask sets its bitmap only while the
        // tag still matches.
        photo.setTag(path);
        BitmapDrawable cached = adManager.loadBitmap(path, new ImageLoadTask(photo, path));
        if (cached != null) {
            photo.setImageDrawable(cached);
            // A hit is set at once and the tag cleared, just as ImageLoadTask does when it
            // succeeds.
            photo.setTag(null);
        }
        // A long press on the photo opens the viewer's context menu.
        getActivity().registerForContextMenu(photo);
        return page;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view keeps showCaptionState away from a destroyed layout; calls made later
        // only store the flag.
        captionView = null;
    }

    /**
     * Sets whether the caption shows. With refresh the page changes now; without it the state is
     * kept, in the arguments so that it outlives recreation, for when the page is shown.
     */
    public void setCaptionsVisible(boolean visible, boolean refresh) {
        // Stored first, so the flag holds even when refresh is false or the view is gone.
        getArguments().putBoolean(ARG_CAPTION_STATE, visible);
        if (refresh) {
            showCaptionState();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Becoming visible applies a flag stored earlier without refresh.
            showCaptionState();
        }
    }

    private void showCaptionState() {
        if (captionView != null) {
            captionView.setVisibility(getArguments().getBoolean(ARG_CAPTION_STATE) ? View.VISIBLE : View.GONE);
        }
    }
}
