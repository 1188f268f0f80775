/*
 * Runs a rest countdown before an exercise, taking the exercise's name, description, GIF and video
 * from static fields of Ent03Activity and the rest length in seconds from Ent03Activity.timePause.
 * onCreateView starts a timer that ticks every 100 ms; each tick shows the whole seconds left and
 * a progress value, and saves the time left in timeRemaining. The pause, info, left and right
 * controls and onPause set isPaused or isCanceled, and the running timer then cancels itself on
 * its next tick. Continue clears both flags and starts a new timer from timeRemaining. A finished
 * timer or the right control replaces this fragment with M3, and the left control replaces it with
 * M2.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent03.Ent03Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent03.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent03.w.M3;

public class P3 extends Fragment {

    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TextView textView;
    /**
     * Rest length in seconds, parsed in onCreateView; it is also the base of the progress divisor.
     */
    private int duration;
    /**
     * Read from Ent03Activity.ejercicio02 and spoken only when the left control is pressed.
     */
    String ejercicio0Name;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;

    private GifImageView gifImageView;
    /**
     * Every tick checks this flag, so a running timer cancels instead of updating the screen once
     * it is set.
     */
    private boolean isPaused = false;
    /**
     * Only left and right set this, and both also leave the screen; continue clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, and the starting point for continue; it is 0
     * until the first tick runs.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The values are copied when the view is created, so later changes to the static fields do
        // not reach this screen.
        ejercicio0Name = Ent03Activity.ejercicio02;
        ejercicioName = Ent03Activity.ejercicio03;
        ejercicioDesc = Ent03Activity.desc03;
        ejercicioGif = Ent03Activity.gif03;
        ejercicioVideo = Ent03Activity.video03;

        TextView textTitulo = view.findViewById(R.id.titulo);

        textTitulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView ejer3 = view.findViewById(R.id.ejer3);
        ejer3.setImageResource(R.drawable.ic_ejercicios);
        // Marks ejer3 with the tinted exercise icon; the height is in raw pixels, not dp.
        ejer3.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer3.getLayoutParams().height = 100; // Alto en pixeles
        // Final copies so the anonymous click listener can capture them as extras for
        // DetailActCls.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pauses the countdown before leaving for the detail screen, and returning does
                // not resume it.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);


            }
        });
        TextView textPausa = view.findViewById(R.id.textPausa);

        textPausa.setText(R.string.preparate);
        // Default preferences hold the "voz" and "pito" switches, and both count as on when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is null or not a whole
        // number.
        duration = Integer.parseInt(Ent03Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The rotation makes the bar's fill start from the opposite end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total rest in milliseconds, for example 30 s gives 30000.
        long mili = duration * 1000;


        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The saved timeRemaining is kept, so continue resumes from where the countdown
                // stopped.
                isPaused = true;


                if (sharedPref.getBoolean("voz", true)) {
                    final String next = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(next);

                }


            }
        });
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // Both flags are set so the running timer cancels on its next tick while the
                // fragment is being replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    final String next = ejercicio0Name;
                    ttsManager.initQueue(next);

                }
                loadFragment(new M2());


            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the upcoming exercise by name before skipping straight to it.
                    final String next = ejercicioName;
                    ttsManager.initQueue(next);

                }
                loadFragment(new M3());


            }
        });
        ImageView cont = view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    final String next = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(next);

                }

                gifImageView.startAnimation();

                // Clearing both flags lets the new timer's ticks update the screen.
                isPaused = false;
                isCanceled = false;


                // A new timer is needed because the earlier one cancelled itself; it starts from
                // timeRemaining, not the full duration, and reads the same flags.
                CountDownTimer countDown = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress as a percentage of the full rest: with duration 30 the
                            // divisor is 300, so 15000 ms left gives 50 and 30000 gives 100.
                            final int p = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(p);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, a resumed timer goes on without the whistle or
                        // the spoken name.
                        loadFragment(new M3());
                    }
                };
                countDown.start();

            }
        });


        // The first timer covers the full rest and starts as soon as the view is built.
        new CountDownTimer(mili, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    final int p = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(p);
                    timeRemaining = millisUntilFinished;

                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The "pito" switch controls the whistle and "voz" controls the spoken name of the
                // next exercise.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());

                }


                if (sharedPref.getBoolean("voz", true)) {
                    final String next = ejercicioName;
                    ttsManager.initQueue(next);

                }
                // Empties the bar, because the last tick can leave it above zero.
                progressBar.setProgress(0);
                loadFragment(new M3());


            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();


        // The GIF restarts each time the fragment becomes visible, but the countdown stays paused
        // until continue.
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

        // Leaving the screen pauses the countdown too, so its timer cancels on the next tick.
        isPaused = true;

    }

    /**
     * Replaces whatever is in content_main; getActivity() is dereferenced, so the fragment must
     * still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
