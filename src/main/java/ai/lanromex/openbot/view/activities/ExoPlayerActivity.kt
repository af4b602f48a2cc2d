/*
 * Plays one video. onCreate reads the URL, title and subtitle from intent extras, builds an
 * ExoPlayer that starts once it is prepared, and attaches it to the layout's PlayerView. onDestroy
 * releases the player. Without a URL extra the player is prepared with no media item and shows
 * nothing.
 */
package ai.lanromex.openbot.view.activities

import ai.lanromex.openbot.R
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.ui.PlayerView

/**
 * Plays a video item's URL in a PlayerView, under its title and subtitle; the player is released
 * with the activity.
 */
class ExoPlayerActivity : AppCompatActivity() {
    /**
     * Readable from outside, but set only in onCreate, from the intent.
     */
    var videoUrl: String? = null
        private set
    private var player: ExoPlayer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exo_player)
        videoUrl = intent.getStringExtra("ExoPlayer_Video_Url")
        findViewById<TextView>(R.id.tvVideoTitle).text = intent.getStringExtra("ExoPlayer_Video_Title")
        findViewById<TextView>(R.id.tvVideoSubtitle).text = intent.getStringExtra("ExoPlayer_Video_Subtitle")
        // playWhenReady starts playback as soon as enough media is buffered, with no tap needed.
        player = ExoPlayer.Builder(this).build().apply {
            videoUrl?.let { setMediaItem(MediaItem.fromUri(it)) }
            prepare()
            playWhenReady = true
        }
        findViewById<PlayerView>(R.id.playerView).player = player
    }

    override fun onDestroy() {
        // Released before super.onDestroy and then nulled, so nothing keeps using a released
        // player.
        player?.release()
        player = null
        super.onDestroy()
    }
}
