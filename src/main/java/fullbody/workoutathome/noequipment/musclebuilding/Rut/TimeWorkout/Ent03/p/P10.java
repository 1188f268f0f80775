/*
 * Runs the rest countdown shown before exercise 10. It shows that exercise's name and animated
 * image and counts down the pause length from Time03Act.timePause. At zero it whistles, speaks the
 * exercise name and replaces itself with the M10 fragment. The timer callbacks and the buttons
 * share the isPaused, isCanceled and timeRemaining fields: pause, info, the arrows and onPause
 * raise a flag, and the running timer cancels itself on its next tick, leaving timeRemaining at
 * the last value it stored. Continue starts a new timer from timeRemaining, while the left and
 * right arrows jump straight to M9 or M10.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent03.Time03Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent03.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent03.exercise.M9;

public class P10 extends Fragment {

    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TextView textView;
    /**
     * Pause length in seconds, parsed from Time03Act.timePause. It also scales the progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicio0Name;

    private TTSManager ttsManager = null;

    /**
     * Checked on every tick: when either flag is true, the tick cancels its timer instead of
     * updating the display. isCanceled is set only by the arrows and cleared by continue.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; continue resumes from this value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These static fields of Time03Act are read once here, so they must be filled before this
        // view is created. ejercicio0Name holds the previous exercise, spoken by the left arrow.
        ejercicio0Name = Time03Act.ejercicio09;
        ejercicioName = Time03Act.ejercicio10;
        ejercicioDesc = Time03Act.desc10;
        ejercicioGif = Time03Act.gif10;
        ejercicioVideo = Time03Act.video10;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights the marker for exercise 10 by tinting it and setting its layout height to 100
        // pixels.
        ImageView img = view.findViewById(R.id.ejer10);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        img.getLayoutParams().height = 100;

        final String finalTitulo = ejercicioName;
        final String finalDesc = ejercicioDesc;
        final String finalGif = ejercicioGif;
        final String finalVideo = ejercicioVideo;

        LinearLayout o = view.findViewById(R.id.info);
        // Opening the details screen stops the animation and sets isPaused, so the countdown halts
        // at its next tick and waits for continue.
        o.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", finalTitulo);
                i.putExtra("desc", finalDesc);
                i.putExtra("gif", finalGif);
                i.putExtra("video", finalVideo);
                startActivity(i);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        duration = Integer.parseInt(Time03Act.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total pause in milliseconds; for example, a timePause of 30 gives 30000.
        final long millisfinish = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mensaje);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        // Both flags are raised so the running timer cancels on its next tick rather than going on
        // after the fragment is replaced. The previous exercise's name is spoken and M9 is loaded.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = ejercicio0Name;
                    ttsManager.initQueue(mensaje);
                }
                Fragment f = new M9();
                loadFragment(f);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Skips the rest: the current exercise's name is spoken and M10 is loaded at once.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = ejercicioName;
                    ttsManager.initQueue(mensaje);
                }
                Fragment f = new M10();
                loadFragment(f);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(mensaje);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the time saved by the last unpaused tick of whichever timer ran
                // before.
                final long finalTime = timeRemaining;

                new CountDownTimer(finalTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText("" + millisUntilFinished / 1000);
                            // Same 0 to 100 scale as the first timer, always relative to the full
                            // pause length rather than to the resumed time.
                            int progreso = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progreso);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // Unlike the first timer's finish, this one moves to M10 without the whistle
                    // or voice cue.
                    public void onFinish() {
                        Fragment f = new M10();
                        loadFragment(f);
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built, with 100 as its tick argument.
        new CountDownTimer(millisfinish, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText("" + millisUntilFinished / 1000);
                    // Remaining share of the pause on a 0 to 100 scale: with duration 30, 15000 ms
                    // left gives 15000 / 300 = 50.
                    int progreso = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progreso);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // The whistle and the voice cue each follow their own preference, pito and voz,
                // and both are on when unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = ejercicioName;
                    ttsManager.initQueue(mensaje);
                }

                progressBar.setProgress(0);
                Fragment f = new M10();
                loadFragment(f);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation. A countdown halted by onPause resumes only through the
        // continue button.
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
        // Leaving the screen halts the countdown the same way the pause button does.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main of the hosting activity. Every exit from this
     * rest screen goes through here, so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
