package tv.danmaku.ijk.media.example.widget.media;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the ijkplayer example's inline player (a renderer no registry serves): a plain view
 * that keeps the player's state (path, playing, position in ms) and shows it as one line of text
 * instead of the video. Only the members the app calls.
 */
public class SingleVideo extends FrameLayout {
    public interface Callback {
        void error();
    }

    /** The video surface part: path, playing and position. */
    public class VideoView {
        private String path;
        private boolean playing;
        private long position;
        private long startedAt;

        public boolean isInPlaybackState() {
            return path != null;
        }

        public void setVideoPath(String path) {
            this.path = path;
            this.position = 0;
            show();
        }

        public void start() {
            if (path == null || playing) return;
            playing = true;
            startedAt = SystemClock.uptimeMillis();
            show();
        }

        public void pause() {
            if (playing) position += SystemClock.uptimeMillis() - startedAt;
            playing = false;
            show();
        }

        public void stopPlayback() {
            playing = false;
            path = null;
            position = 0;
            show();
        }

        /** Switches the render surface; nothing is rendered here. */
        public void toggleRender() {
        }
    }

    /** The controls over the video: only the state line, nothing to draw. */
    public class Controller {
        public void setVisibility(int visibility) {
            label.setVisibility(visibility);
        }

        public void callDefault() {
            show();
        }

        public void showLoading(boolean show) {
            if (show) label.setText("视频加载中");
        }

        public void callPlay() {
            show();
        }

        public void callPause() {
            show();
        }

        public void changeAnchorViewParent(ViewGroup parent) {
        }
    }

    public final VideoView videoView = new VideoView();
    public final Controller videoController = new Controller();
    private final TextView label;
    private Callback callback;

    public SingleVideo(Context context) {
        this(context, null);
    }

    public SingleVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        label = new TextView(context);
        label.setTextColor(0xFFFFFFFF);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** A shared player is handed to the next screen's context; a view keeps its own, so nothing to do. */
    public void setContext(Context context) {
    }

    public boolean isPlaying() {
        return videoView.playing;
    }

    public void pause() {
        videoView.pause();
    }

    private void show() {
        VideoView v = videoView;
        long at = v.position + (v.playing ? SystemClock.uptimeMillis() - v.startedAt : 0);
        label.setText(v.path == null ? "" : (v.playing ? "播放中 " : "已暂停 ") + v.path + " " + at / 1000 + "s");
    }
}
