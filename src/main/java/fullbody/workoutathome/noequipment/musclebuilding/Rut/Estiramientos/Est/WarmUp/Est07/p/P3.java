/*
 * Shows a countdown rest screen before the step described by the 03 fields of WaEnt07, and keeps
 * the 02 name for the left button. onCreateView fills the views, wires the buttons and starts a
 * timer of WaEnt07.timePause seconds. While running, each tick redraws the seconds and the
 * progress bar and saves the time left in timeRemaining. The pause, info, left and right buttons
 * and onPause set only the isPaused or isCanceled flags, and the running timer calls cancel() on
 * its next tick. Continue starts a new timer from timeRemaining, and loadFragment swaps in M3 or
 * M2 when a timer ends or left/right is pressed.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est07.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est07.WaEnt07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est07.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est07.w.M3;

public class P3 extends Fragment {

    private TTSManager ttsManager;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Raised by the pause, info, left and right buttons and by onPause; every tick of either timer
     * checks it and calls cancel() when it is true.
     */
    private boolean isPaused;
    /**
     * Raised only by left and right and cleared by continue, so a timer still ticking after
     * navigation does not touch the views.
     */
    private boolean isCanceled;
    /**
     * Milliseconds remaining at the last unpaused tick; continue restarts from here, and it stays
     * 0 until such a tick runs.
     */
    private long timeRemaining;
    /**
     * Rest length in seconds, reused in the progress divisor duration * 10.
     */
    private int duration;

    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Public no-argument constructor, required for the framework to recreate the fragment; it just
     * resets the flags and the saved time.
     */
    public P3(){
        ttsManager = null;
        isPaused = false;
        isCanceled = false;
        timeRemaining = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name takes the 02 name, spoken only by the left button; the remaining four
        // take the 03 set shown here and sent to the detail screen.
        ejercicio0Name = WaEnt07.ejercicio02;
        ejercicioName = WaEnt07.ejercicio03;
        ejercicioDesc = WaEnt07.desc03;
        ejercicioGif = WaEnt07.gif03;
        ejercicioVideo = WaEnt07.video03;

        TextView title = (TextView) rootView.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejerImage = (ImageView)  rootView.findViewById(R.id.ejer3);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        // Tints this screen's indicator (ejer3) dark red with SRC_IN, which keeps the icon's
        // outline but replaces its colours; the height is in pixels.
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejerImage.getLayoutParams().height = 100;

        // Final snapshots at view creation, captured by the anonymous info listener.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the animation and raises the pause flag before opening the detail screen;
                // coming back does not resume the countdown, so continue must be pressed.
                gifImageView.stopAnimation();

                // Pausar el timer cuando se abre otra actividad
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        TextView textViewPausa = (TextView) rootView.findViewById(R.id.textPausa);
        textViewPausa.setText(R.string.preparate);

        // The voz and pito preferences default to true when missing and are read again at each
        // event, so changes apply from the next announcement.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException when timePause is not a whole number.
        duration = Integer.parseInt(WaEnt07.timePause);
        progressBar= (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar is drawn from the far end as the percentage drops.
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // A new TTSManager for each view creation; all speech on this screen goes through its
        // queue.
        ttsManager.init(getContext());

        // The int product is widened to long only afterwards, e.g. 30 s gives 30000 ms.
        final long TIMER = duration * 1000;

        ImageView pause = (ImageView) rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only stops the animation and raises the flag; the timer reacts on its next tick,
                // so timeRemaining keeps the last value displayed.
                gifImageView.stopAnimation();
                // Pausar el timer
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String notification = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(notification);
                }
            }
        });

        ImageView left = (ImageView) rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausar el timer
                isPaused = true;
                // isCanceled is raised too, so the timer stays stopped after the replacement; then
                // the 02 name is spoken and M2 is loaded.
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true))
                {
                    String x = ejercicio0Name;
                    ttsManager.initQueue(x);
                }

                M2 fragment = new M2();
                loadFragment(fragment);
            }
        });

        ImageView right = (ImageView) rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausar el timer
                isPaused = true;
                // Ends the rest early: stops the timer the same way, speaks this screen's exercise
                // name and loads M3 straight away.
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true))
                {
                    String x = ejercicioName;
                    ttsManager.initQueue(x);
                }

                M3 fragment = new M3();
                loadFragment(fragment);
            }
        });

        ImageView weiter = (ImageView) rootView.findViewById(R.id.continuar);
        weiter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(sharedPref.getBoolean("voz", true)) {
                    String notification = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(notification);
                }

                // Both flags are cleared before the new timer is built, because its ticks call
                // cancel() while either one is raised.
                gifImageView.startAnimation();

                // Reanudar el timer
                isPaused = false;
                isCanceled = false;

                // Picks up from the saved time, e.g. paused at 8700 ms, the new timer runs 8700 ms
                // and shows 8.
                long timeRemaining2 = timeRemaining;

                new CountDownTimer(timeRemaining2,100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText("" + millisUntilFinished / 1000);
                            // Percent remaining is ms / (duration * 10), e.g. duration 30 s with
                            // 9000 ms left gives 9000 / 300 = 30.
                            int progreso = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progreso);
                            timeRemaining = millisUntilFinished;
                        }else{
                            cancel();
                        }
                    }

                    // This resumed timer moves to M3 without the whistle, speech or bar reset that
                    // the first timer's onFinish performs.
                    public void onFinish() {
                        M3 fragment = new M3();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // Initial countdown, started as soon as the view is built, with a 100 ms tick interval.
        new CountDownTimer(TIMER,100) {
            public void onTick(final long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division drops the fraction, so 9999 ms shows 9.
                    textView.setText("" + millisUntilFinished / 1000);
                    int progreso = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progreso);
                    timeRemaining = millisUntilFinished;
                }else{
                    // This branch leaves timeRemaining unchanged, keeping the value from the last
                    // running tick.
                    cancel();
                }
            }
            public void onFinish() {
                // When time is up: whistle if pito is on, speak this screen's exercise name if voz
                // is on, empty the bar, then load M3.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String x = ejercicioName;
                    ttsManager.initQueue(x);
                }

                progressBar.setProgress(0);
                M3 fragment = new M3();
                loadFragment(fragment);
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The animation runs between onStart and onStop, tracking the fragment's visibility.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public  void onPause(){
        super.onPause();
        // Only raises the pause flag; no onResume restarts the countdown, so the user resumes it
        // with continue.
        gifImageView.stopAnimation();
        // Pausar el timer cuando se cambia de fragment
        isPaused = true;
    }

    public void loadFragment(Fragment f) {
        // Requires the fragment to be attached because of getActivity(); the given fragment
        // replaces the content of R.id.content_main.
        FragmentTransaction fr = getActivity().getSupportFragmentManager().beginTransaction();
        fr.replace(R.id.content_main, f);
        fr.commit();
    }
}
