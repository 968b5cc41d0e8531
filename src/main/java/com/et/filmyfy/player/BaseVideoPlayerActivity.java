/*
 * Subclasses supply the layout through getLayoutResID.
 */
package com.et.filmyfy.player;

import android.app.Activity;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Sets the player's layout as content and binds its views; the bindings go with the activity.
 */
public abstract class BaseVideoPlayerActivity extends Activity {

    private Unbinder unbinder;

    public abstract int getLayoutResID();

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResID());
        // Binding comes after setContentView because the views to bind must already be in the
        // content.
        unbinder = ButterKnife.bind(this);
    }

    @Override protected void onDestroy() {
        // Unbinds before the base onDestroy; unbinder is set only in onCreate.
        unbinder.unbind();
        super.onDestroy();
    }
}
