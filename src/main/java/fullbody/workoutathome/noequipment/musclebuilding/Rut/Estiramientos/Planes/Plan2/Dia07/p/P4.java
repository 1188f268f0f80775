/*
 * Shows the countdown rest screen that comes before the day's fourth exercise, then replaces
 * itself with M4. It reads that exercise's title, GIF and details from static fields of Dia07 and
 * counts down Dia07.timePause seconds. One timer starts in onCreateView and the continue button
 * can start more, and all of them share the isPaused and isCanceled flags and the timeRemaining
 * field with the click handlers and lifecycle callbacks. A handler stops a timer by setting a flag
 * that the timer checks on its next tick. Pause, info and onPause freeze the count, continue
 * resumes it from timeRemaining, and the left and right arrows leave for M3 or M4.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia07.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia07.Dia07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia07.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia07.w.M4;

public class P4 extends Fragment {

    /**
     * Created in onCreateView; every spoken cue goes through initQueue, and only while the "voz"
     * preference is true.
     */
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Set by pause, info, the arrows and onPause; a running timer checks it on each 100 ms tick
     * and calls cancel() instead of updating the display.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons just before they navigate away; continue clears it together
     * with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that updated the display, and 0 before the first tick;
     * continue starts its new timer from this value, so a resumed count picks up where the last
     * one stopped.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    /**
     * Rest length in seconds, also used as the base of the progress divisor.
     */
    private int duration;
    private TextView textView;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Previous exercise's name, spoken when the left arrow goes back to M3.
     */
    String ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause,container, false);

        ejercicio0Name = Dia07.ejercicio03;
        ejercicioName = Dia07.ejercicio04;
        ejercicioDesc = Dia07.desc04;
        ejercicioGif = Dia07.gif04;
        ejercicioVideo = Dia07.video04;

        TextView tituloView = view.findViewById(R.id.titulo);
        tituloView.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Glide loads the Dia07.gif04 string into the GIF view; onStart and onStop then start and
        // stop its animation.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ejerImage = view.findViewById(R.id.ejer4);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Sets a raw pixel height on the existing layout params; the view is freshly inflated and
        // not yet laid out, so the value applies at its first layout pass.
        ejerImage.getLayoutParams().height = 100;

        // Final locals captured by the info listener, holding the values as they are at this
        // point.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.info);
        layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Freezes the animation and the countdown before opening the detail screen;
                // nothing clears isPaused on return, so the count stays frozen until continue is
                // pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent detailActivity = new Intent(getContext(), DetailActCls.class);
                detailActivity.putExtra("titulo", titu);
                detailActivity.putExtra("desc", des);
                detailActivity.putExtra("gif", g);
                detailActivity.putExtra("video", v);
                startActivity(detailActivity);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String textValue = Dia07.timePause;
        // Dia07.timePause must hold a decimal integer, or parseInt throws NumberFormatException
        // and no view is returned.
        duration = Integer.parseInt(textValue);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating 180 degrees flips the direction in which the bar fills.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For a 10 second rest this gives 10000 ms.
        final long durationInMillis = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // A missing "voz" entry counts as true, so the voice cue plays by default.
                if(sharedPref.getBoolean("voz",true)){
                    String name = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(name);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so the running timer calls cancel() at its next tick rather
                // than touching this screen's views after the replacement.
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)){
                    // Announces the previous exercise, taken from Dia07.ejercicio03.
                    String name = ejercicio0Name;
                    ttsManager.initQueue(name);
                }
                loadFragment(new M3());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)){
                    // Skips the rest of the pause and announces the upcoming exercise.
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }
                loadFragment(new M4());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Continue speaks the resume cue, restarts the animation and clears both flags so
                // that the fresh timer below is not cancelled at its first tick.
                if(sharedPref.getBoolean("voz",true)){
                    String name = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(name);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Runs only for timeRemaining, not the full rest: paused at 6400 ms of a 10 s
                // rest, it counts 6400 ms more. Its onFinish moves to M4 without the whistle or
                // voice cue of the first timer.
                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {

                            // Integer division truncates, so 4999 ms shows as 4.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps time left onto 0 to 100: with duration 10 the divisor is 100,
                            // so 10000 ms gives 100 and 4550 ms gives 45.
                            int progress2 = (int) ((millisUntilFinished / (duration*10)));

                            progressBar.setProgress(progress2);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {

                        loadFragment(new M4());
                    }
                }.start();
            }
        });

        // Starts the full countdown as soon as the view is built, ticking every 100 ms.
        new CountDownTimer(durationInMillis, 100) {

            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                } else{
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress2 = (int) ((millisUntilFinished / (duration*10)));

                    progressBar.setProgress(progress2);

                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // "pito" also defaults to true, so the whistle sounds unless turned off.
                if(sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz",true)) {
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }

                // Clears the bar, because the last tick shown can leave a small nonzero value.
                progressBar.setProgress(0);
                loadFragment(new M4());
            }

        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Restarts the GIF when the fragment becomes visible; if onPause set isPaused, the
        // countdown still waits for continue.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();

        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();

        gifImageView.stopAnimation();
        // Leaving the foreground stops the running timer at its next tick.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main; getActivity() must be non-null, so this works
     * only while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
