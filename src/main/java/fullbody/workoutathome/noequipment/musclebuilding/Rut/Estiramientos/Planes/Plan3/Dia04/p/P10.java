/*
 * Runs a rest countdown before the exercise named in Dia04.ejercicio10. It shows that exercise's
 * title, animation and marker, counts Dia04.timePause seconds down on a text view and a progress
 * bar, and when the count ends it whistles, speaks the name and swaps in M10. The click handlers
 * and both timers share the isPaused, isCanceled and timeRemaining fields: pausing, opening
 * details or leaving the screen sets a flag, and a running timer that sees it on its next tick
 * cancels itself. Continuing starts a new timer from timeRemaining, and the arrows drop the
 * countdown and load M9 or M10 at once.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia04.w.M9;

public class P10 extends Fragment {

private TextView textView;
private ProgressBar progressBar;
private TTSManager ttsManager = null;
/**
 * Rest length in whole seconds. It must be positive, because every tick divides by duration * 10.
 */
private int duration;
/**
 * Set by pause, detail and arrow clicks and by onPause. It only takes effect when a running timer
 * reads it on its next tick.
 */
private boolean isPaused = false;
/**
 * Set only by the arrows, so a countdown left over after the fragment is replaced stops on its
 * next tick; continuar clears it again.
 */
private boolean isCanceled = false;
/**
 * The last millisUntilFinished saved by a live tick, used as the start value when continuar builds
 * a new timer. It stays 0 until the first tick has run.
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

    // Dia04.ejercicio09 is used only as the left arrow's spoken prompt; the other four values
    // describe the exercise shown here.
    ejercicio0Name = Dia04.ejercicio09;
    ejercicioName = Dia04.ejercicio10;
    ejercicioDesc = Dia04.desc10;
    ejercicioGif = Dia04.gif10;
    ejercicioVideo = Dia04.video10;

    TextView header = rootView.findViewById(R.id.titulo);
    header.setText(ejercicioName);

    gifImageView = rootView.findViewById(R.id.gifImageView);
    Glide.with(this).load(ejercicioGif).into(gifImageView);

    ImageView imageView = rootView.findViewById(R.id.ejer10);
    imageView.setImageResource(R.drawable.ic_ejercicios);
    imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
    // Layout params heights are in pixels, so the marker is 100 px tall whatever the screen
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
            // The countdown cancels itself on its next tick, and coming back does not restart it:
            // onStart restarts only the animation, so the user must press continuar.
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

    // Throws NumberFormatException unless timePause is plain integer text such as "30".
    duration = Integer.parseInt(Dia04.timePause);

    progressBar = rootView.findViewById(R.id.progressBar);
    // Turned by 180 degrees, the bar drains from the opposite side as progress falls.
    progressBar.setRotation(180);
    textView = rootView.findViewById(R.id.timer);

    ttsManager = new TTSManager();
    ttsManager.init(getContext());

    final int durationInMillis; // Convert duration to milliseconds
    // For example 30 seconds gives 30000 ms.
    durationInMillis = duration * 1000;

    ImageView pausa = rootView.findViewById(R.id.pausa);
    pausa.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            gifImageView.stopAnimation();
            // The timer is not cancelled here. It cancels itself on its next tick, and
            // timeRemaining keeps the last value that tick saved.
            isPaused = true;

            // Speech is on unless "voz" has been stored as false, because the default passed is
            // true.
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
            // Raising both flags makes the current countdown cancel itself on its next tick
            // instead of running on after the replacement.
            isCanceled = true;

            final boolean voz = sharedPref.getBoolean("voz", true);
            if (voz == true) {
                String texto = ejercicio0Name;
                ttsManager.initQueue(texto);
            }
            // Moves to M9 at once, with no whistle.
            loadFragment(new M9());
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
            // Skips what is left of the rest and loads M10 straight away.
            loadFragment(new M10());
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
            // Both flags must be cleared before the new timer starts, or its first tick would
            // cancel it.
            isPaused = false;
            isCanceled = false;

            // If no tick has run yet, timeRemaining is still 0 and the new timer gets zero
            // milliseconds.
            final long finishTime = timeRemaining; // Save the current time remaining
                CountDownTimer countDownTimer = new CountDownTimer(finishTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // It divides by the full duration, not finishTime, so the scale
                            // matches the first timer. With 30 s, 15000 ms left gives 15000 / 300
                            // = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Save the remaining time
                        } else {
                            this.cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Unlike the first timer's finish, this path plays no whistle and speaks
                        // nothing before moving on.
                        loadFragment(new M10());
                    }
                };
                countDownTimer.start();
            }
        });

        // The first countdown starts as soon as the view is built and runs the full rest length
        // with a 100 ms tick interval.
        CountDownTimer countDownTimer = new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                    if (!isPaused && !isCanceled) {
                        // Whole seconds, truncated: 2999 ms shows as 2.
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // With 30 s, 30000 / 300 = 100 at the start, falling toward 0 as time runs
                        // out.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished; // Save the remaining time
                        } else {
                            this.cancel();
                        }
            }
            @Override
            public void onFinish() {
                // The whistle and the speech each follow their own preference, and both are on by
                // default.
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
                loadFragment(new M10());
            }

        };
        countDownTimer.start();
    return rootView;
}

@Override
public void onStart() {
    super.onStart();
    // The animation runs only while the fragment is visible; onStop stops it again.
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
    // Leaving the screen also halts the countdown through the flag, and nothing here resumes it.
    isPaused = true;
}

public void loadFragment(Fragment fragment) {
   // getActivity() must be non-null, so this may only run while the fragment is attached; commit()
   // schedules the swap rather than doing it at once.
   FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
   transaction.replace(R.id.content_main, fragment);
   transaction.commit();
    }
}
