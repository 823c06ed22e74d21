/* Stand-in for ijkplayer's IjkMediaPlayer (bilibili/ijkplayer, not served by any registry; the
 * getCurrentVideoFrameSeq member is from the player's own fork). Plays nothing: it keeps the
 * options and data source it is given and counts no frames. */
package tv.danmaku.ijk.media.player;

import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class IjkMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_PLAYER = 4;

    private final Map<String, Long> options = new HashMap<>();
    private String dataSource;
    private boolean started;

    public static void loadLibrariesOnce(Object libLoader) {
    }

    public void setOption(int category, String name, long value) {
        options.put(category + ":" + name, value);
    }

    public void setDataSource(String path) throws IOException {
        if (path == null || path.isEmpty()) {
            throw new IOException("empty data source");
        }
        dataSource = path;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setAudioStreamType(int streamType) {
    }

    public void setDisplay(SurfaceHolder holder) {
    }

    public void prepareAsync() {
    }

    public void start() {
        started = true;
    }

    public boolean isPlaying() {
        return started;
    }

    public void stop() {
        started = false;
    }

    public void release() {
        started = false;
    }

    public int getCurrentVideoFrameSeq() {
        return 0;
    }
}
