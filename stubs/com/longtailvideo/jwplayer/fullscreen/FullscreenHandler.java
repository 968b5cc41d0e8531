/*
 * Stand-in for the JW Player SDK, a renderer that is not rebuilt here: it keeps what it is given,
 * logs what it would show, and plays by fetching the chosen source over HTTP without decoding it.
 */
package com.longtailvideo.jwplayer.fullscreen;

import android.view.ViewGroup;

public interface FullscreenHandler {

    void onFullscreenRequested();

    void onFullscreenExitRequested();

    void onAllowRotationChanged(boolean allowRotation);

    void setUseFullscreenLayoutFlags(boolean flags);

    void onPause();

    void onResume();

    void onDestroy();

    void updateLayoutParams(ViewGroup.LayoutParams layoutParams);
}
