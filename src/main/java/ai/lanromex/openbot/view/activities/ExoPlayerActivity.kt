package ai.lanromex.openbot.view.activities

import ai.lanromex.openbot.R
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

/**
 * Shows a video item: its title and subtitle over a PlayerView. The URL stays in [videoUrl]; the
 * player that plays it needs exoplayer-core, which the build does not have.
 */
class ExoPlayerActivity : AppCompatActivity() {
    var videoUrl: String? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exo_player)
        videoUrl = intent.getStringExtra("ExoPlayer_Video_Url")
        findViewById<TextView>(R.id.tvVideoTitle).text = intent.getStringExtra("ExoPlayer_Video_Title")
        findViewById<TextView>(R.id.tvVideoSubtitle).text = intent.getStringExtra("ExoPlayer_Video_Subtitle")
    }
}
