/*
 * Plays a full-screen video ad and reports start, completion, click, close and error to the static
 * videoStatusModel. The video URL comes from the launching Intent and is resolved through
 * PreloadManager. onCreate wires the views, registers a state listener, starts playback, then
 * posts a repeating runnable that moves the progress bar and counts down the remaining seconds. On
 * completion the video is hidden, the close button is shown and, if an image URL was given, the
 * image takes the video's place. onDestroy removes the listener, releases the player and stops the
 * runnable.
 */
package com.valderia.ads.jmopub.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valderia.ads.common.LManager;
import com.valderia.ads.jmopub.info.VideoStatusModel;
import com.valderia.ads.util.PreloadManager;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.text.StringUtil;
import com.valderia.core.utils.ui.ScreenUtils;
import com.branelin.ads_core.R;

import xyz.doikki.videoplayer.player.VideoView;

public class JDVideoPlayActivity extends Activity {
    /**
     * Static and shared by every instance; each use checks it for null, so playback still runs
     * with no callbacks when it is unset.
     */
    public static VideoStatusModel videoStatusModel;

    private VideoView videoView;
    private String videoUrl;
    private VideoView.OnStateChangeListener stateListener;
    private TextView timeText;
    private ImageView closeButton;
    private MyImageView imageView;
    private String imageUrl;

    private Runnable progressRunnable;
    /**
     * Whole seconds of the video, fixed at STATE_PREPARED; the countdown subtracts elapsed seconds
     * from it.
     */
    private int totalTime;
    private final String logTag = JDVideoPlayActivity.class.getSimpleName() + "--";
    /**
     * Counts STATE_ERROR events so only the first one finishes the screen and reports the error.
     */
    private int errorCount;


    /**
     * The empty body swallows the back key, so the screen closes only through onCloseClick or the
     * error path.
     */
    @Override
    public void onBackPressed() {

    }

    private void onCloseClick(View v) {
        if (videoStatusModel != null) {
            videoStatusModel.onVideoClose(this);
        }
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_video);

        videoView = this.findViewById(R.id.videoView);
        imageView = this.findViewById(R.id.re_img);
        closeButton = this.findViewById(R.id.rew_iv_close);
        timeText = this.findViewById(R.id.rew_tv_time);
        closeButton.setOnClickListener((v) -> {
            onCloseClick(v);
        });


        ProgressBar loadingBar = this.findViewById(R.id.loading_bar);
        ProgressBar horizontalBar = this.findViewById(R.id.horizontal_bar);


        Intent intent = getIntent();
        videoUrl = intent.getStringExtra("extra_video_url");
        String tempImageUrl = intent.getStringExtra("extra_image_url");
        // The image is set up only for a non-blank URL; otherwise imageUrl stays null and the
        // completion branch never shows the image.
        if (!StringUtil.isBlank(tempImageUrl)) {
            imageUrl = tempImageUrl.trim();
            // do image init logic

            int screenWidth = ScreenUtils.getScreenWidth(this);
            ViewGroup.LayoutParams layOutParams = imageView.getLayoutParams();
            // Width is pinned to the screen and height wraps, with a cap of five screen widths;
            // for example, 1080 wide allows up to 5400 tall.
            layOutParams.width = screenWidth;
            layOutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            imageView.setLayoutParams(layOutParams);
            imageView.setMaxWidth(screenWidth);
            imageView.setMaxHeight(screenWidth * 5);
            imageView.setImageURL(imageUrl);
        }
        this.videoView.setOnClickListener(this::onVideoAreaClick);
        this.imageView.setOnClickListener(this::onImageClick);

        // The player gets whatever PreloadManager returns for the raw URL, not videoUrl itself.
        videoView.setUrl(PreloadManager.getInstance(this).getPlayUrl(videoUrl));
        stateListener = new VideoView.OnStateChangeListener() {
            @Override
            public void onPlayStateChanged(int playState) {
                LManager.ilog(logTag + "videoView onPlayStateChanged:" + playState);
                switch (playState) {
                    case VideoView.STATE_PREPARED:
                        LManager.ilog(logTag + " video play prepare");
                        loadingBar.setVisibility(View.INVISIBLE);
                        // The bar's max is in milliseconds, matching the positions the runnable
                        // feeds it.
                        horizontalBar.setMax((int) videoView.getDuration());
                        if (videoStatusModel != null) {
                            videoStatusModel.onVideoStart(JDVideoPlayActivity.this);
                        }
                        // The cast binds before the division, so a 15500 ms duration gives 15.
                        totalTime = (int) videoView.getDuration() / 1000;
                        LManager.ilog(logTag + "video totalTime:" + totalTime);
                        timeText.setText(String.valueOf(totalTime));
                        timeText.setVisibility(View.VISIBLE);
                        break;
                    case VideoView.STATE_PLAYBACK_COMPLETED:
                        boolean isPre = PreloadManager.getInstance(JDVideoPlayActivity.this).isPreloaded(videoUrl);
                        LManager.ilog(logTag + " video play finish isPre:" + isPre);
                        LManager.ilog(logTag + " video play finish");
                        // Completion swaps the video for the end state: the countdown is hidden
                        // and the close button and optional image are shown.
                        videoView.setVisibility(View.GONE);
                        if (videoStatusModel != null) {
                            videoStatusModel.onVideoComplete(JDVideoPlayActivity.this);
                        }
                        timeText.setVisibility(View.GONE);
                        closeButton.setVisibility(View.VISIBLE);
                        if (imageUrl != null) {
                            imageView.setVisibility(View.VISIBLE);
                        }
                        break;
                    case VideoView.STATE_ERROR:
                        // finish is called before the error callback, and later errors only raise
                        // the count.
                        if (errorCount == 0) {
                            LManager.ilog(logTag + " video play error");
                            JDVideoPlayActivity.this.finish();
                            if (videoStatusModel != null) {
                                videoStatusModel.onVideoPlayError(-1, "play error");
                            }
                        }
                        errorCount++;
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onPlayerStateChanged(int playerState) {
                LManager.ilog(logTag + "videoView onPlayerStateChanged:" + playerState);
            }
        };
        videoView.addOnStateChangeListener(stateListener);
        // The listener is added before start so the early state changes are not missed.
        videoView.start();

        progressRunnable = new Runnable() {
            @Override
            public void run() {
                // Updates only while playing, so a pause freezes the display; for example,
                // totalTime 15 and position 4200 ms give 4 elapsed and show 11.
                if (videoView.isPlaying()) {
                    horizontalBar.setProgress((int) videoView.getCurrentPosition());
                    int currTime = (int) videoView.getCurrentPosition() / 1000;
                    timeText.setText(String.valueOf(totalTime - currTime));
                }
                // Re-posts itself with the 100 argument on every run, so the loop continues until
                // onDestroy removes it.
                ThreadUtil.runOnMainThread(this, 100l);
            }
        };
        ThreadUtil.runOnMainThread(progressRunnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (stateListener != null) {
            videoView.removeOnStateChangeListener(stateListener);
        }
        videoView.release();
        // Stops the loop so the runnable no longer reads the released player.
        ThreadUtil.removeCallbackOnMain(progressRunnable);
    }

    /**
     * Video-area and image clicks both report onVideoClick.
     */
    private void onVideoAreaClick(View v) {
        if (videoStatusModel != null) {
            videoStatusModel.onVideoClick(this);
        }
    }

    private void onImageClick(View v) {
        if (videoStatusModel != null) {
            videoStatusModel.onVideoClick(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing and resuming here tie playback to the activity being in the foreground.
        this.videoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.videoView.resume();
    }
}
