/*
 * Runs the rest countdown shown before exercise 10 of Dia05, showing that exercise's title and
 * animation while a timer counts down Dia05.timePause seconds. The timers created here and in the
 * continue handler are built with a 100 ms interval. On each tick they read the shared flags
 * isPaused and isCanceled and cancel themselves once either is set; the pause, info, back and next
 * buttons and onPause set those flags. timeRemaining keeps the last shown remaining time, so a
 * later continue press can start a fresh timer from that point. When a countdown finishes, or next
 * is pressed, loadFragment swaps in M10; back swaps in M9.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia05.Dia05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia05.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia05.exercises.M9;

public class P10 extends Fragment {

    private TextView textView;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Rest length in whole seconds, parsed from Dia05.timePause; it also scales the progress
     * value.
     */
    private int duration;
    /**
     * Both flags are read on every tick; setting either stops the running countdown. isCanceled is
     * set only when leaving for another exercise, while isPaused is also set by pause, info and
     * onPause.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that was not stopped. Continue restarts from this
     * value, so it is still 0 if continue is pressed before any tick has run.
     */
    private long timeRemaining = 0;
    /**
     * ejercicio0Name is the previous exercise's name, spoken when going back; the other four
     * describe the upcoming exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous name comes from slot 09; everything shown on this screen comes from slot
        // 10.
        ejercicio0Name = Dia05.ejercicio09;
        ejercicioName = Dia05.ejercicio10;
        ejercicioDesc = Dia05.desc10;
        ejercicioGif = Dia05.gif10;
        ejercicioVideo = Dia05.video10;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejercicioImageView = view.findViewById(R.id.ejer10);
        ejercicioImageView.setImageResource(R.drawable.ic_ejercicios);
        // Tints the ejer10 marker dark red and sets its height to 100 px. The params object is
        // changed before the view is attached, so the new height applies at the first layout.
        ejercicioImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = ejercicioImageView.getLayoutParams();
        layoutParams.height = 100;

        // Local copies exist so the anonymous info listener can capture them, since inner classes
        // may only read effectively final locals.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Opening the detail screen stops the animation and sets isPaused, so the
                // countdown halts and stays halted until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent myIntent = new Intent(getContext(), DetailActCls.class);
                myIntent.putExtra("titulo", titu);
                myIntent.putExtra("desc", des);
                myIntent.putExtra("gif", g);
                myIntent.putExtra("video", v);
                startActivity(myIntent);
            }
        });


        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia05.timePause must be a decimal integer string; otherwise parseInt throws
        // NumberFormatException and no view is returned.
        duration = Integer.parseInt(Dia05.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees flips its fill direction, so the shrinking value drains
        // from the opposite end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Full rest length in milliseconds; for example, a timePause of 30 gives 30000.
        final long TIMER_DURATION = duration * 1000;
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice cues depend on the "voz" preference, which counts as on when it has never
                // been set.
                if (sharedPref.getBoolean("voz", true)) {
                    String sound = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sound); //play custom speech
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the running timer stops at its next tick instead of acting
                // on a replaced screen.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sound = ejercicio0Name;
                    ttsManager.initQueue(sound); //play custom speech
                }
                // Back returns to M9 and announces the previous exercise's name.
                loadFragment(new M9());

            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sound = ejercicioName;
                    ttsManager.initQueue(sound); //play custom speech
                }
                // Skipping the rest announces the upcoming exercise and shows M10 at once, without
                // the whistle that a natural finish plays.
                loadFragment(new M10());
            }
        });


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String sound = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sound); //play custom speech
                }
                gifImageView.startAnimation();
                // The flags are cleared before the new timer starts so that its first tick is not
                // stopped.
                isPaused = false;
                isCanceled = false;

                // A new countdown starts from timeRemaining, the value stored on the last tick
                // before the pause.
                new fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage left: with duration 30, 30000 / 300 = 100 at the start
                            // and 15000 / 300 = 50 halfway, and integer division drops the
                            // remainder.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Aquí se puede realizar alguna acción cuando el tiempo haya terminado
                        loadFragment(new M10());
                    }
                }.start();
            }
        });



        new fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer(TIMER_DURATION, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Same percentage as in the resumed timer: millisUntilFinished divided by one
                    // percent of the full duration in milliseconds.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // The whistle follows the "pito" preference, which is on by default. Then the next
                // exercise's name is spoken, the bar is emptied and M10 is shown.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String sound = ejercicioName;
                    ttsManager.initQueue(sound); //play custom speech
                }
                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes here. isPaused, set by onPause, stays true, so the countdown
        // stays stopped until continue is pressed.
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
        // Leaving the foreground stops whichever timer is running at its next tick.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached because of getActivity(). It replaces whatever sits in
        // content_main, and commit() only schedules the change.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
