// Stand-in for fm.jiecao.jcvideoplayer_lib.OnJcvdListener, part of the customised JieCao video player
// fork the app was built with; the served JieCao 5.7 lacks it. Playback events of JCVideoViewbyXuan.
package fm.jiecao.jcvideoplayer_lib;

public interface OnJcvdListener {

    void onPrepared();

    void onCompletion();

    void onError();

    void onSuspend();

    void onReset();
}
