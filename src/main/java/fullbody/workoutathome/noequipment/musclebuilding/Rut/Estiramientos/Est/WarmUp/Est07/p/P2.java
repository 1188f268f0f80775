/*
 * Shows a countdown rest screen before the step whose name, description, animation and video come
 * from the 02 fields of WaEnt07, and keeps the 01 name for the left button. onCreateView fills the
 * views, wires the buttons and starts a timer of WaEnt07.timePause seconds. While running, each
 * tick redraws the seconds and the progress bar and stores the time left in timeRemaining. The
 * pause, info, left and right buttons and onPause only set the isPaused or isCanceled flags, and
 * the running timer calls cancel() on its next tick. The continue button starts a fresh timer from
 * timeRemaining, and loadFragment swaps in M2 or M1 when a timer ends or left/right is pressed.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est07.fragments.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est07.w.M2;

public class P2 extends Fragment {

    private TTSManager ttsManager;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Set by the pause, info, left and right buttons and by onPause; each timer checks it on every
     * tick and calls cancel() once it is true.
     */
    private boolean isPaused;
    /**
     * Set only by the left and right buttons and cleared by continue, so a timer that ticks after
     * navigation stops instead of updating views.
     */
    private boolean isCanceled;
    /**
     * Milliseconds left at the last tick that ran unpaused; continue restarts from this value, and
     * it stays 0 until the first such tick.
     */
    private long timeRemaining;
    /**
     * Rest length in seconds; it is also the base of the progress divisor (duration * 10).
     */
    private int duration;

    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Public no-argument constructor, which the fragment framework needs to recreate the fragment;
     * it only resets the flags and saved time.
     */
    public P2(){
        ttsManager = null;
        isPaused = false;
        isCanceled = false;
        timeRemaining = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name takes the 01 name, spoken only by the left button; the other four take
        // the 02 set shown here and passed to the detail screen.
        ejercicio0Name = WaEnt07.ejercicio01;
        ejercicioName = WaEnt07.ejercicio02;
        ejercicioDesc = WaEnt07.desc02;
        ejercicioGif = WaEnt07.gif02;
        ejercicioVideo = WaEnt07.video02;

        TextView title = (TextView) rootView.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejerImage = (ImageView)  rootView.findViewById(R.id.ejer2);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        // Tints this screen's indicator (ejer2) dark red with SRC_IN, which keeps the icon's shape
        // but replaces its colours; the height is set in pixels.
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejerImage.getLayoutParams().height = 100;

        // Final copies taken at view creation so the anonymous info listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the animation and flags the pause before opening the detail screen;
                // nothing resumes the countdown on return, so the user must press continue.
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

        // The voz and pito preferences default to true when unset, and each event reads them
        // again, so a change takes effect at the next announcement.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a whole number.
        duration = Integer.parseInt(WaEnt07.timePause);
        progressBar= (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar is drawn from the opposite end while the percentage
        // shrinks.
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // One TTSManager per view creation; every spoken message on this screen is queued through
        // it.
        ttsManager.init(getContext());

        // duration * 1000 is computed in int before widening to long, e.g. 20 s gives 20000 ms.
        final long TIMER = duration * 1000;

        ImageView pause = (ImageView) rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only stops the animation and raises the flag; the running timer sees it on its
                // next tick, which leaves timeRemaining at the last value shown.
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
                // Sets isCanceled as well, so the timer keeps stopping even after this fragment is
                // replaced; then speaks the 01 name and swaps in M1.
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true))
                {
                    String x = ejercicio0Name;
                    ttsManager.initQueue(x);
                }

                M1 fragment = new M1();
                loadFragment(fragment);
            }
        });


        ImageView right = (ImageView) rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausar el timer
                isPaused = true;
                // Skips the rest of the wait: stops the timer the same way, speaks this screen's
                // exercise name and swaps in M2 at once.
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true))
                {
                    String x = ejercicioName;
                    ttsManager.initQueue(x);
                }

                M2 fragment = new M2();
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

                // Both flags must be cleared before the new timer starts, because its ticks call
                // cancel() while either one is set.
                gifImageView.startAnimation();

                // Reanudar el timer
                isPaused = false;
                isCanceled = false;

                // Resumes from the saved time, e.g. paused at 12400 ms, the new timer runs 12400
                // ms and shows 12.
                long timeRemaining2 = timeRemaining;

                new CountDownTimer(timeRemaining2,100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText("" + millisUntilFinished / 1000);
                            // Percent left is ms / (duration * 10), e.g. duration 20 s with 15000
                            // ms left gives 15000 / 200 = 75.
                            int progreso = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progreso);
                            timeRemaining = millisUntilFinished;
                        }else{
                            cancel();
                        }
                    }

                    // Unlike the first timer's onFinish, this one goes to M2 without whistle,
                    // speech or emptying the bar.
                    public void onFinish() {
                        M2 fragment = new M2();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // First countdown, started as soon as the view is created, with a 100 ms tick interval.
        new CountDownTimer(TIMER,100) {
            public void onTick(final long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates the seconds, so 15900 ms shows 15.
                    textView.setText("" + millisUntilFinished / 1000);
                    int progreso = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progreso);
                    timeRemaining = millisUntilFinished;
                }else{
                    // timeRemaining is not updated on this path, so it keeps the value from the
                    // last running tick.
                    cancel();
                }
            }
            public void onFinish() {
                // On running out: whistle if pito is on, announce this screen's exercise name if
                // voz is on, empty the bar, then replace the screen with M2.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String x = ejercicioName;
                    ttsManager.initQueue(x);
                }

                progressBar.setProgress(0);
                M2 fragment = new M2();
                loadFragment(fragment);
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The animation starts on each onStart and stops in onStop, so it follows the fragment's
        // visibility.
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
        // Only flags the pause; no onResume restarts the countdown, so after leaving and returning
        // the user must press continue.
        gifImageView.stopAnimation();
        // Pausar el timer cuando se cambia de fragment
        isPaused = true;
    }

    public void loadFragment(Fragment f) {
        // Needs the fragment to be attached, since it goes through getActivity(); the new fragment
        // replaces whatever is in R.id.content_main.
        FragmentTransaction fr = getActivity().getSupportFragmentManager().beginTransaction();
        fr.replace(R.id.content_main, f);
        fr.commit();
    }
}
