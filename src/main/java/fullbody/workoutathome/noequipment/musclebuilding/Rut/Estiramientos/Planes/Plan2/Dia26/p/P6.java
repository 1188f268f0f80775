/*
 * Runs a timed rest countdown before the exercise whose name, description, GIF and video Dia26
 * holds in ejercicio06, desc06, gif06 and video06, with pause, continue, previous, next and detail
 * controls. onCreateView reads those static values and the pause length, loads the GIF with Glide,
 * and starts a 100 ms CountDownTimer that updates a seconds label and a progress bar. The click
 * handlers and onPause share the isPaused and isCanceled flags with whichever timer is running,
 * and that timer cancels itself on its next tick once either flag is set. The timer also records
 * the time left in timeRemaining, so the continue button can start a new timer from that point.
 * When a countdown ends or an arrow is tapped, loadFragment swaps M6 or M5 into the host
 * activity's content_main container.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia26.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia26.Dia26;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia26.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia26.w.M6;

public class P6 extends Fragment {
    /**
     * Pause length in whole seconds, parsed from Dia26.timePause; it also scales the progress bar
     * divisor.
     */
    private int duration;
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioName;
    String ejercicioVideo;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info and arrow handlers and by onPause; a ticking timer reads it on every
     * tick and cancels itself once it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow handlers just before the fragment is replaced, so a timer still
     * ticking stops instead of updating views that have been replaced.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the latest tick; continue starts its timer from this value, so it stays
     * 0 until the first tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_clase_ejercicio_pause, viewGroup, false);
        // Name announced when the left arrow is tapped, before M5 is loaded.
        this.ejercicio0Name = Dia26.ejercicio05;
        this.ejercicioName = Dia26.ejercicio06;
        this.ejercicioDesc = Dia26.desc06;
        this.ejercicioGif = Dia26.gif06;
        this.ejercicioVideo = Dia26.video06;
        ((TextView) inflate.findViewById(R.id.titulo)).setText(this.ejercicioName);
        this.gifImageView = (GifImageView) inflate.findViewById(R.id.gifImageView);
        // Glide loads the GIF into the view without blocking; onStart, onStop and the handlers
        // start and stop its animation.
        Glide.with(this).load(this.ejercicioGif).into(this.gifImageView);
        ImageView imageView = (ImageView) inflate.findViewById(R.id.ejer6);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // LayoutParams height is in pixels, and setting it here works because inflation has
        // already given the view its params.
        imageView.getLayoutParams().height = 100;
        // Final copies let the anonymous info listener read the values when it is clicked.
        final String titleText = this.ejercicioName;
        final String descText = this.ejercicioDesc;
        final String gifUrl = this.ejercicioGif;
        final String videoUrl = this.ejercicioVideo;
        ((LinearLayout) inflate.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail activity pauses the countdown just as the pause button does,
                // so the user must tap continue after returning.
                P6.this.gifImageView.stopAnimation();
                P6.this.isPaused = true;
                Intent intent = new Intent(P6.this.getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                P6.this.startActivity(intent);
            }
        });
        ((TextView) inflate.findViewById(R.id.textPausa)).setText(R.string.preparate);
        this.sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia26.timePause must be a decimal integer string, or parseInt throws
        // NumberFormatException and no view is returned.
        this.duration = Integer.parseInt(Dia26.timePause);
        this.progressBar = (ProgressBar) inflate.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar empties toward the opposite end from an unrotated bar as
        // its value falls.
        this.progressBar.setRotation(180.0f);
        this.textView = (TextView) inflate.findViewById(R.id.timer);
        // One TTSManager is created per view; every spoken prompt below is queued through it.
        this.ttsManager = new TTSManager();
        this.ttsManager.init(getContext());
        // The product is computed as an int and then widened to long; for example, a duration of
        // 30 gives 30000.
        final long totalMillis = this.duration * 1000;
        ((ImageView) inflate.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                P6.this.gifImageView.stopAnimation();
                P6.this.isPaused = true;
                // Voice prompts play unless the "voz" preference is false; the same check guards
                // every announcement in this class.
                if (P6.this.sharedPref.getBoolean("voz", true)) {
                    P6.this.ttsManager.initQueue(P6.this.getResources().getString(R.string.sn_pause));
                }
            }
        });
        ((ImageView) inflate.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                P6.this.isPaused = true;
                // Both flags are set so that whichever timer is running stops on its next tick
                // once the fragment has been replaced.
                P6.this.isCanceled = true;
                if (P6.this.sharedPref.getBoolean("voz", true)) {
                    P6.this.ttsManager.initQueue(P6.this.ejercicio0Name);
                }
                P6.this.loadFragment(new M5());
            }
        });
        ((ImageView) inflate.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                P6.this.isPaused = true;
                P6.this.isCanceled = true;
                if (P6.this.sharedPref.getBoolean("voz", true)) {
                    P6.this.ttsManager.initQueue(P6.this.ejercicioName);
                }
                P6.this.loadFragment(new M6());
            }
        });
        ((ImageView) inflate.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (P6.this.sharedPref.getBoolean("voz", true)) {
                    P6.this.ttsManager.initQueue(P6.this.getResources().getString(R.string.sn_weiter));
                }
                // Both flags are cleared before the new timer starts, because a timer that sees
                // either flag set cancels itself on its first tick.
                P6.this.gifImageView.startAnimation();
                P6.this.isPaused = false;
                P6.this.isCanceled = false;
                // Resume the countdown from where it was paused
                new CountDownTimer(P6.this.timeRemaining, 100L) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (P6.this.isPaused || P6.this.isCanceled) {
                            cancel();
                            return;
                        }
                        P6.this.textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Maps the remaining time onto 0 to 100 of the full pause: with a duration
                        // of 10 the divisor is 100, so 7400 ms left sets 74 while the label shows
                        // 7.
                        P6.this.progressBar.setProgress((int) (millisUntilFinished / (P6.this.duration * 10)));
                        P6.this.timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        P6.this.loadFragment(new M6());
                    }
                }.start();
            }
        });
        // The first countdown starts as soon as the view is built, before the fragment becomes
        // visible.
        new CountDownTimer(totalMillis, 100L) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (P6.this.isPaused || P6.this.isCanceled) {
                    // Cancelling happens inside the timer because the click handlers keep no
                    // reference to it.
                    cancel();
                    return;
                }
                P6.this.textView.setText(String.valueOf(millisUntilFinished / 1000));
                P6.this.progressBar.setProgress((int) (millisUntilFinished / (P6.this.duration * 10)));
                P6.this.timeRemaining = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // The whistle plays unless the "pito" preference is false.
                if (P6.this.sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(P6.this.getContext());
                }
                if (P6.this.sharedPref.getBoolean("voz", true)) {
                    P6.this.ttsManager.initQueue(P6.this.ejercicioName);
                }
                // The bar is set to 0 explicitly because the last 100 ms tick can leave it
                // slightly above zero.
                P6.this.progressBar.setProgress(0);
                P6.this.loadFragment(new M6());
            }
        }.start();
        return inflate;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown is not restarted here, and it stays paused until
        // continue is tapped.
        this.gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        this.gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown, so when the user returns from the detail
        // activity or from the background, the timer is still stopped.
        this.isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Requires getActivity() to be non-null, so this works only while the fragment is
        // attached; commit schedules the replacement instead of running it at once.
        FragmentTransaction beginTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        beginTransaction.replace(R.id.content_main, fragment);
        beginTransaction.commit();
    }
}
