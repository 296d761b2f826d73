/*
 * Lets each screen supply its layout, style and navigation through abstract hooks, which onCreate
 * calls in a fixed order. The detail style comes first, then the base setup, then the content
 * view, the toolbar and the Up arrow. Up navigation looks the parent up in the screen's ordered
 * array of class names. It reopens that parent with CLEAR_TOP and SINGLE_TOP, or falls back to the
 * platform's own Up when there is no parent.
 */
package com.mivorio.dev542547.app588616;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import java.util.Arrays;

/**
 * Base of the app's screens: applies the detail style, sets the content view, and sets the
 * toolbar up as the action bar with Up to the parent screen where one is reachable.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Read once in onCreate to show or hide the Up arrow.
     */
    protected abstract boolean isParentReachable();

    /**
     * Class names in order with the root first; ParentChecker takes the entry just before this
     * screen's own class name.
     */
    public abstract String[] getParentClassNamesArray();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isToolbarEnabled();

    protected abstract void setContentView();

    /** The style laid over the theme of a detail screen. */
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isDetailActivity()) {
            // Applied before super.onCreate, so every view inflated afterwards sees the overriding
            // style.
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();
        if (isToolbarEnabled()) {
            // A layout without R.id.toolbar keeps whatever action bar the theme provides.
            Toolbar toolbar = findViewById(R.id.toolbar);
            if (toolbar != null) {
                setSupportActionBar(toolbar);
            }
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The arrow follows isParentReachable alone; onSupportNavigateUp still looks the
            // parent up on its own when tapped.
            actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    protected void setToolbarTitle(int titleResId) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(titleResId);
        }
    }

    /** Called when ads may load after the screen is up; the screens load theirs on top. */
    public void onDelayedAdLoad() {
    }

    @Override
    public boolean onSupportNavigateUp() {
        String parent = new ParentChecker().getParentClassName(this);
        if (parent == null) {
            // The screen is either missing from the list or first in it, so the platform's Up
            // handling takes over.
            return super.onSupportNavigateUp();
        }
        // The parent is brought back to the top as it was, and this screen closes.
        Intent intent = new Intent().setClassName(this, parent);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        // Finishing after the start removes this screen, so Back does not return to it.
        finish();
        return true;
    }

    /**
     * Decides from the screen's getParentClassNamesArray(), the app's screens with the root first,
     * whether a parent screen is reachable: the parent is the screen listed before this one.
     */
    public static class ParentChecker {

        String getParentClassName(MivorioActivity activity) {
            String[] screens = activity.getParentClassNamesArray();
            int index = Arrays.asList(screens).indexOf(activity.getClass().getName());
            // With {Index, Viewer}, Viewer gets Index. Index, at 0, and a class missing from the
            // list, at -1, both get null.
            return index > 0 ? screens[index - 1] : null;
        }

        /** The theme name does not change the screens' order, so every theme has the same parent. */
        public boolean isParentReachable(MivorioActivity activity, String theme) {
            String parent = getParentClassName(activity);
            if (parent == null) {
                return false;
            }
            // The parent is looked up by name; a screen that is not in this build is not reachable.
            try {
                // Only whether the named class can be loaded is checked.
                Class.forName(parent);
                return true;
            } catch (ClassNotFoundException e) {
                return false;
            }
        }
    }
}
