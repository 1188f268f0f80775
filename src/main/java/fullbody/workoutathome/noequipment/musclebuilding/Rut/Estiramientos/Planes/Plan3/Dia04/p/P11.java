/*
 * Runs a rest countdown before the exercise named in Dia04.ejercicio11. It shows that exercise's
 * title, animation and marker, counts Dia04.timePause seconds down on a text view and a progress
 * bar, and when time runs out it whistles, speaks the name and loads M11. The listeners and both
 * timers share the isPaused, isCanceled and timeRemaining fields: each pause source raises a flag,
 * and a running timer cancels itself when it reads that flag on a tick. Continuing starts a new
 * timer from timeRemaining, while the arrows abandon the count and load M10 or M11 straight away.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia04.Dia04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia04.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia04.w.M11;

public class P11 extends Fragment {

private TextView textView;
private ProgressBar progressBar;
private TTSManager ttsManager = null;
/**
 * Whole seconds of rest. A zero value would make every tick divide by zero through duration * 10.
 */
private int duration;
/**
 * Raised by pause, detail and arrow clicks and by onPause. Timers only act on it at their next
 * tick.
 */
private boolean isPaused = false;
/**
 * Raised only by the arrows, so a countdown left behind after the fragment is replaced cancels
 * itself; continuar lowers it.
 */
private boolean isCanceled = false;
/**
 * Holds the last millisUntilFinished from a live tick and is the start value for a resumed timer.
 * It is 0 before any tick.
 */
private long timeRemaining = 0;
private SharedPreferences sharedPref;

String ejercicio0Name;
String ejercicioName;
String ejercicioDesc;
String ejercicioGif;
String ejercicioVideo;

