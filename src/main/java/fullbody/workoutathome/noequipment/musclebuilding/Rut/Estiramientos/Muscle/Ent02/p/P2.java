/*
 * Shows a countdown rest screen before the third exercise of the routine. It reads that exercise's
 * name, description, GIF and video from static fields of M02Act and loads the GIF with Glide. A
 * main CountDownTimer ticks every 100 ms, updating the seconds text and progress bar and saving
 * the remaining milliseconds in timeRemaining. The shared isPaused and isCanceled flags make any
 * running timer cancel itself on its next tick, and the continue button starts a new timer from
 * timeRemaining. The left and right buttons and the end of the countdown replace this fragment
 * through loadFragment, with voice cues and the whistle gated by the "voz" and "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent02.M02Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent02.exercise.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent02.w.M2;

public class P2 extends Fragment {

    /**
     * Rest length in seconds, parsed from M02Act.timePause; it also scales the progress
     * calculation in both timers.
     */
    private int duration;
    private GifImageView gifImageView;
    /**
     * Created in onCreateView and used to queue spoken cues for button presses and the end of the
     * countdown.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Name of the preceding exercise, spoken when the left button navigates back.
     */
    String ejercicio0Name;

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Set by pause, the info panel, the navigation buttons and onPause; each running timer checks
     * it on every tick and cancels itself when true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons so that navigating away stops every running timer;
     * continue clears it again.
     */
    private boolean isCanceled = false;

    /**
     * Milliseconds left at the last unpaused tick, used as the starting length of the timer that
     * continue creates.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The values are read once here, so later changes to M02Act's static fields do not reach
        // this screen.
        ejercicio0Name = M02Act.ejercicio01;
        ejercicioName = M02Act.ejercicio02;
        ejercicioDesc = M02Act.desc02;
        ejercicioGif = M02Act.gif02;
        ejercicioVideo = M02Act.video02;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejerImageView = (ImageView) view.findViewById(R.id.ejer2);
        ejerImageView.setImageResource(R.drawable.ic_ejercicios);
        // The indicator for the second exercise is tinted red and set to 100 pixels high, marking
        // the current position in the routine.
        ejerImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejerImageView.getLayoutParams().height = 100;

        // These final copies let the anonymous click listener pass the values as extras to the
        // detail activity.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout llInfo = (LinearLayout) view.findViewById(R.id.info);

        llInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view2) {

                // Opening the detail screen pauses both the animation and the countdown; the user
                // resumes with continue after returning.
                gifImageView.stopAnimation();

                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView ttPausa = (TextView) view.findViewById(R.id.textPausa);
        ttPausa.setText(R.string.preparate);

        // Obtain the shared Preference
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Pause duration in seconds
        duration = Integer.parseInt(M02Act.timePause);

        // ProgressBar variable
        progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees mirrors it, so it drains from the opposite side as progress
        // falls.
        progressBar.setRotation(180);

        // TextView variable
        textView = (TextView) view.findViewById(R.id.timer);

        // Text to speech engine
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total rest in milliseconds; for a 30-second pause this is 30000.
        final long tTime = duration * 1000;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                isPaused = true;

                // Both voice keys default to true, so the cues play unless the user has turned
                // them off.
                if(sharedPref.getBoolean("voz", true)){
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });

        ImageView izq = (ImageView) view.findViewById(R.id.left);
        izq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With both flags set, the running timer cancels itself on its next tick instead
                // of continuing to count after this fragment is replaced.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){
                    // Speaks the preceding exercise's name before a new M1 replaces this fragment.
                    String back = ejercicio0Name;
                    ttsManager.initQueue(back);
                }

                loadFragment(new M1());
            }
        });

        ImageView der = (ImageView) view.findViewById(R.id.right);
        der.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){
                    String next = ejercicioName;
                    ttsManager.initQueue(next);
                }

                loadFragment(new M2());
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(sharedPref.getBoolean("voz", true)){
                    String pause = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(pause);
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // A new timer is needed because the earlier one cancelled itself once isPaused was
                // set; this one resumes from the saved remainder rather than the full duration.
                long mTime = timeRemaining;

                new CountDownTimer(mTime, 100) {

                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {

                            textView.setText(String.valueOf(millisUntilFinished/1000));
                            // Remaining time as a share of the full pause: with duration 30, 30000
                            // ms gives 30000 / 300 = 100 at the start and 15000 ms gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;

                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // Unlike the main timer, a resumed countdown goes straight to M2 without
                        // the whistle or the spoken name.
                        loadFragment(new M2());
                    }
                }.start();

            }
        });

        // The main countdown starts as soon as the view is created, without any user action.
        new CountDownTimer(tTime, 100) {

            public void onTick(long millisUntilFinished) {

                if(!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished/1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;

                } else {
                    // Stopping here leaves timeRemaining at the last unpaused value, which
                    // continue picks up.
                    cancel();
                }
            }

            public void onFinish() {
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true)){
                    String next = ejercicioName;
                    ttsManager.initQueue(next);
                }

                // Forces the bar to empty even if the last tick left a small nonzero value.
                progressBar.setProgress(0);

                loadFragment(new M2());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs after onCreateView, so gifImageView is already set; after a pause only the
        // animation resumes here, and the countdown waits for continue because onPause set
        // isPaused.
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
        // When the fragment leaves the foreground, the countdown stops on its next tick.
        isPaused = true;
    }


    /**
     * Swaps the given fragment into R.id.content_main and commits; this fragment must still be
     * attached, because getActivity() supplies the fragment manager.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
