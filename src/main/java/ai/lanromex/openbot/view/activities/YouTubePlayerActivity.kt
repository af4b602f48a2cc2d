package ai.lanromex.openbot.view.activities

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity

/**
 * Plays the YouTube video whose id comes in "YouTubePlayer_Video_Id" in YouTube's embed page.
 * An empty id (a URL the click handler could not read) shows YouTube's own "unavailable" page.
 */
class YouTubePlayerActivity : AppCompatActivity() {
    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val videoId = intent.getStringExtra("YouTubePlayer_Video_Id") ?: ""
        title = intent.getStringExtra("YouTubePlayer_Video_Title")
        setContentView(WebView(this).apply {
            settings.javaScriptEnabled = true
            loadUrl("https://www.youtube.com/embed/$videoId")
        })
    }
}
