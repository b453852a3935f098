/*
 * Streams a video from a fixed remote address into the layout's VideoView with a MediaController
 * attached, and starts playback as soon as the activity is created.
 */
package com.calrorio.snoringcare.index.belt;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.calrorio.snoringcare.R;
import com.calrorio.snoringcare.base.activity.SnoreBaseActivity;

public class BeltVideoPlayActivity extends SnoreBaseActivity {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_video_play);
        VideoView videoView = (VideoView) findViewById(R.id.videoView);
        videoView.setVideoPath("https://media-bucket.example/temp/snoreBeltWareVideo.mp4");
        videoView.setMediaController(new MediaController(this));
        // Focus lets the attached controller receive key events.
        videoView.requestFocus();
        videoView.start();
    }
}
