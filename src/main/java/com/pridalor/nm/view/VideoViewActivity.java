/*
 * Plays one YouTube video whose id, loop flag and error-method name come from the launching
 * intent's extras. onCreate reads those extras, ties the player view to the activity lifecycle and
 * initializes it with a listener. That listener loads the video once the player is ready, replays
 * it on end when looping, and forwards player errors. A player error finishes the activity with a
 * result intent that echoes the settings it was given, while a missing id or a failed
 * initialization shows an alert dialog that backs out instead. onDestroy releases the player view.
 */
package com.pridalor.nm.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.pridalor.nm.R;
import com.pridalor.nm.libs.Lib;
import com.pridalor.nm.listeners.OnOneClickListener;
import com.pridalor.nm.model.Types;
import com.pridalor.nm.util.LocStringUtil;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.YouTubePlayerUtils;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

public class VideoViewActivity extends AppCompatActivity {

    private YouTubePlayerView mPlayerView;
    private String mVideoId;
    /**
     * Read once from the intent; when true, reaching ENDED seeks back to the start instead of
     * leaving playback stopped.
     */
    private boolean continuousLoop = false;
    /**
     * Sent back to the caller as a string in the error result; set to YOUTUBE_PLAYER_API when the
     * extra is missing, null or empty.
     */
    private Types.YouTubePlayerType mMethodOnError;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        try {
            // Failures here are only logged, so the animation never blocks showing the player.
            overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        setContentView(R.layout.activity_video_view);

        mPlayerView = findViewById(R.id.youtube_view);

        Intent intent = getIntent();
        if (intent != null)
        {
            if (intent.hasExtra("YOUTUBE_VIDEO_ID"))
            {
                mVideoId = intent.getStringExtra("YOUTUBE_VIDEO_ID");
            }

            if (intent.hasExtra("YOUTUBE_CONTINUOUS_LOOP"))
            {
                continuousLoop = intent.getBooleanExtra("YOUTUBE_CONTINUOUS_LOOP", false);
            }

            if (intent.hasExtra("YOUTUBE_ERROR_METHOD"))
            {
                String method = intent.getStringExtra("YOUTUBE_ERROR_METHOD");
                if (method != null && !method.isEmpty())
                {
                    // Any non-empty string is mapped through Types.YouTubePlayerType.of.
                    mMethodOnError = Types.YouTubePlayerType.of(method);
                }
                else
                {
                    mMethodOnError = Types.YouTubePlayerType.YOUTUBE_PLAYER_API;
                }
            }
            else {
                mMethodOnError = Types.YouTubePlayerType.YOUTUBE_PLAYER_API;
            }
        }

        // A null, empty or whitespace-only id such as "  " skips the player entirely and goes
        // straight to the alert dialog.
        if ( !(mVideoId == null || mVideoId.trim().isEmpty()) ) {

            try
            {
                // Registering the view as a lifecycle observer lets the player follow the
                // activity's lifecycle events.
                getLifecycle().addObserver(mPlayerView);

                mPlayerView.initialize(new AbstractYouTubePlayerListener() {
                    @Override
                    public void onReady(@NonNull YouTubePlayer youTubePlayer) {
                        super.onReady(youTubePlayer);
                        // loadOrCueVideo checks the lifecycle state to decide whether to start
                        // playing or only cue the video, starting at 0 seconds.
                        YouTubePlayerUtils.loadOrCueVideo(youTubePlayer, getLifecycle(), mVideoId, 0f);
                    }

                    @Override
                    public void onStateChange(@NonNull YouTubePlayer youTubePlayer, @NonNull PlayerConstants.PlayerState state) {
                        super.onStateChange(youTubePlayer, state);
                        if (state == PlayerConstants.PlayerState.ENDED && continuousLoop)
                        {
                            // Seeking to 0 on ENDED replays the video from the beginning for as
                            // long as continuousLoop is set.
                            youTubePlayer.seekTo(0);
                        }
                    }

                    @Override
                    public void onError(@NonNull YouTubePlayer youTubePlayer, @NonNull PlayerConstants.PlayerError error) {
                        super.onError(youTubePlayer, error);
                        // Player errors leave through the result path below rather than the alert
                        // dialog.
                        VideoViewActivity.this.onError(error);
                    }
                });
            }
            catch (Exception e)
            {
                e.printStackTrace();
                // An exception during initialization takes the same dialog path as a missing id.
                onError();
            }
        }
        else
        {
            onError();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player after the activity is destroyed.
        mPlayerView.release();
    }

    @Override
    public void finish() {
        super.finish();
        try {
            overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reports the failure with RESULT_OK, so the caller has to look for the "onError" extra; the
     * id, loop flag and method name come back unchanged alongside it.
     */
    public void onError(PlayerConstants.PlayerError error)
    {
        Intent intent = new Intent();
        intent.putExtra("onError", error);
        intent.putExtra("YOUTUBE_VIDEO_ID", mVideoId);
        intent.putExtra("YOUTUBE_CONTINUOUS_LOOP", continuousLoop);
        intent.putExtra("YOUTUBE_ERROR_METHOD", mMethodOnError.getString());
        setResult(RESULT_OK, intent);
        finish();
    }

    public void onError()
    {
        // Both tapping OK and dismissing the dialog end in onBackPressed; the OK handler first
        // cancels the Dialog stored in the clicked view's tag.
        Lib.ShowAlertDialog(this, null,
                LocStringUtil.getString(this, R.string.ERROR_MSG),
                LocStringUtil.getString(this, R.string.OK_LBL_TAG),
                new OnOneClickListener() {
                    @Override
                    public void onOneClick(View view) {
                        ((Dialog)view.getTag()).cancel();
                        VideoViewActivity.this.onBackPressed();
                    }
                }, new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        VideoViewActivity.this.onBackPressed();
                    }

                });
    }

}
