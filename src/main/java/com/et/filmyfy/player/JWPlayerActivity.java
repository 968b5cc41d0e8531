/*
 * Plays one video, passed in the "video" intent extra, through a JW Player view. Its playable
 * links are first fetched through DriveUtils, using either a Drive file id or a stream path.
 * onCreate sorts the URL into one of those two branches, getVideo fetches the links, setupPlayer
 * builds the media sources and queues any missing subtitle downloads, and finishPlayerSetup
 * configures the player once those downloads end or are skipped. A transparent overlay laid over
 * the player turns swipes into volume or brightness changes and double taps into ten-second seeks,
 * and passes other touches to the player unless the screen lock is on. Buffer-progress events
 * drive ad loading and display through flags that loadAd, showAd and onPause share.
 */
package com.et.filmyfy.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Point;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.et.coreapp.config.InspiusConfig;
import com.et.coreapp.helper.Logger;
import com.et.filmyfy.R;
import com.et.filmyfy.api.APIResponseListener;
import com.et.filmyfy.api.RPC;
import com.et.filmyfy.app.AppConfig;
import com.et.filmyfy.app.GlobalApplication;
import com.et.filmyfy.helper.AdUtil;
import com.et.filmyfy.helper.AppUtil;
import com.et.filmyfy.helper.DialogUtil;
import com.et.filmyfy.helper.DriveUtils;
import com.et.filmyfy.helper.OnSwipeTouchListener;
import com.et.filmyfy.model.VideoModel;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadLog;
import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.configuration.Skin;
import com.longtailvideo.jwplayer.core.PlayerState;
import com.longtailvideo.jwplayer.events.BufferChangeEvent;
import com.longtailvideo.jwplayer.events.ControlBarVisibilityEvent;
import com.longtailvideo.jwplayer.events.ErrorEvent;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.fullscreen.FullscreenHandler;
import com.longtailvideo.jwplayer.media.captions.Caption;
import com.longtailvideo.jwplayer.media.playlists.MediaSource;
import com.longtailvideo.jwplayer.media.playlists.MediaType;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Full-screen player screen whose layout comes from getLayoutResID; its views are bound by Butter
 * Knife annotations.
 */
public class JWPlayerActivity extends BaseVideoPlayerActivity {

    private static String TAG = JWPlayerActivity.class.getSimpleName();
    @BindView(R.id.adLayout)
    RelativeLayout adLayout;
    @BindView(R.id.cntDown) TextView cntDown;
    @BindView(R.id.container) RelativeLayout container;
    @BindView(R.id.errText) TextView errText;
    @BindView(R.id.errBtn) LinearLayout errBtn;
    @BindView(R.id.errLayout) RelativeLayout errLayout;
    @BindView(R.id.txtFwd) TextView txtFwd;
    @BindView(R.id.txtBwd) TextView txtBwd;
    @BindView(R.id.avloadingIndicatorView) AVLoadingIndicatorView avlView;


    RewardedVideoAd mRewardedVideoAd;
    InterstitialAd mInterstitialAd;


    /**
     * Set to true by every loadAd call, whether or not a new request is made.
     */
    boolean adRequested = false;
    /**
     * Keeps showAd and onPause from showing a second ad; only the 50% buffer step clears it again.
     */
    boolean adShown = false;
    /**
     * Set once a rewarded ad has loaded; the 20, 35, 60 and 70 percent buffer steps then skip
     * loadAd.
     */
    boolean adLock = false;
    /**
     * Set when an ad closes while the countdown overlay is not showing, just before playback
     * resumes.
     */
    boolean adClosed = false;
    /**
     * True while showAd's countdown overlay is up; it makes any overlay touch press the watch
     * button and changes what onClose does.
     */
    boolean adLayoutShowing = false;
    /**
     * Set when loading the links fails, so the layout listener in addController stops making the
     * overlay visible again; reload clears it.
     */
    boolean hideController =false;
    /**
     * Three-second countdown before the rewarded ad shows; the watch button and onDestroy cancel
     * it.
     */
    private CountDownTimer adTimer;
    /**
     * Full-size transparent view added by addController; it receives every touch before the player
     * does.
     */
    private View controller;
    /**
     * Cached by setupPlayer from getFileDownloader, so later calls return the same instance.
     */
    private FileDownloader fileDownloader;
    /**
     * Static, so one handler is shared by every instance of this activity.
     */
    private static Handler fwdHandler = new Handler();
    private static Handler bwdHandler = new Handler();
    /**
     * Seconds shown in the forward and backward seek labels; each double tap adds 10, and the
     * delayed reset sets them back to 0.
     */
    private int preFwd;
    private int preBwd;

    @Override public int getLayoutResID() {
        return R.layout.activity_jw_player;
    }

    /**
     * Loaded from the intent in onCreate; setup and captions read its title, id, path and subtitle
     * map.
     */
    protected VideoModel videoModel;
    /**
     * Set for Drive URLs; streamPath is set for the other supported hosts, and getVideo tries
     * videoId first.
     */
    private String videoId;
    private String streamPath;



