/*
 * Runs a timed rest screen for the Ent11 routine that leads into fragment M2. It reads
 * ejercicio02, desc02, gif02 and video02 from static fields of Ent11Activity and displays them. It
 * then counts down Ent11Activity.timePause seconds before replacing itself with M2 in the
 * activity's content_main container. The countdown and the buttons share isPaused, isCanceled and
 * timeRemaining: pause, info, leaving the screen and the arrows set a flag that makes the running
 * timer cancel itself on its next tick, and continuar starts a new timer from timeRemaining.
 * Spoken prompts and the whistle depend on the voz and pito preferences, which default to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent11.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent11.Ent11Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent11.w.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent11.w.M2;

public class P2 extends Fragment {

    /**
     * Built and initialised in onCreateView, and all spoken prompts on this screen are queued
     * through it.
     */
    private TTSManager ttsManager = null;

    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private GifImageView gifImageView;
    /**
     * Checked on each tick of the running countdown, so a pause lands within one 100 ms tick.
     * Pause, info, the arrows and onPause set it, and only continuar clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows, which leave the screen, so the old timer cancels instead of later
     * loading M2 over the chosen fragment.
     */
    private boolean isCanceled = false;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    /**
     * Remaining milliseconds from the last tick that ran unpaused, which continuar resumes from.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio01 is used only to announce the previous exercise when the left arrow opens M1.
        ejercicio0Name   = Ent11Activity.ejercicio01;
        ejercicioName    = Ent11Activity.ejercicio02;
        ejercicioDesc    = Ent11Activity.desc02;
        ejercicioGif     = Ent11Activity.gif02;
        ejercicioVideo   = Ent11Activity.video02;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide
                .with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Highlights icon ejer2 in the exercise row with a red tint, and the height of 100 is in
        // pixels.
        ImageView ejer = (ImageView) view.findViewById(R.id.ejer2);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gifUrl = ejercicioGif;
        final String videoUrl = ejercicioVideo;

        LinearLayout info = (LinearLayout)view.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Halts the GIF and the countdown while DetailActCls shows the details; continuar
                // resumes them.
                gifImageView.stopAnimation();

                isPaused = true;
                Intent i = new Intent(getContext(),DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", gifUrl);
                i.putExtra("video", videoUrl);
                startActivity(i);
            }
        });
        TextView descanso = (TextView) view.findViewById(R.id.textPausa);
        descanso.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must hold a whole number of seconds, because parseInt throws otherwise and
        // each tick divides by duration times ten.
        duration = Integer.parseInt(Ent11Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the filled part of the bar is drawn from the far end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Whole rest in milliseconds; timePause 45 gives 45000.
        long endDuration = duration * 1000;

        ImageView btnPausa = view.findViewById(R.id.pausa);
        // Pauses without leaving the screen: the next tick cancels the timer and keeps the shown
        // seconds, bar and timeRemaining.
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        // Returns to M1 while announcing ejercicio01; isCanceled stops the old countdown from
        // opening M2 later.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M1());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Ends the rest early and opens M2, and the flags keep the countdown from opening it
        // again.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M2());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        // Resumes by creating a new timer for timeRemaining milliseconds, because the cancelled
        // timer is not restarted. The flags are cleared first so its ticks run.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long se = timeRemaining;
                new CountDownTimer(se, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Share of the rest left in percent, since millis / (duration*10)
                            // equals millis*100 / (duration*1000); with duration 20 and 5000 ms
                            // left, 5000 / 200 gives 25.
                            int timeFinished = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(timeFinished);
                            timeRemaining = millisUntilFinished;
                        } else
                            cancel();
                    }

                    @Override
                    public void onFinish() {
                        // This resumed path opens M2 with no whistle or spoken name, unlike the
                        // first timer.
                        loadFragment(new M2());
                    }
                }.start();
            }
        });

        // Initial countdown over the whole rest, started when the view is created, ticking every
        // 100 ms.
        new CountDownTimer(endDuration, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int timeFinished = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(timeFinished);
                    timeRemaining = millisUntilFinished;
                } else
                    cancel();
            }

            // Runs only if the timer was not cancelled: it may whistle and announce ejercicio02,
            // empties the bar and opens M2.
            @Override
            public void onFinish() {
                if(sharedPref.getBoolean("pito", true))
                    SoundPool.playWhistle(getContext());
                if(sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts; the countdown stays stopped because onPause set isPaused,
        // until continuar is tapped.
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
        // Going to the background stops both the GIF and the countdown.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces the fragment in the host activity's content_main container with the given one, so
     * the fragment must still be attached for getActivity() to return the host.
     */
    public void loadFragment(Fragment fragment) {
        // cargar fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
