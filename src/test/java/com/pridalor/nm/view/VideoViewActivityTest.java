/*
 * Robolectric tests for the video screen. Each test starts the activity from an Intent carrying a
 * video id and loop flag. It then simulates the network and the player page through the WebView's
 * JavaScript bridge. Assertions check the last JavaScript URL sent to the page, the returned
 * result, the alert shown without an id, the transitions, the WebView's release, and the click
 * guard.
 */
package com.pridalor.nm.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge;
import com.pridalor.nm.R;
import com.pridalor.nm.listeners.OnOneClickListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class VideoViewActivityTest {

    /**
     * Passing a blank id such as " " still sets the extra, which the alert test uses.
     */
    private static Intent video(String id) {
        return new Intent().putExtra("YOUTUBE_VIDEO_ID", id);
    }

    private static VideoViewActivity open(Intent intent) {
        return Robolectric.buildActivity(VideoViewActivity.class, intent).setup().get();
    }

    /**
     * Relies on the WebView being the first child of the first child of the player view. A
     * different nesting breaks the casts.
     */
    private static WebView webView(VideoViewActivity activity) {
        ViewGroup playerView = activity.findViewById(R.id.youtube_view);
        return (WebView) ((ViewGroup) playerView.getChildAt(0)).getChildAt(0);
    }

    private static String play(VideoViewActivity activity, Consumer<YouTubePlayerBridge> pageCall) {
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        // Reports an available network to every registered callback. The looper is then idled so
        // the tasks this queues run before the bridge is used.
        shadowOf(connectivity).getNetworkCallbacks().forEach(callback -> callback.onAvailable(connectivity.getActiveNetwork()));
        idleMainLooper();
        // The bridge is the object the page's JavaScript would call. The two calls below mimic the
        // page signalling the API is loaded and then the player is ready.
        YouTubePlayerBridge bridge = (YouTubePlayerBridge) shadowOf(webView(activity)).getJavascriptInterface("YouTubePlayerBridge");
        bridge.sendYouTubeIFrameAPIReady();
        bridge.sendReady();
        pageCall.accept(bridge);
        idleMainLooper();
        // The result is the last JavaScript command the activity pushed into the page.
        return shadowOf(webView(activity)).getLastLoadedUrl();
    }

    @Test
    public void loadsTheVideoAtTheStartOnceThePlayerIsReady() {
        // Id "vid" starting at 0 seconds gives "javascript:loadVideo('vid',0.0)".
        assertEquals("javascript:loadVideo('vid',0.0)", play(open(video("vid")), bridge -> {}));
    }

    @Test
    public void seeksToTheStartAtTheEndOnlyWhenLooping() {
        Intent looping = video("vid").putExtra("YOUTUBE_CONTINUOUS_LOOP", true);
        assertEquals("javascript:seekTo(0.0)", play(open(looping), bridge -> bridge.sendStateChange("ENDED")));
        // Without the loop flag, ENDED sends nothing new, so the initial loadVideo command is
        // still the last URL.
        assertEquals("javascript:loadVideo('vid',0.0)", play(open(video("vid")), bridge -> bridge.sendStateChange("ENDED")));
    }

    @Test
    public void handsAPlayerErrorBackWithTheExtras() {
        // Null leaves the extra out. All three cases are expected to report YOUTUBE_PLAYER_API
        // back.
        for (String method : new String[] {null, "", "UNKNOWN"}) {
            Intent intent = video("vid").putExtra("YOUTUBE_CONTINUOUS_LOOP", true);
            VideoViewActivity activity = open(method == null ? intent : intent.putExtra("YOUTUBE_ERROR_METHOD", method));
            // Error code "100" is expected to come back as VIDEO_NOT_FOUND.
            play(activity, bridge -> bridge.sendError("100"));
            assertTrue(activity.isFinishing());
            assertEquals(VideoViewActivity.RESULT_OK, shadowOf(activity).getResultCode());
            Intent result = shadowOf(activity).getResultIntent();
            assertEquals(PlayerConstants.PlayerError.VIDEO_NOT_FOUND, result.getSerializableExtra("onError"));
            assertEquals("vid", result.getStringExtra("YOUTUBE_VIDEO_ID"));
            assertTrue(result.getBooleanExtra("YOUTUBE_CONTINUOUS_LOOP", false));
            assertEquals("YOUTUBE_PLAYER_API", result.getStringExtra("YOUTUBE_ERROR_METHOD"));
        }
    }

    @Test
    public void withoutAVideoIdAnAlertLeavesOnOkOrDismissal() {
        // Both a missing id and a blank one are expected to raise the error alert.
        for (Intent intent : new Intent[] {new Intent(), video(" ")}) {
            VideoViewActivity activity = open(intent);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            TextView ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            assertEquals("", shadowOf(dialog).getTitle());
            assertEquals(activity.getString(R.string.ERROR_MSG), shadowOf(dialog).getMessage());
            assertEquals(activity.getString(R.string.OK_LBL_TAG), ok.getText());
            // The blank-id case covers dismissal and the missing-id case the OK button. Both must
            // finish the activity.
            if (intent.hasExtra("YOUTUBE_VIDEO_ID")) {
                dialog.dismiss();
            } else {
                ok.performClick();
            }
            idleMainLooper();
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void appliesTheTransitionsOnOpeningAndFinishing() {
        VideoViewActivity activity = open(video("vid"));
        assertEquals(R.anim.enter_activity, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        // Clears the transition recorded on opening, so the exit check reads only what finish()
        // sets.
        activity.overridePendingTransition(0, 0);
        activity.finish();
        assertEquals(R.anim.exit_activity, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void releasesThePlayerOnDestroy() {
        // An empty Intent takes the alert path, yet the player's WebView must still be destroyed.
        var controller = Robolectric.buildActivity(VideoViewActivity.class, new Intent()).setup();
        WebView webView = webView(controller.get());
        controller.destroy();
        assertTrue(shadowOf(webView).wasDestroyCalled());
    }

    @Test
    public void aDoubleTapActsOnce() {
        // A one-element array lets the anonymous listener change the count from inside.
        int[] clicks = {0};
        OnOneClickListener listener = new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                clicks[0]++;
            }
        };
        listener.onClick(null);
        listener.onClick(null);
        // Exactly one second meets the >= bound, so the third click counts and the second, at the
        // same instant, does not.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        listener.onClick(null);
        assertEquals(2, clicks[0]);
    }
}
