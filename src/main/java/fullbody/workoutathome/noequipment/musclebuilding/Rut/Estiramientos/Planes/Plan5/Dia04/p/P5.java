/*
 * Every path off this screen goes through loadFragment, which replaces whatever content_main
 * holds. The countdown, the pause and continue buttons, the detail link and onPause all share
 * three fields: isPaused and isCanceled, which the timer checks on every 100 ms tick, and
 * timeRemaining, which it updates on each tick. A running timer stops by cancelling itself on the
 * first tick after either flag is set. Continue clears both flags and starts a new timer from
 * timeRemaining, so the pause is resumed rather than restarted. Voice and whistle cues depend on
 * the "voz" and "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia04.Dia04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia04.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia04.exercise.StretchExerciseFragment5;

/**
 * Rest screen shown before the fifth exercise of this day. It counts down the pause from
 * Dia04.timePause, then replaces itself with StretchExerciseFragment5. Left goes back to M4, right
 * skips ahead to StretchExerciseFragment5.
 */
public class P5 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;

    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false, isCanceled = false;
    private long timeRemaining = 0;
    /**
     * ejercicio0Name holds the fourth exercise's name, spoken when going back; the rest describe
     * the fifth.
     */
    String ejercicio0Name, ejercicioName, ejercicioGif, ejercicioDesc, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia04.ejercicio04;
        ejercicioName = Dia04.ejercicio05;
        ejercicioDesc = Dia04.desc05;
        ejercicioGif = Dia04.gif05;
        ejercicioVideo = Dia04.video05;

        TextView titu = view.findViewById(R.id.titulo);
        titu.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide
                .with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView progressSection = view.findViewById(R.id.ejer5);
        progressSection.setImageResource(R.drawable.ic_ejercicios);
        progressSection.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Tints the ejer5 marker red and sets its height to 100 px, so the progress strip
        // highlights the fifth step.
        progressSection.getLayoutParams().height = 100;

        // Final locals so the info listener below can capture them.
        final String titu2 = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Viewing the details pauses the countdown; coming back does not restart it, so
                // continue has to be pressed.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu2);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The pause length is read as integer seconds; a non-numeric timePause makes parseInt
        // throw NumberFormatException.
        duration = Integer.parseInt(Dia04.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Milliseconds for the countdown, e.g. "30" seconds gives 30000.
        long mmTime = duration * 1000;

        ImageView p = view.findViewById(R.id.pausa);
        p.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Sets only the flag; the running timer notices on its next tick, cancels itself
                // and keeps the last tick's millis in timeRemaining.
                isPaused = true;
                // Speech is skipped when the "voz" preference is off; it defaults to on.
                if (sharedPref.getBoolean("voz", true)) {
                    String data = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(data);
                }
            }
        });

        ImageView l = view.findViewById(R.id.left);
        l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags make a running timer cancel on its next tick, so its onFinish cannot
                // load StretchExerciseFragment5 after M4 appears.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String data = ejercicio0Name;
                    ttsManager.initQueue(data);
                }
                loadFragment(new M4());
            }
        });


        ImageView r = view.findViewById(R.id.right);
        r.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Flags stop the running timer before its onFinish can load a second
                // StretchExerciseFragment5.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String data = ejercicioName;
                    ttsManager.initQueue(data);
                }
                loadFragment(new StretchExerciseFragment5());
            }
        });

        ImageView c = view.findViewById(R.id.continuar);
        c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String data = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(data);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Picks up at the last ticked value: paused with 8300 ms left, the new timer runs
                // 8300 ms.
                long mmTime = timeRemaining;

                new CountDownTimer(mmTime, 100) {
                    @Override
                    public void onTick(long millis) {
                        if (!isPaused && !isCanceled) {

                            textView.setText(String.valueOf(millis / 1000));
                            // Remaining share of the pause in percent: millis / (duration * 10);
                            // with duration 30 and 24000 ms left, 24000 / 300 = 80, reaching 0 at
                            // the end.
                            int progress = (int) (millis / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millis;
                        } else {
                            cancel();
                        }
                    }


                    @Override
                    public void onFinish() {
                        loadFragment(new StretchExerciseFragment5());
                    }
                }.start();
            }
        });


        // The first countdown starts when the view is created, with the full mmTime.
        new CountDownTimer(mmTime, 100) {
            @Override
            public void onTick(long millis) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millis / 1000));
                    int progress = (int) (millis / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millis;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Whistle while "pito" is on (default on), then the fifth exercise's name is
                // spoken as it starts.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String data = ejercicioName;
                    ttsManager.initQueue(data);
                }
                progressBar.setProgress(0);
                loadFragment(new StretchExerciseFragment5());
            }
        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; the countdown waits for continue.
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
        // Leaving the screen stops the countdown like the pause button.
        isPaused = true;
    }

    /**
     * Replaces the content of content_main; getActivity() must be non-null, so it requires the
     * fragment to still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