    @BindView(R.id.jw_player) JWPlayerView player;
    @BindView(R.id.headerLayout) RelativeLayout headerLayout;
    @BindView(R.id.headerTitle) TextView headerTitle;
    @BindView(R.id.imgLock) ImageView imgLock;
    @BindView(R.id.indVolLayout) RelativeLayout indVolLayout;
    @BindView(R.id.indVol) TextView indVol;
    @BindView(R.id.indBrnLayout) RelativeLayout indBrnLayout;
    @BindView(R.id.indBrn) TextView indBrn;
    @BindView(R.id.adWatchBtn) Button adWatchBtn;
    @BindView(R.id.txtAd) TextView txtAd;


    /**
     * Built by setupPlayer and read later by the Skip button and the download listener when they
     * finish setup.
     */
    private List<MediaSource> mediaSources;


    /**
     * Missing extras, a missing "video" key, a null model or an unsupported URL each end setup
     * early, so no overlay is built and no links are fetched.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The indicator stays up until a link request returns, whether it succeeds or fails.
        startAnimLoading();
        final Bundle extras = getIntent().getExtras();
        if (extras == null) {
            return;
        }
        if (!extras.containsKey("video")) {
            return;
        }

        videoModel = (VideoModel) extras.getSerializable("video");
        if (videoModel == null) return;

        String url = videoModel.getVideoPath();
        // Splitting on "/" puts the scheme at index 0, an empty string from the double slash at 1
        // and the host at 2, so index 5 is the third path segment, which is taken as the file id.
        if (url.contains("drive.google.com")) {
            String[] urlSegments = url.split("/");
            // With fewer than six segments there is no index 5, so the user is shown a message
            // with the video id and nothing loads.
            if (urlSegments.length < 6) {
                DialogUtil.showMessageBox(GlobalApplication.getAppContext(), "Unsupported video, Contact support team with video id " + videoModel.getVideoId());
                return;
            }
            videoId = urlSegments[5];
        } else if (url.contains("streamify") || url.contains("trickforums")) {
            streamPath = url;
        } else {
            DialogUtil.showMessageBox(GlobalApplication.getAppContext(), "Unsupported video");
            return;
        }

        Logger.d(TAG, videoModel.getVideoPath() + " id " + videoId);
        // Link fetching starts before createViews builds the overlay, which the error callbacks
        // hide later.
        getVideo();
        createViews();
    }

    /**
     * Only one branch runs; a Drive id wins if both were somehow set. The two branches differ only
     * in which DriveUtils lookup they call.
     */
    private void getVideo() {
        if (videoId != null) {
            DriveUtils.getLinksById(getApplicationContext(), videoId, new APIResponseListener() {
                @Override public void onError(String errMsg) {
                    stopAnimLoading();

                    // Set before hiding the overlay, because the global layout listener would
                    // otherwise make it visible again on the next layout pass.
                    hideController =true;
                    controller.setVisibility(View.GONE);
                    // Matching is case-insensitive. Only a "limit" error replaces the text and
                    // hides the retry buttons; any other error keeps the layout's default text and
                    // buttons.
                    if(errMsg!=null && errMsg.toLowerCase().contains("limit")){
                        errText.setText("View limit exceeded for the film, please try again later");
                        errBtn.setVisibility(View.GONE);
                    }
                    errLayout.setVisibility(View.VISIBLE);
                    player.setVisibility(View.GONE);

                }

                @Override public void onSuccess(Object response) {
                    stopAnimLoading();
                    DriveUtils.DriveData data = (DriveUtils.DriveData) response;
                    // The response is cast to DriveData, which setupPlayer turns into player
                    // sources.
                    setupPlayer(data);
                    dlSubtitle();

                }
            });
        } else if (streamPath != null) {
            // Same success and error handling as the Drive branch, but links come from the stream
            // path.
            DriveUtils.getLinksByStreamify(getApplicationContext(), streamPath, new APIResponseListener() {
                @Override public void onError(String errMsg) {
                    stopAnimLoading();

                    hideController =true;
                    controller.setVisibility(View.GONE);
                    if(errMsg!=null && errMsg.toLowerCase().contains("limit")){
                        errText.setText("View limit exceeded for the film, please try again later");
                        errBtn.setVisibility(View.GONE);
                    }
                    errLayout.setVisibility(View.VISIBLE);
                    player.setVisibility(View.GONE);

                }

                @Override public void onSuccess(Object response) {
                    stopAnimLoading();
                    DriveUtils.DriveData data = (DriveUtils.DriveData) response;
                    setupPlayer(data);

                    dlSubtitle();
                }
            });
        }
    }

