/*
 * Shows the rest screen that leads into exercise 11 of a stretching day, reading its title,
 * description, GIF and video from static fields of Dia23 and counting down a pause of
 * Dia23.timePause seconds. Each tick refreshes a seconds label and a progress bar while isPaused
 * and isCanceled are clear, and a timer that sees either flag set cancels itself. The continue
 * button starts a new timer from timeRemaining. Finishing, or the left and right buttons, calls
 * loadFragment with M11 or M10. Spoken prompts and a whistle follow the "voz" and "pito"
 * preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia23.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia23.Dia23;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia23.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia23.w.M11;

public class P11 extends Fragment {

    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private int duration;
    /**
     * ejercicio0Name comes from Dia23.ejercicio10 and is spoken when going back; the other four
     * are the index-11 values shown here and sent to the detail screen.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private GifImageView gifImageView;
    /**
     * Raised by the pause, info, left and right buttons and by onPause, and cleared only by the
     * continue button.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Time left in milliseconds as of the last unpaused tick, used as the restart point; 0 until
     * the first tick writes it.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia23.ejercicio10;
        ejercicioName = Dia23.ejercicio11;
        ejercicioDesc = Dia23.desc11;
        ejercicioGif = Dia23.gif11;
        ejercicioVideo = Dia23.video11;


        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // The GIF loads asynchronously; whether it animates is controlled by the lifecycle methods
        // and the buttons.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView infoIcon = view.findViewById(R.id.ejer11);

        infoIcon.setImageResource(R.drawable.ic_ejercicios);

        // SRC_IN tints every opaque pixel of the icon dark red; the height of 100 is in pixels,
        // not dp.
        infoIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        infoIcon.getLayoutParams().height = 100; // Tamaño en píxeles

        // Snapshots of the exercise data for the info listener to capture.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout lay = view.findViewById(R.id.info);
        lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Viewing the details pauses the countdown too, and it stays paused after
                // returning until continue is tapped.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intents = new Intent(getContext(), DetailActCls.class);
                intents.putExtra("titulo", titu);
                intents.putExtra("desc", des);
                intents.putExtra("gif", g);
                intents.putExtra("video", v);
                startActivity(intents);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timePause makes parseInt throw NumberFormatException; a zero duration
        // would make the progress formula divide by zero.
        duration = Integer.parseInt(Dia23.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar empties from the opposite side as the value drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        final long millisInFuture = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Only the flag changes here; the timer cancels itself on its next tick and
                // timeRemaining keeps its last recorded value.
                if (sharedPref.getBoolean("voz", true)) {
                    String snakMessage = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(snakMessage);
                }
            }
        });

        // Ir hacia atrás
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting isCanceled too makes the current timer stop on its next tick rather than
                // run on after the replace.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // The local hides the field, so the announced name is the one from
                    // Dia23.ejercicio10.
                    String ejercicioName = ejercicio0Name;
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M10());
            }
        });

        // Ir hacia delante
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the exercise this pause precedes before moving forward.
                    String ejercicioName = P11.this.ejercicioName;
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M11());
            }
        });

        ImageView contin = view.findViewById(R.id.continuar);
        contin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String snakMessage = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(snakMessage);
                }
                gifImageView.startAnimation();
                // Flags are cleared first because the new timer's tick checks them and would
                // otherwise cancel it immediately.
                isPaused = false;
                isCanceled = false;
                long newMilis = timeRemaining;
                // Counts down only what was left, for example 7300 ms if paused there, rather than
                // the full pause.
                new CountDownTimer(newMilis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Reaching zero here skips the whistle, the spoken name and the bar reset
                        // that the first timer performs.
                        loadFragment(new M11());
                    }
                }.start();
            }
        });

        // Initial countdown, started when the view is created, running for the whole
        // millisInFuture with ticks requested every 100 ms.
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer seconds, rounded down: 9999 ms shows 9.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining share of the pause as a percentage: with duration 30, 9000 ms
                    // gives 9000 / 300 = 30.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Each cue needs its preference on; an unset preference counts as on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioName = P11.this.ejercicioName;
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M11());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Also runs after returning from the detail activity, restarting the GIF while the
        // countdown stays paused.
        gifImageView.startAnimation(); // Inicia la animación cuando el fragmento es visible
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Detiene la animación cuando el fragmento deja de ser visible
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Detiene la animación cuando el fragmento deja de ser visible
        // Going to the background pauses the countdown, and nothing here unpauses it except the
        // continue button.
        isPaused = true;
    }

    /**
     * Replaces the fragment in R.id.content_main; it needs an attached fragment, since
     * getActivity() is null otherwise, and commit() only schedules the change.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
