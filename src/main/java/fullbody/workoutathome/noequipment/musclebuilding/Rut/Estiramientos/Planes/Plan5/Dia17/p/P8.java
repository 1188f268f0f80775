/*
 * Shows a timed rest screen for the step whose data Dia17 holds in its 08 fields, with a title, an
 * animated GIF and a countdown whose length comes from Dia17.timePause. Two shared flags, isPaused
 * and isCanceled, control every countdown: buttons and onPause set them, and the running timer
 * stops itself on its next tick, leaving the last remaining time in timeRemaining. The play button
 * starts a fresh countdown from that saved time. The left and right arrows and the end of a
 * countdown replace this fragment through loadFragment with M7 or M8, while the "voz" and "pito"
 * preferences gate speech and the whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia17.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia17.Dia17;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia17.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia17.exercises.M8;

public class P8 extends Fragment {
    /**
     * ejercicio0Name is read from Dia17.ejercicio07 and is spoken only by the left arrow; the
     * other four come from the 08 fields.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Both flags are only checked inside onTick, so setting either stops a countdown at its next
     * tick, within about 100 ms, not at once.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Last millisUntilFinished seen while running; resuming restarts from this value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These are static fields of Dia17 read on each view creation, so they must be filled
        // before this fragment is shown.
        ejercicio0Name = Dia17.ejercicio07;
        ejercicioName = Dia17.ejercicio08;
        ejercicioDesc = Dia17.desc08;
        ejercicioGif = Dia17.gif08;
        ejercicioVideo = Dia17.video08;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Tints the ejer8 icon dark red and sets its layout height to 100 pixels.
        final ImageView imageEjercicio = view.findViewById(R.id.ejer8);
        imageEjercicio.setImageResource(R.drawable.ic_ejercicios);
        imageEjercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imageEjercicio.getLayoutParams().height = 100;

        // Copied into locals so the anonymous listener below can capture them as intent extras.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout btnInstrucciones = view.findViewById(R.id.info);
        btnInstrucciones.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Opening the detail screen halts the GIF and the countdown; on return onStart
                // restarts only the GIF, so the countdown waits for the play button.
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

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause is parsed as whole seconds; a non-numeric value throws NumberFormatException
        // here.
        duration = Integer.parseInt(Dia17.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Flipped 180 degrees so the bar is drawn from the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, e.g. a timePause of 20 gives 20000.
        long longMillis = duration * 1000;

        ImageView imagePause = view.findViewById(R.id.pausa);
        imagePause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(toSpeak);
                }
            }
        });

        ImageView btnLeft = view.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Both flags are set so the running countdown cancels itself on its next tick
                // instead of reaching onFinish and loading another fragment after this one is
                // replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the name taken from ejercicio07 before replacing this fragment with
                    // M7.
                    String toSpeak = ejercicio0Name;
                    ttsManager.initQueue(toSpeak);
                }
                loadFragment(new M7());
            }
        });

        ImageView btnRight = view.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);
                }
                loadFragment(new M8());
            }
        });

        ImageView btnPlay = view.findViewById(R.id.continuar);
        btnPlay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Each press starts a new timer; a timer stopped earlier has already cancelled
                // itself because its onTick saw a flag set.
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(toSpeak);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Shadows the outer longMillis so the new countdown covers only what was left.
                long longMillis = timeRemaining;
                new CountDownTimer(longMillis, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time in hundredths of the full duration: with duration 20
                            // and 5000 ms left, 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // Unlike the first countdown, this one moves on without the whistle, speech or
                    // progress reset.
                    public void onFinish() {
                        loadFragment(new M8());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is created, ticking every 100 ms.
        new CountDownTimer(longMillis, 100) {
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

            public void onFinish() {
                // On natural completion plays the whistle and speaks the step name when their
                // preferences are on (both default true), then empties the bar and moves to M8.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);
                }
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; isPaused keeps its value, so a countdown halted by onPause stays
        // halted.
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
        // Leaving the foreground also stops the countdown through the shared flag.
        isPaused = true;
    }

    /**
     * Replaces whatever sits in content_main of the host activity; getActivity() must be non-null,
     * so the fragment has to still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