    /**
     * Builds the source list, then either finishes setup at once or waits for subtitle downloads,
     * whose end is reported through SimpleDlListener.
     */
    void setupPlayer(DriveUtils.DriveData data) {
        stopAnimLoading();
        // A null result requests the links again, and each further null result repeats the
        // request.
        if (data == null) {
            getVideo();
            return;
        }

        // Every source sends the same headers: the cookie returned with the links and a fixed
        // desktop browser user-agent string.
        Map<String, String> headers = new HashMap<>();
        headers.put("Cookie", data.getCookie());
        headers.put("User-agent", "Mozilla/5.0 (Windows NT 6.1; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/69.0.3497.100 Safari/537.36");

        Map<Integer, String> linksMap = data.getLinks();

        mediaSources = new ArrayList<>();
        // One MP4 source per link, in the map's iteration order.
        for (Integer key : linksMap.keySet()) {
            MediaSource ms = new MediaSource.Builder()
                    .file(linksMap.get(key))
                    .type(MediaType.MP4)
                    .httpHeaders(headers)
                    .build();

            Logger.d(TAG, "Key = " + key);
            // Only keys 18, 22, 59 and 37 get labels; a source with any other key is added without
            // one.
            switch (key) {
                case 18:
                    ms.setLabel("360p"); break;
                case 22:
                    ms.setLabel("720p"); break;
                case 59:
                    ms.setLabel("480P"); break;
                case 37:
                    ms.setLabel("1080P"); break;
            }
            mediaSources.add(ms);
        }

        // With exactly two sources where one is key 18, a third source for the same key-18 link is
        // added and marked default. For example, keys 18 and 22 give 360p, 720p and Default(360p).
        if (mediaSources.size() == 2 && linksMap.get(18) != null) {
            MediaSource def = new MediaSource.Builder()
                    .file(linksMap.get(18))
                    .isdefault(true)
                    .type(MediaType.MP4)
                    .httpHeaders(headers)
                    .build();
            def.setLabel("Default(360p)");
            mediaSources.add(def);
        }
        // Maps a subtitle label to its download URL; a null map means no subtitle work at all.
        final HashMap<String, String> srtMap = videoModel.getSrt();

        SimpleDlListener downloadListener = new SimpleDlListener();
        fileDownloader = getFileDownloader();
        // The queue reports every task's events to the one downloadListener.
        FileDownloadQueueSet queueSet = new FileDownloadQueueSet(downloadListener);
        final List<BaseDownloadTask> tasks = new ArrayList<>();
        if(srtMap != null){
            // The count starts at the map size and drops by one per queued task, giving each
            // download a distinct tag; the last queued task is then retagged 1, the tag that
            // completed() and error() test for, whatever was already on disk.
            int count = srtMap.size();
            for (Map.Entry<String, String> entry : srtMap.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();

                // This path must match the one finishPlayerSetup builds, or captions would point
                // at files that were never written.
                String subPath = "subs/" + videoModel.getVideoId() + "_" + key + ".srt";
                subPath = AppUtil.getDefaultDownloadDir() + "/" + subPath;
                File srtFile = new File(subPath);
                // Files already on disk are reused and not queued, so only missing subtitles
                // trigger the dialog.
                if (!srtFile.exists()) {
                    tasks.add(fileDownloader.create(value)
                            .setPath(subPath)
                            .setTag(count));
                    count--;
                }
            }
        }
        // The progress dialog appears only when at least one download is queued.
        if(tasks.size()>0){
            LayoutInflater mInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View dialogView = mInflater.inflate(R.layout.popup_sub_dl, null);

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

            alertDialogBuilder.setView(dialogView);
            // show() returns the dialog, and the Skip button can only be looked up after the view
            // has been attached by showing it.
            final AlertDialog dialog = alertDialogBuilder.show();
            Button btnSkip = dialog.findViewById(R.id.btnSkip);

            // Skip detaches the dialog from the listener, so a later completed or error call on
            // tag 1 finds it null and does not run setup a second time. The queue itself is not
            // stopped here.
            btnSkip.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    dialog.dismiss();
                    downloadListener.attachDialog(null);
                    finishPlayerSetup(mediaSources);
                }
            });
            downloadListener.attachDialog(dialog);
            tasks.get(tasks.size() - 1).setTag(1);
            // The tasks run one after another in list order.
            queueSet.downloadSequentially(tasks);
            queueSet.start();
        }
        else {
            // With no subtitles, or all of them already on disk, the player is set up straight
            // away.
            finishPlayerSetup(mediaSources);
        }
    }

    /**
     * Wraps all sources in one playlist item with captions and configures the player. It is
     * reached from setupPlayer, from Skip, or from the download listener.
     */
    void finishPlayerSetup(List<MediaSource> mediaSources) {
        final List<PlaylistItem> playlist = new ArrayList<>();
        final PlaylistItem playlistItem = new PlaylistItem.Builder()
                .sources(mediaSources)
                .image("http://via.placeholder.com/350x150") // Placeholder thumbnail
                .title(videoModel.getTitle())
                .build();
        // Adds a caption for every key in the subtitle map, pointing at the local path whether or
        // not that file was downloaded.
        List<Caption> captions = new ArrayList<>();
        final HashMap<String, String> srtMap = videoModel.getSrt();
        if(srtMap != null){
            for (Map.Entry<String, String> entry : srtMap.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                String subPath = "subs/" + videoModel.getVideoId() + "_" + key + ".srt";
                subPath = AppUtil.getDefaultDownloadDir() + "/" + subPath;

                Caption caption = new Caption(subPath);
                caption.setLabel(key);
                // Only the exact key "EN" becomes the default caption.
                if(key.equals("EN"))
                    caption.setDefault(true);
                captions.add(caption);
            }
        }
        playlistItem.setCaptions(captions);
        playlist.add(playlistItem);

        // For Drive videos only, the file's info is fetched so the item can be reloaded with its
        // thumbnail. The id comes from index 5 again, as in onCreate, and a failed lookup leaves
        // the placeholder image in place.
        if (videoId != null) {
            RPC.getGDriveVideoInfo(videoModel.getVideoPath().split("/")[5], new APIResponseListener() {
                @Override public void onSuccess(Object response) {
                    try {
                        JSONObject res = new JSONObject(response.toString());
                        playlistItem.setImage(res.getString("thumbnailLink")); // Use the Drive thumbnail instead of the placeholder
                        // Removing and re-adding only moves the item in the local list; the
                        // thumbnail reaches the player through the following load call.
                        playlist.remove(playlistItem);
                        playlist.add(playlistItem);
                        player.load(playlistItem);
                    } catch (JSONException e) {
                        Logger.d(TAG, e.getMessage());
                    }
                }

                @Override public void onError(String errMsg) {

                }
            });
        }

        // Playback starts as soon as the playlist loads.
        PlayerConfig config = new PlayerConfig.Builder()
                .autostart(true)
                .captionsBackgroundOpacity(50) // Caption background opacity
                .build();

        // The player is set up before the playlist is loaded into it.
        player.setup(config);
        player.getConfig();
        player.load(playlist);
        player.setSkin(Skin.BEELDEN);
        // Hide the system UI for immersive full screen playback
        enableImmersiveMode(player);
        // Attaches the player and lock listeners only after setup, once the player exists in its
        // configured state.
        initListeners(player);
    }


    private DisplayMetrics mScreen;
    /**
     * The shorter screen side, used by doBrightnessTouch as the divisor that turns a swipe
     * distance into a brightness change.
     */
    private int mSurfaceYDisplayRange;
    private int mSurfaceXDisplayRange;
    private AudioManager audioManager;

    /**
     * Must run after onCreate has a non-null videoModel, since it sets the header title from it.
     */
    void createViews() {
        mScreen = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(mScreen);
        mSurfaceYDisplayRange = Math.min(mScreen.widthPixels, mScreen.heightPixels);
        mSurfaceXDisplayRange = Math.max(mScreen.widthPixels, mScreen.heightPixels);
        audioManager = (AudioManager) getApplication().getSystemService(Context.AUDIO_SERVICE);
        ViewGroup.LayoutParams rparams = headerLayout.getLayoutParams();

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenHeight = size.y;

        // The header takes 20% of the screen height; for example, a 1080-pixel-high display gives
        // 1080 * 20 / 100 = 216 pixels.
        rparams.height = (screenHeight * 20)/100;
        headerLayout.setLayoutParams(rparams);
        headerTitle.setText(videoModel.getTitle());

        addController();

    }


    /**
     * When true, swipes and double taps are ignored, touches are not forwarded to the player, and
     * the player's controls stay off.
     */
    private boolean isLocked = false;

    void addController() {
        ViewGroup.LayoutParams lparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        controller = new View(getApplicationContext());
        controller.setLayoutParams(lparams);
        // Added after the container's existing children, so it draws above them and gets touches
        // first.
        container.addView(controller);

        // Runs on every layout pass and restores the overlay's visibility unless a load error has
        // set hideController.
        controller.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override public void onGlobalLayout() {

                if(controller.getVisibility()!= View.VISIBLE && !hideController)
                    controller.setVisibility(View.VISIBLE);
            }
        });


        controller.setOnTouchListener(new OnSwipeTouchListener(getApplicationContext()) {
            // Left swipes adjust volume and right swipes adjust brightness; the value from
            // OnSwipeTouchListener is passed through unchanged.
            @Override public void onSwipeLeft(int val) {
                if (!isLocked)
                    changeVolume(val);
            }

            @Override public void onSwipeRight(int val) {
                if (!isLocked)
                    doBrightnessTouch(val);
            }

            @Override public void onDoubleTapLeft() {
                if (!isLocked) {
                    // Seeks ten seconds (10000 ms) back from the current position; the label then
                    // adds 10 to its running total.
                    player.seek(player.getPosition() - 10000L);
                    showBwdTxt();

                }
            }

            @Override public void onDoubleTapRight() {
                if (!isLocked) {
                    player.seek(player.getPosition() + 10000L);
                    showFwdTxt();
                }
            }

            // Single and double clicks go to the player first, then to the base listener's own
            // handling.
            @Override public void onPlayerClick(MotionEvent e) {
                player.dispatchTouchEvent(e);
                super.onTouch(controller, e);
            }

            @Override public void onPlayerDoubleClick(MotionEvent e) {
                player.dispatchTouchEvent(e);
                super.onTouch(controller, e);
            }

            @Override public boolean onTouch(View v, MotionEvent event) {

                // A press inside the lock icon's bounds toggles the lock if the icon is visible;
                // otherwise it only reveals the icon for four seconds.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // imgLockXRange bounds the icon horizontally and imgLockYRange vertically, as
                    // filled in onWindowFocusChanged. Both stay {0, 0} until the window first
                    // gains focus, so no touch matches before then.
                    if (event.getX() > imgLockXRange[0] && event.getX() < imgLockXRange[1] && event.getY() > imgLockYRange[0] && event.getY() < imgLockYRange[1]) {
                        if (imgLock.getVisibility() == View.VISIBLE) {
                            imgLock.callOnClick();
                        } else {
                            showOrHideLock();
                        }
                    }

                }
                // Every event reaches the player unless the lock is on; while it is on, touches
                // only reveal the lock icon.
                if (!isLocked)
                    player.dispatchTouchEvent(event);
                else
                    showOrHideLock();

                // While the ad countdown is up, any touch event, including moves, presses the
                // watch button.
                if (adLayoutShowing)
                    adWatchBtn.callOnClick();
                return super.onTouch(v, event);
            }
        });
    }

    /**
     * Keeps the screen on and hides the system bars in one of two ways depending on the platform
     * level; KitKat itself takes both the layout flag and the focus-listener path.
     */
    public void enableImmersiveMode(final View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // At KitKat and below, full screen follows the player view's focus: it is set on gaining
        // focus and cleared on losing it.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean focus) {
                    if (focus) {
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    } else {
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    }
                }
            });

        } else {
            final View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(getImmersiveFlags());
            decorView.setOnSystemUiVisibilityChangeListener(
                    new View.OnSystemUiVisibilityChangeListener() {
                        @Override
                        public void onSystemUiVisibilityChange(int visibility) {
                            // When the status bar comes back, for example after a swipe from the
                            // edge, the immersive flags are applied again.
                            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                                decorView.setSystemUiVisibility(getImmersiveFlags());
                            }
                        }
                    });
        }
    }

    /**
     * Combines layout flags, which let content draw under the bars, with hide flags and sticky
     * immersion, so bars that a swipe reveals hide again by themselves.
     */
    public static int getImmersiveFlags() {
        return View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    }


    void initListeners(final JWPlayerView player) {
        // Forces full screen at once; the handler below keeps it that way.
        player.setFullscreen(true, true);
        // Control bar visibility drives the lock icon and the header together, so all three appear
        // and disappear as one.
        player.addOnControlBarVisibilityListener(new VideoPlayerEvents.OnControlBarVisibilityListener() {
            @Override public void onControlBarVisibilityChanged(ControlBarVisibilityEvent event) {
                changeLockVisibility(event.isVisible());
                toggleHeaderView(event.isVisible());
            }

        });
        player.addOnPlayListener(new VideoPlayerEvents.OnPlayListener() {
            @Override public void onPlay(PlayerState oldState) {
                // Each time playback starts, the player is unmuted.
                player.setMute(false);
            }
        });
        // A full-screen request re-enters full screen, and a request to leave it only pauses
        // playback, so the player never leaves full screen. The remaining callbacks do nothing.
        player.setFullscreenHandler(new FullscreenHandler() {
            @Override public void onFullscreenRequested() {
                player.setFullscreen(true, true);
            }

            @Override public void onFullscreenExitRequested() {
                player.pause();
            }

            @Override public void onAllowRotationChanged(boolean b) {

            }

            @Override public void setUseFullscreenLayoutFlags(boolean b) {

            }

            @Override public void onPause() {

            }

            @Override public void onResume() {

            }

            @Override public void onDestroy() {

            }

            @Override public void updateLayoutParams(ViewGroup.LayoutParams layoutParams) {

            }
        });
        player.addOnErrorListener(new VideoPlayerEvents.OnErrorListenerV2() {
            @Override public void onError(ErrorEvent errorEvent) {
                if (errorEvent.getException() != null)
                    Logger.d(TAG, "Player error " + errorEvent.getException().getCause() + " " + errorEvent.getMessage());
                Logger.d(TAG, "Player error " + errorEvent.getMessage());
            }
        });
        player.addOnSetupErrorListener(new VideoPlayerEvents.OnSetupErrorListener() {
            @Override public void onSetupError(String message) {
                Logger.d(TAG, "Setup error " + message);
            }
        });
        // Locking turns off the controls and hides the header and the lock icon. Unlocking turns
        // the controls back on and shows the icon, but the header only returns with the next
        // control bar visibility event.
        imgLock.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (!isLocked) {
                    imgLock.setImageResource(R.drawable.ic_lock_close);
                    isLocked = true;
                    player.setControls(false);
                    headerLayout.setVisibility(View.INVISIBLE);
                    changeLockVisibility(false);
                    Logger.d(TAG, "Locked");
                } else {
                    imgLock.setImageResource(R.drawable.ic_lock_open);
                    isLocked = false;
                    player.setControls(true);
                    changeLockVisibility(true);
                    Logger.d(TAG, "Unlocked");
                }
            }
        });

        // Only exact percentages match, so a buffer jump past a value skips that step.
        player.addOnBufferChangeListener(new VideoPlayerEvents.OnBufferChangeListener() {
            @Override public void onBufferChange(BufferChangeEvent bufferChangeEvent) {
                Logger.d(TAG, bufferChangeEvent.getBufferPercent()+"");
                // Requests at 5 and 7, requests at 20 and 35 only while no rewarded ad has loaded,
                // a show attempt at 40, a reset at 50, further requests at 60 and 70, and a second
                // show attempt at 80.
                switch (bufferChangeEvent.getBufferPercent()){
                    case 5:
                        loadAd();
                        break;
                    case 7:
                        loadAd();
                        break;
                    case 20:
                        if(!adLock)
                            loadAd();
                        break;
                    case 35:
                        if(!adLock)
                            loadAd();
                        break;
                    case 40:
                        showAd();
                        break;
                    // Clearing adShown is what lets the 80% step show an ad after one has already
                    // shown at 40%.
                    case 50:
                        adShown = false;
                        loadAd();
                        break;
                    case 60:
                        if(!adLock)
                            loadAd();
                        break;
                    case 70:
                        if(!adLock)
                            loadAd();
                        break;
                    case 80:
                        showAd();
                        break;
                }
            }
        });
    }

    /**
     * Returns early once a rewarded ad is held; otherwise AdUtil delivers the loaded ad or its
     * lifecycle events to the callbacks below.
     */
    private void loadAd() {
        adRequested = true;
        if(mRewardedVideoAd != null)
            return;
        AdUtil.loadRewardVideo(getApplicationContext(), new AdUtil.AdCycleListener() {
            @Override public void onLoaded(RewardedVideoAd rewardedVideo) {
                Logger.d(TAG, "loaded");
                // Setting adLock is what stops the optional buffer steps from asking for more ads.
                adLock = true;
                mRewardedVideoAd = rewardedVideo;
            }

            @Override public void onLoaded(InterstitialAd interstitialAd) {
                Logger.d(TAG, "loaded");
                mInterstitialAd = interstitialAd;
            }

            // Hides the ad overlay and clears adLayoutShowing.
            @Override public void onComplete() {
                adLayout.setVisibility(View.INVISIBLE);
                adLayoutShowing = false;
            }

            // If the overlay is not showing, playback simply resumes. If it is showing, a share
            // message and a ten-second countdown replace the watch button, and the overlay is
            // hidden when the countdown ends.
            @Override public void onClose() {
                if(!adLayoutShowing) {
                    adClosed = true;
                    player.play();
                }
                else {
                    txtAd.setText("Please share the app so that we can keep serving films");
                    adWatchBtn.setVisibility(View.INVISIBLE);
                    // Ticks every 1000 ms for 10000 ms; integer division turns the remaining
                    // milliseconds into whole seconds, so 9500 ms shows 9.
                    new CountDownTimer(10000, 1000) {
                        @Override public void onTick(long millisUntilFinished) {
                            cntDown.setText("Playing your film in " + millisUntilFinished / 1000 + " Seconds");
                        }

                        @Override public void onFinish() {
                            adLayout.setVisibility(View.INVISIBLE);
                        }
                    }.start();
                }
            }
        });
    }

    /**
     * Prefers a loaded rewarded ad, shown behind a three-second countdown that the watch button
     * can cut short. Otherwise it shows a loaded interstitial at once. adShown blocks a second
     * show until the 50% step clears it.
     */
    private void showAd() {
        if(mRewardedVideoAd != null && mRewardedVideoAd.isLoaded() && !adShown) {
            adShown = true;
            player.pause();
            adLayout.setVisibility(View.VISIBLE);
            adLayoutShowing = true;
            adWatchBtn.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // Cancelling first keeps the countdown's onFinish from calling show() a second
                    // time.
                    adTimer.cancel();
                    mRewardedVideoAd.show();
                }
            });
            adTimer = new CountDownTimer(3000, 1000) {
                @Override public void onTick(long millisUntilFinished) {
                    cntDown.setText("Playing ad in " + millisUntilFinished / 1000 + " Sec");
                }
                @Override public void onFinish() {
                    mRewardedVideoAd.show();
                }
            }.start();
        }
        else {
            if(mInterstitialAd != null && mInterstitialAd.isLoaded() && !adShown) {
                adShown = true;
                mInterstitialAd.show();
            }
        }
    }

    /**
     * Filled in by onWindowFocusChanged and read by the overlay's ACTION_DOWN check.
     */
    private int[] imgLockXRange = new int[2];
    private int[] imgLockYRange = new int[2];

    /**
     * Acts only when the icon is hidden: it shows the icon and hides it again after four seconds.
     * A call while the icon is visible does nothing.
     */
    private void showOrHideLock() {
        if (imgLock.getVisibility() == View.INVISIBLE) {
            final Handler handler = new Handler();
            changeLockVisibility(true);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    changeLockVisibility(false);
                }
            }, 4000);

        }
    }

    void changeLockVisibility(boolean isVisible) {
        if (isVisible) {
            imgLock.setVisibility(View.VISIBLE);
        } else {
            imgLock.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Clamps the value to the range 0 to 100 before display, so 130 shows as "100%". Each call
     * posts its own hide, so a hide from an earlier call can remove the layout before a later
     * call's four seconds are up.
     */
    void showVolLayout(int vol) {
        vol = Math.min(Math.max(vol, 0), 100);
        final String displayText = vol + "%";
        indVolLayout.setVisibility(View.VISIBLE);
        indVol.setText(displayText);
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                indVolLayout.setVisibility(View.GONE);
            }
        }, 4000);
    }

    void showBrnLayout(int brn) {
        brn = Math.min(Math.max(brn, 0), 100);
        final String displayText = brn + "%";
        indBrnLayout.setVisibility(View.VISIBLE);
        indBrn.setText(displayText);
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                indBrnLayout.setVisibility(View.GONE);
            }
        }, 4000);
    }

    /**
     * Each double tap adds 10, so three quick taps show 10, 20 and then 30. The reset from the
     * first tap still fires four seconds after that tap, which clears the label and sets the total
     * back to 0.
     */
    void showFwdTxt() {
        preFwd += 10;
        String displayText = String.format(">> %s secs", preFwd);
        txtFwd.setText(displayText);
        txtFwd.setVisibility(View.VISIBLE);
        fwdHandler.postDelayed(new Runnable() {
            @Override public void run() {
                txtFwd.setVisibility(View.GONE);
                preFwd = 0;
            }
        }, 4000);

    }
    /**
     * Works the same way as showFwdTxt, but with its own total, label and handler for backward
     * seeks.
     */
    void showBwdTxt() {
        preBwd += 10;
        String displayText = String.format(">> %s secs", preBwd);
        txtBwd.setText(displayText);
        txtBwd.setVisibility(View.VISIBLE);
        bwdHandler.postDelayed(new Runnable() {
            @Override public void run() {
                txtBwd.setVisibility(View.GONE);
                preBwd = 0;
            }
        }, 4000);

    }

    /**
     * Unwraps ContextWrapper base contexts until it finds an Activity; it returns null for a null
     * context or for a chain without an Activity.
     */
    public static Activity getActivity(Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof Activity) {
            return (Activity) context;
        }  else if (context instanceof ContextWrapper) {
            return getActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    private void doBrightnessTouch(float distanceY) {
        // The swipe distance is divided by the shorter screen side; for example, 108 pixels on a
        // 1080-pixel side gives a change of 0.1.
        float delta = distanceY / mSurfaceYDisplayRange;
        float brightnessTemp;
        // screenBrightness is -1 while the window has no override; the first swipe then starts
        // from the system's screen brightness (0 to 255).
        float brightness = getWindow().getAttributes().screenBrightness;
        if (brightness < 0)
            brightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255) / 255f;
        brightnessTemp = brightness + delta;
        // The result is clamped to the range 0.01 to 1.0; for example, 0.95 plus 0.1 gives 1.0.
        if (brightnessTemp > 1.0f)
            brightnessTemp = 1.0f;
        else if (brightnessTemp < 0.01f)
            brightnessTemp = 0.01f;
        setWindowBrightness(brightnessTemp);

    }

    /**
     * Changes only this window's brightness and not the system setting, then shows it as a
     * percentage; for example, 0.456 shows as 46%.
     */
    private void setWindowBrightness(float brightness) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.screenBrightness = brightness;
        getWindow().setAttributes(params);
        showBrnLayout(Math.round(params.screenBrightness * 100));
    }

    /**
     * The swipe value is clamped to between -35 and 35 and scaled by maxVol / 400 with integer
     * division. For example, with maxVol 15, a value of 35 gives 525 / 400 = 1 step, 20 gives 0
     * steps, and -35 gives -1.
     */
    void changeVolume(int change) {
        if (audioManager != null) {
            if(change > 0){
                if(change > 35)
                    change = 35;
            }
            else {
                if(change < -35)
                    change = -35;
            }

            int vol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            int maxVol = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int newVol = vol + (maxVol*change)/400;
            Logger.d(TAG, "vol " + vol + " " + newVol + " " + maxVol + " " + change);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVol, 0);
            // The percentage shown comes from the requested volume, and showVolLayout clamps it
            // for display to the range 0 to 100.
            showVolLayout(newVol * 100 / maxVol);
        }
    }

    /**
     * Header visibility follows the player's control bar events.
     */
    void toggleHeaderView(Boolean vis) {
        if (vis)
            headerLayout.setVisibility(View.VISIBLE);
        else
            headerLayout.setVisibility(View.INVISIBLE);
    }

    @Override public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // On every focus gain, the lock icon's screen position and size are written into the
            // touch ranges, and then the icon is hidden.
            int[] location = new int[2];
            imgLock.getLocationOnScreen(location);

            imgLockXRange[0] = location[0];
            imgLockXRange[1] = location[0] + imgLock.getHeight();
            imgLockYRange[0] = location[1];
            imgLockYRange[1] = location[1] + imgLock.getWidth();

            changeLockVisibility(false);
        }
    }


    /**
     * Forwards the lifecycle call so the player can resume.
     */
    @Override protected void onResume() {
        super.onResume();
        player.onResume();
    }

    /**
     * Until an ad has shown, leaving shows any loaded ad; the player is paused either way.
     */
    @Override protected void onPause() {
        if(!adShown) {
            // A rewarded ad is checked first and an interstitial only if none is ready; adShown is
            // not set here.
            if(mRewardedVideoAd!=null && mRewardedVideoAd.isLoaded())
                mRewardedVideoAd.show();
            else if(mInterstitialAd != null && mInterstitialAd.isLoaded())
                mInterstitialAd.show();
        }
        // The player is told to pause before the activity's own pause.
        player.onPause();
        super.onPause();
    }


    /**
     * Clearing hideController lets the layout listener restore the overlay; the player is shown
     * again and the links are fetched anew.
     */
    @OnClick(R.id.btnReload) void reload() {
        hideController = false;
        player.setVisibility(View.VISIBLE);
        errLayout.setVisibility(View.INVISIBLE);
        getVideo();
    }

    /**
     * Hands the same model to gdrivePlayerActivity with auto_play set to true, then closes this
     * screen.
     */
    @OnClick(R.id.btnChange) void change() {
        Intent intent = new Intent(getApplicationContext(), gdrivePlayerActivity.class);
        intent.putExtra("video", videoModel);
        intent.putExtra("auto_play", true);
        startActivity(intent);
        finish();
    }

    @Override protected void onDestroy() {
        // Cancelling the countdown stops a pending rewarded-ad show from firing after the screen
        // is gone.
        if (adTimer != null)
            adTimer.cancel();
        player.onDestroy();
        super.onDestroy();
    }


    /**
     * Called after each successful link fetch; the body is empty, and subtitle downloads happen in
     * setupPlayer.
     */
    void dlSubtitle() {

    }

    void startAnimLoading() {
        // The null check covers calls made when the indicator view is not bound.
        if (avlView != null) {
            avlView.smoothToShow();
        }
    }

    void stopAnimLoading() {
        if (avlView != null) {
            avlView.smoothToHide();
        }
    }

    /**
     * Returns the cached instance if there is one; otherwise it initializes the library with the
     * application and turns on its logging outside production. Only the caller stores the result
     * in fileDownloader.
     */
    public synchronized FileDownloader getFileDownloader() {
        if (null != fileDownloader) {
            return fileDownloader;
        }

        FileDownloader.setupOnApplicationOnCreate(getApplication());

        if (AppConfig.ENVIRONMENT != InspiusConfig.Environment.PRODUCTION)
            FileDownloadLog.NEED_LOG = true;

        return FileDownloader.getImpl();
    }

    /**
     * A single listener serves the whole queue. Whether a dialog is attached decides whether
     * finishing tag 1 completes player setup.
     */
    class SimpleDlListener extends FileDownloadListener {
        private AlertDialog alertDialog;

        public void attachDialog(final AlertDialog dialog) {
            this.alertDialog = dialog;
        }

        /**
         * A pending download resets the dialog's progress text to 0%.
         */
        @Override protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            if(alertDialog != null) {
                TextView tv = alertDialog.findViewById(R.id.dlProgressTxt);
                tv.setText("0%");
            }
        }

        /**
         * The percentage covers only the current file, so it starts again for each queued
         * subtitle.
         */
        @Override protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            if(alertDialog != null) {
                TextView tv = alertDialog.findViewById(R.id.dlProgressTxt);
                // Multiplying as a long avoids int overflow; for example, 30,000,000 bytes times
                // 100 exceeds the int range. 512 of 2048 bytes shows 25%, and a total of 0 or less
                // shows 0%.
                tv.setText(String.valueOf(totalBytes > 0 ? (int) (soFarBytes * 100L / totalBytes) : 0) + "%");
            }
        }

        @Override protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }

        // The task tagged 1 is the last one in the sequential queue
        @Override protected void completed(BaseDownloadTask task) {
            // Tags count down from the subtitle count and the last queued download is retagged 1,
            // so with three subtitles all missing the tags are 3, 2, 1, and with one already on
            // disk the second of the two queued downloads still carries 1. Skip detaches the dialog
            // once it has finished setup itself.
            if(((int) task.getTag()) == 1 && alertDialog != null) {
                alertDialog.dismiss();
                finishPlayerSetup(mediaSources);
            }
        }

        /**
         * Reached when any queued download fails.
         */
        @Override protected void error(BaseDownloadTask task, Throwable throwable) {
            // Errors on tasks other than tag 1 are ignored; an error on tag 1 still finishes
            // setup, unless Skip already did.
            if(((int) task.getTag()) == 1) {
                if(alertDialog != null) {
                    alertDialog.dismiss();
                    finishPlayerSetup(mediaSources);
                }
            }
        }

        @Override protected void warn(BaseDownloadTask task) {
        }
    }
}