private GifImageView gifImageView;
    @Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,
                         Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

    // Dia04.ejercicio10 serves only as the left arrow's spoken prompt; the remaining four values
    // describe the exercise displayed here.
    ejercicio0Name = Dia04.ejercicio10;
    ejercicioName = Dia04.ejercicio11;
    ejercicioDesc = Dia04.desc11;
    ejercicioGif = Dia04.gif11;
    ejercicioVideo = Dia04.video11;

    TextView header = rootView.findViewById(R.id.titulo);
    header.setText(ejercicioName);

    gifImageView = rootView.findViewById(R.id.gifImageView);
    Glide.with(this).load(ejercicioGif).into(gifImageView);

    ImageView imageView = rootView.findViewById(R.id.ejer11);
    imageView.setImageResource(R.drawable.ic_ejercicios);
    imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
    // A layout params height is given in pixels, so the ejer11 marker is 100 px tall on every
    // density.
    imageView.getLayoutParams().height = 100;

    final String titulo = ejercicioName;
    final String desc = ejercicioDesc;
    final String gif = ejercicioGif;
    final String video = ejercicioVideo;
    LinearLayout layoutTitulo = rootView.findViewById(R.id.info);
        layoutTitulo.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            gifImageView.stopAnimation();
            // The countdown stops on its next tick and is not restarted on return, because onStart
            // restarts only the animation; continuar has to be pressed.
            isPaused = true;
            Intent intent = new Intent(getContext(), DetailActCls.class);
            intent.putExtra("titulo", titulo);
            intent.putExtra("desc", desc);
            intent.putExtra("gif", gif);
            intent.putExtra("video", video);
            startActivity(intent);
            }
    });
    TextView textPause = rootView.findViewById(R.id.textPausa);
    textPause.setText(R.string.preparate);

    sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

    // Integer.parseInt throws NumberFormatException if timePause is not plain integer text.
    duration = Integer.parseInt(Dia04.timePause);

    progressBar = rootView.findViewById(R.id.progressBar);
    // A 180 degree rotation makes the shrinking bar empty from the other side.
    progressBar.setRotation(180);
    textView = rootView.findViewById(R.id.timer);

    ttsManager = new TTSManager();
    ttsManager.init(getContext());

    final int durationInMillis; // Convert duration to milliseconds
    // For example 45 seconds becomes 45000 ms.
    durationInMillis = duration * 1000;

    ImageView pausa = rootView.findViewById(R.id.pausa);
    pausa.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            gifImageView.stopAnimation();
            // Nothing is cancelled directly here. The timer reads the flag on its next tick and
            // cancels itself, leaving timeRemaining at its last saved value.
            isPaused = true;

            // The default of true keeps speech on until "voz" is stored as false.
            final boolean voz = sharedPref.getBoolean("voz", true);
            if (voz == true) {
            String texto = getResources().getString(R.string.sn_pause);
            ttsManager.initQueue(texto);
            }
        }
    });

    ImageView left = rootView.findViewById(R.id.left);
    left.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            isPaused = true;
            // With both flags up, the current countdown cancels itself on its next tick rather
            // than running on after the replacement.
            isCanceled = true;

            final boolean voz = sharedPref.getBoolean("voz", true);
            if (voz == true) {
                String texto = ejercicio0Name;
                ttsManager.initQueue(texto);
            }
            // Goes to M10 straight away, without the whistle.
            loadFragment(new M10());
        }
    });

    ImageView right = rootView.findViewById(R.id.right);
    right.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            isPaused = true;
            isCanceled = true;

            final boolean voz = sharedPref.getBoolean("voz", true);
            if (voz == true) {
                String texto = ejercicioName;
                ttsManager.initQueue(texto);
            }
            // Drops the remaining rest and loads M11 at once.
            loadFragment(new M11());
        }
    });

    ImageView continuar = rootView.findViewById(R.id.continuar);
    continuar.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            final boolean voz = sharedPref.getBoolean("voz", true);
            if (voz == true) {
                String texto = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(texto);
            }
            gifImageView.startAnimation();
            // The flags are cleared before the new timer starts; otherwise its first tick would
            // cancel it.
            isPaused = false;
            isCanceled = false;

            // If continuar comes before any tick has run, timeRemaining is still 0 and the new
            // timer is given zero milliseconds.
            final long finishTime = timeRemaining; // Save the current time remaining
                CountDownTimer countDownTimer = new CountDownTimer(finishTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // It divides by the full duration rather than finishTime, so the scale
                            // matches the first timer. With 45 s, 9000 ms left gives 9000 / 450 =
                            // 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Save the remaining time
                        } else {
                            this.cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // This path moves on without the whistle or speech that the first timer's
                        // finish plays.
                        loadFragment(new M11());
                    }
                };
                countDownTimer.start();
            }
        });

        // The first countdown starts as soon as the view exists and covers the whole rest with a
        // 100 ms tick interval.
        CountDownTimer countDownTimer = new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                    if (!isPaused && !isCanceled) {
                        // Seconds are truncated, so 1500 ms shows as 1.
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // With 45 s, 45000 / 450 = 100 at the start, falling toward 0.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished; // Save the remaining time
                        } else {
                            this.cancel();
                        }
            }
            @Override
            public void onFinish() {
                // The whistle and the speech follow separate preferences, both defaulting to on.
                final boolean pito = sharedPref.getBoolean("pito", true);
                if (pito == true) {
                    SoundPool.playWhistle(getContext());
                }
                final boolean voz = sharedPref.getBoolean("voz", true);
                if (voz == true) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }
                progressBar.setProgress(0);
                loadFragment(new M11());
            }

        };
        countDownTimer.start();
    return rootView;
}

@Override
public void onStart() {
    super.onStart();
    // Animation is tied to visibility: it starts here and stops in onStop.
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
    // Leaving the screen also pauses the countdown through the flag; only continuar starts it
    // again.
    isPaused = true;
}

public void loadFragment(Fragment fragment) {
   // getActivity() must not be null, so this is valid only while the fragment is attached;
   // commit() queues the replacement instead of running it immediately.
   FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
   transaction.replace(R.id.content_main, fragment);
   transaction.commit();
    }
}
