/*
 * Stand-in for yqritc's ScalableVideoView (not served by the registry here): a TextureView playing a video
 * through a MediaPlayer. A source that cannot be opened or prepared (as under Robolectric, which plays no
 * media) is reported as an IOException; later calls then do nothing and the view stays blank.
 */
package com.yqritc.scalablevideoview;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

/**
 * Plays the video on this view's surface without scaling it: yqritc's ScalableVideoView transforms
 * the texture to fit its chosen scalable type once the video size is known, while this stub has no
 * scalable type and applies no transform.
 */
public class ScalableVideoView extends TextureView implements TextureView.SurfaceTextureListener {

    private MediaPlayer mediaPlayer;
    private Surface surface;

    public ScalableVideoView(Context context) {
        this(context, null);
    }

    public ScalableVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScalableVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSurfaceTextureListener(this);
    }

    /** Uses the raw resource id as the video. */
    public void setRawData(int id) throws IOException {
        release();
        AssetFileDescriptor afd = null;
        try {
            afd = getResources().openRawResourceFd(id);
            if (afd == null) {
                throw new IOException("Raw resource cannot be opened: " + id);
            }
            MediaPlayer player = new MediaPlayer();
            mediaPlayer = player;
            if (surface != null) {
                player.setSurface(surface);
            }
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
        } catch (RuntimeException e) {
            release();
            throw new IOException("Video cannot be opened: " + id, e);
        } catch (IOException e) {
            release();
            throw e;
        } finally {
            if (afd != null) {
                try {
                    afd.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public void setVolume(float leftVolume, float rightVolume) {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.setVolume(leftVolume, rightVolume);
            } catch (IllegalStateException ignored) {
            }
        }
    }

    public void setLooping(boolean looping) {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.setLooping(looping);
            } catch (IllegalStateException ignored) {
            }
        }
    }

    /** Prepares the video in the background; the listener is told once it can start. */
    public void prepare(MediaPlayer.OnPreparedListener listener) throws IOException {
        if (mediaPlayer == null) {
            throw new IOException("No video to prepare");
        }
        try {
            mediaPlayer.setOnPreparedListener(listener);
            mediaPlayer.prepareAsync();
        } catch (RuntimeException e) {
            release();
            throw new IOException("Video cannot be prepared", e);
        }
    }

    public void start() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.start();
            } catch (IllegalStateException ignored) {
            }
        }
    }

    private void release() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
            } catch (RuntimeException ignored) {
            }
            mediaPlayer = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        surface = new Surface(surfaceTexture);
        if (mediaPlayer != null) {
            try {
                mediaPlayer.setSurface(surface);
            } catch (IllegalStateException ignored) {
            }
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.setSurface(null);
            } catch (IllegalStateException ignored) {
            }
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
