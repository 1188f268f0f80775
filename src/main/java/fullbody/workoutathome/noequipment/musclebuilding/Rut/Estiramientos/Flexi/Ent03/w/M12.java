/*
 * Presents the exercise stored in FlexEnt03's ejercicio12, desc12, gif12 and video12 fields with a
 * countdown of FlexEnt03.timeSerie seconds, then moves on to P13. onCreateView reads the data,
 * sets up the listeners and starts the first CountDownTimer. Completion or the left/right buttons
 * leave through loadFragment. The flags isPaused and isCanceled, plus timeRemaining, are shared
 * state: whichever timer is running checks the flags on each tick and cancels itself once either
 * is set, and continue starts a new timer from timeRemaining. The "voz" and "pito" preferences
 * control speech and the whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent03.w;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent03.FlexEnt03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent03.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent03.p.P13;

public class M12 extends Fragment {
    /**
     * Assigned just before the first timer starts in onCreateView. Speaking listeners run only on
     * later clicks.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Whole seconds per countdown. Integer.parseInt throws NumberFormatException if
     * FlexEnt03.timeSerie is not a number.
     */
    private int duration;
    private GifImageView gifImageView;
    /**
     * Read by every tick of every timer. Pause, info and onPause set isPaused; left and right also
     * set isCanceled.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated on each honoured tick. It is the starting point when continue resumes, so a pause
     * costs at most one 100 ms tick.
     */
    private long timeRemaining = 0;
    private ProgressBar progressBar;
    private TextView textView;

    /**
     * Read only for the announcement made before switching to P13.
     */
    String ejercicioNext;
    String ejercicio;
    String desc;
    String gif;
    String video;


    public M12() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // Taken from FlexEnt03's static fields at view creation, so later changes to them do not
        // affect this screen until it is recreated.
        ejercicio = FlexEnt03.ejercicio12;
        desc = FlexEnt03.desc12;
        gif = FlexEnt03.gif12;
        video = FlexEnt03.video12;

        ejercicioNext = FlexEnt03.ejercicio13;
        TextView tituloTXT = view.findViewById(R.id.titulo);
        tituloTXT.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Captured by the info listener, which forwards them to DetailActCls.
        String titulo = ejercicio;
        String desc2 = desc;
        String gif2 = gif;
        String video2 = video;

        ImageView ejer12 = view.findViewById(R.id.ejer12);
        ejer12.setImageResource(R.drawable.ic_tool_8);

        // The layout height is in pixels, so 100 looks smaller on denser screens.
        ejer12.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        // Pauses the countdown when the details open. It resumes only through the continue button,
        // because neither onStart nor any other hook clears isPaused.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc2);
                intent.putExtra("gif", gif2);
                intent.putExtra("video", video2);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        duration = Integer.parseInt(FlexEnt03.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        // Starts a fresh timer from timeRemaining with both flags cleared. The previous timer has
        // already cancelled itself.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long millisInFuture = timeRemaining;

                new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Truncating division, so 12900 ms left shows 12.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Percent of time left: millis / (duration*10) equals millis*100 /
                            // (duration*1000). With duration 20, 5000 ms left gives 5000 / 200 =
                            // 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            // Pausing works by polling: the timer cancels itself on the first tick
                            // after a flag is set.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Defaults to true, so the cue is spoken unless "voz" is stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(msg);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(msg);
                }
                // Setting the flag is enough. The running timer cancels on its next tick and keeps
                // that tick's timeRemaining.
                isPaused = true;
            }
        });


        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags stop the running timer on its next tick, so it does not keep writing
                // to this screen after the replacement.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.pausa);
                    // Announces the current exercise, concatenated with the resource text and no
                    // separator.
                    String name =ejercicio;
                    ttsManager.initQueue(msg + name);
                }
                // Handle clicking on the left image

                Fragment fragment = new P12();
                loadFragment(fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.pausa);
                    String name =ejercicioNext;
                    ttsManager.initQueue(msg + name);
                }
                // Skipping forward reaches P13, the same screen a completed countdown opens.
                Fragment fragment = new P13();
                loadFragment(fragment);
            }
        });


        // Looked up before the timer below starts, because its ticks write to these views.
        progressBar = view.findViewById(R.id.progressBar);
        // Mirrored so the bar drains toward the opposite side as the percentage falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);


        // Must be ready before the countdown, since onCountdownFinish uses it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Multiplied in int, then widened. For example, 20 s gives 20000 ms, ticking every 100 ms.
        long millisInFuture = duration * 1000;
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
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
        isPaused = true;
    }

    /**
     * Runs on timer completion. It empties the bar, whistles if "pito" allows, speaks
     * ejercicioNext if "voz" allows (both default to true), then loads P13.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());

        }
        if (sharedPref.getBoolean("voz", true)) {
            String msg = getResources().getString(R.string.pausa);
            String name = ejercicioNext;
            ttsManager.initQueue(msg + name);
        }
        Fragment fragment = new P13();
        loadFragment(fragment);
    }
    /**
     * Swaps the fragment in content_main of the host activity. It needs a non-null getActivity(),
     * so the fragment must be attached. commit() schedules the change instead of applying it at
     * once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
