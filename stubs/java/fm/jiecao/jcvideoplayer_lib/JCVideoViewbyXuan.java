// Stand-in for fm.jiecao.jcvideoplayer_lib.JCVideoViewbyXuan, part of the customised JieCao video
// player fork the app was built with; the served JieCao 5.7 lacks it. A bare video view without
// controls, built on the framework VideoView, reporting to OnJcvdListeners. mCurrState uses
// JieCao's state numbers (7 = error).
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

public class JCVideoViewbyXuan extends VideoView {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPARING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    public boolean loop;
    public int mCurrState = CURRENT_STATE_NORMAL;

    private final List<OnJcvdListener> listeners = new ArrayList<>();
    private String currentPath;

    public JCVideoViewbyXuan(Context context) {
        this(context, null);
    }

    public JCVideoViewbyXuan(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnPreparedListener(mp -> {
            mp.setLooping(loop);
            mCurrState = CURRENT_STATE_PLAYING;
            for (OnJcvdListener l : new ArrayList<>(listeners)) {
                l.onPrepared();
            }
        });
        setOnCompletionListener(mp -> {
            mCurrState = CURRENT_STATE_AUTO_COMPLETE;
            for (OnJcvdListener l : new ArrayList<>(listeners)) {
                l.onCompletion();
            }
        });
        setOnErrorListener((mp, what, extra) -> {
            mCurrState = CURRENT_STATE_ERROR;
            for (OnJcvdListener l : new ArrayList<>(listeners)) {
                l.onError();
            }
            return true;
        });
    }

    public void addOnJcvdListener(OnJcvdListener listener) {
        listeners.add(listener);
    }

    /**
     * Plays path (a file path or URL); a paused video of the same path resumes.
     */
    public void play(String path) {
        if (path == null) {
            return;
        }
        if (path.equals(currentPath) && mCurrState == CURRENT_STATE_PAUSE) {
            start();
            mCurrState = CURRENT_STATE_PLAYING;
            return;
        }
        currentPath = path;
        mCurrState = CURRENT_STATE_PREPARING;
        setVideoPath(path);
        start();
    }

    @Override
    public void pause() {
        super.pause();
        mCurrState = CURRENT_STATE_PAUSE;
        for (OnJcvdListener l : new ArrayList<>(listeners)) {
            l.onSuspend();
        }
    }

    public void reset() {
        stopPlayback();
        currentPath = null;
        mCurrState = CURRENT_STATE_NORMAL;
        for (OnJcvdListener l : new ArrayList<>(listeners)) {
            l.onReset();
        }
    }
}
