/*
 * Drives the eighth exercise of a Dia13 day. It runs a countdown of Dia13.timeSerie seconds from
 * view creation. A finished countdown or the right button moves to P9, and the left button goes to
 * P8. Pause, info and onPause only set isPaused; the running timer checks isPaused and isCanceled
 * every 100 ms and cancels itself when either is set. Continue clears both flags and starts a new
 * timer from timeRemaining. Speech uses one TTSManager gated by "voz", and the closing whistle is
 * gated by "pito".
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia13.w;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia13.Dia13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia13.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia13.p.P9;

/**
 * Timed screen for the eighth exercise of this day. Content comes from static fields on Dia13;
 * leaving it always replaces this fragment in R.id.content_main with a P fragment.
 */
public class M8 extends Fragment {

    /**
     * Every tick writes to progressBar and textView, so both are looked up before either timer can
     * start.
     */
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Copied from Dia13 in onCreateView; ejercicioNext is the name announced when moving forward.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    /**
     * Set length in seconds; it sets both the timer length and the progress divisor.
     */
    private int duration;

    private TTSManager ttsManager = null;

    /**
     * isPaused covers pause, info and onPause. isCanceled is raised only when navigating away and
     * is lowered only by continue.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Value from the last unpaused tick, in ms. Continue restarts from it, and it is 0 before the
     * first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Values are read from Dia13 each time the view is created, so they must be set before
        // this fragment is shown.
        ejercicio = Dia13.ejercicio08;
        desc = Dia13.desc08;
        gif = Dia13.gif08;
        video = Dia13.video08;
        ejercicioNext = Dia13.ejercicio09;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif string, as a URL or path, into the view asynchronously.
        Glide.with(this).load(gif).into(gifImageView);

        // Local copies captured by the info listener. They are never reassigned, which the
        // anonymous class requires.
        String title= ejercicio;
        String description= desc;
        String gif_url= gif;
        String video_url= video;

        ImageView imageView = view.findViewById(R.id.ejer8);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // niedrigere Bildhöhe zuweisen
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Pixel height, not dp, set on the existing LayoutParams before the first layout pass.
        params.height = 100;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        // Opening details pauses both the countdown and the animation; only the continue button
        // resumes them afterwards.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Pausiere das Gif
                gifImageView.stopAnimation();
                isPaused = true; // Pausiere den Countdown

                // Starte die neue Activity
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gif_url);
                intent.putExtra("video", video_url);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Countdown
        duration = Integer.parseInt(Dia13.timeSerie);
        //progressBar Count
        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation flips the side from which the bar fills.
        progressBar.setRotation(180);
        //textView Count
        textView = view.findViewById(R.id.timer);

        //continue
        ImageView button_continuar = view.findViewById(R.id.continuar);
        button_continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                // Both flags must be cleared first, or the new timer's first tick would cancel it.
                isPaused = false;
                isCanceled = false;

                // Startet erneut den Countdown
                new CountDownTimer(timeRemaining, 100) {

                    // Resumes from timeRemaining with the same tick logic as the first timer
                    // below.
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            // Seconds are rounded down, so 19999 ms shows 19. With duration 20 the
                            // divisor is 200, so progress is 20000 / 200 = 100 at the start and
                            // 10000 / 200 = 50 halfway.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Speichern Sie die verbleibende Zeit

                        } else {
                            // Countdown wird angehalten
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // "voz" defaults to true when unset. ttsManager is assigned later in onCreateView,
                // before any click can run this.
                if (sharedPref.getBoolean("voz", true)) {
                    String speak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(speak);
                }
            }
        });

        // pause
        ImageView button_pausa = view.findViewById(R.id.pausa);
        button_pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read only by the timer's next tick, up to 100 ms later, which then
                // cancels it; timeRemaining keeps its last saved value.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String speak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speak);
                }
                isPaused = true;
            }
        });

        //left
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags stop the timer at its next tick, instead of letting it update views
                // of a replaced fragment.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String speak_pause = getResources().getString(R.string.pausa);
                    // The pausa text is joined directly to the current exercise name.
                    speak_pause += ejercicio;
                    ttsManager.initQueue(speak_pause);
                }

                Fragment pauseFragmentEight = new P8();
                loadFragment(pauseFragmentEight);

            }

        });

        //right
        ImageView right = view.findViewById(R.id.right);
        // Mirrors the left button, but announces the next exercise and moves to P9, the same
        // target as a finished countdown.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String speak_next_exer = getResources().getString(R.string.pausa);
                    speak_next_exer += ejercicioNext;
                    ttsManager.initQueue(speak_next_exer);
                }

                Fragment pauseFragmentNine = new P9();
                loadFragment(pauseFragmentNine);

            }
        });


        // Created after the listeners are attached and before the view is returned, so no listener
        // sees it null.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first countdown starts right away at duration * 1000 ms and ticks every 100 ms.
        new CountDownTimer(duration * 1000, 100) {

            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Speichern Sie die verbleibende Zeit

                } else {
                    // Countdown wird angehalten
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation. isPaused stays true after onPause, so the countdown needs
        // the continue button.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        // Whenever the fragment leaves the foreground, for example when DetailActCls starts, the
        // countdown is paused through the flag.
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true; // Pausiere den Countdown
    }

    /**
     * Shared end of both timers. It empties the bar, whistles if "pito" (default true) is on,
     * announces the next exercise if "voz" is on, then moves to P9.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String speak_sig_exer = getResources().getString(R.string.pausa);
            speak_sig_exer += ejercicioNext;
            ttsManager.initQueue(speak_sig_exer);
        }
        Fragment pauseFragmentNine = new P9();
        loadFragment(pauseFragmentNine);
    }
    /**
     * Replaces the content of R.id.content_main without a back-stack entry, so back does not
     * return here. getActivity() must be non-null, so call this only while the fragment is
     * attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
