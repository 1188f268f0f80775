/*
 * Times the fourth exercise of day 12 with a countdown, then advances automatically to P5. A first
 * timer of Dia12.timeSerie seconds starts in onCreateView. Its ticks write the whole seconds left,
 * a percent on the rotated progress bar, and timeRemaining. The buttons and onPause stop it
 * indirectly through isPaused and isCanceled, which the next tick checks before cancelling.
 * Continue builds a replacement timer from timeRemaining, and both navigation buttons and the
 * finish route through loadFragment, with spoken cues only while the "voz" preference is true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia12.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia12.Dia12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia12.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia12.p.P5;

/**
 * Screen for the fourth exercise of day 12, between P4 and
 * P5.
 */
public class Exercise4Fragment extends Fragment {

    /**
     * Assigned late in onCreateView, after the listeners that use it; this works because they run
     * only on user clicks.
     */
    private TTSManager ttsManager = null;

    /**
     * Exercise length in seconds. It is the divisor base for the progress percentage in every
     * timer.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;

    private GifImageView gifImageView;
    /**
     * Values from Dia12's exercise 04 fields. The next exercise's name is spoken when moving right
     * or when the countdown ends.
     */
    String ejercicio,desc,gif,video,ejercicioNext;

    private SharedPreferences sharedPref;

    /**
     * Read on every tick of any running timer. Once either flag is true, that timer cancels
     * itself.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Stores the milliseconds shown by the latest live tick so continue can resume there. It
     * starts at 0.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia12.ejercicio04; desc = Dia12.desc04; gif = Dia12.gif04; video = Dia12.video04;
        ejercicioNext = Dia12.ejercicio05;


        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicio);


        // Definimos el GIF
        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        ImageView ejer4 = v.findViewById(R.id.ejer4);
        ejer4.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams layoutParams = ejer4.getLayoutParams();
        // A pixel height on the params, applied because the view has not been laid out yet.
        layoutParams.height = 100;

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Stops the countdown before the detail activity is shown; continue resumes it on
                // return.
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio);
                i.putExtra("desc", desc);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });





        // Preference "voz" switches the spoken cues and "pito" switches the whistle, and both
        // default to on.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // The string must parse as an int number of seconds, or parseInt throws
        // NumberFormatException during view creation.
        duration = Integer.parseInt(Dia12.timeSerie);

        ImageView cont = v.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Starts a new timer from the saved remainder. For example, with duration 20 and a
                // pause at 7300 ms, the text shows 7 and the bar 7300/200 = 36.
                long duration = timeRemaining; // Obtener el tiempo restante guardado
                new CountDownTimer(duration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // A set flag cancels this timer on the next tick, so timeRemaining keeps
                        // the last shown value.
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // ms/(duration*10) equals the percent left of the full exercise. With
                            // duration 20 and 5000 ms left, 5000/200 = 25.
                            int progressPercentage = (int) (millisUntilFinished / (Exercise4Fragment.this.duration * 10));
                            progressBar.setProgress(progressPercentage);

                            // Guardar el tiempo restante cuando se pausa
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Reached only when no flag cancelled the timer before it ran out.
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }

            }
        });

        // Ahora pause hace stop
        ImageView pause = v.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }

                // The flag alone stops counting at the next tick, keeping timeRemaining for
                // continue.
                isPaused = true;//stop

            }
        });

        // Definimos el botón izquierdo
        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                isPaused = true;
                // Setting isCanceled too stops the running timer before its onFinish could load P5
                // after this screen has been replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the current exercise's name; the right button and the finish use
                    // ejercicioNext.
                    String textToSpeak = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(textToSpeak);
                }


                // Goes back to a new P4 immediately.
                loadFragment(new P4());
            }
        });

        // Definimos el botón derecho
        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.pausa)+ ejercicioNext;
                    ttsManager.initQueue(textToSpeak);
                }


                // Skips to P5, the same destination as the finished countdown.
                loadFragment(new P5());
            }
        });

        progressBar = v.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar shrink toward the opposite end.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The full first run in milliseconds, for example 20 s gives 20000. The field is reached
        // as Exercise4Fragment.this.duration because this local shadows it.
        long duration = this.duration * 1000; // Convertir a milisegundos
        new CountDownTimer(duration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Same percent calculation as the resumed timer, always measured against the
                    // full length.
                    int progressPercentage = (int) (millisUntilFinished / (Exercise4Fragment.this.duration * 10));
                    progressBar.setProgress(progressPercentage);

                    // Guardar el tiempo restante cuando se pausa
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


        return v;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Resumes only the GIF. If onPause set isPaused, the countdown needs continue.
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
        // Setting the shared flag here stops the countdown whenever the screen leaves the
        // foreground.
        isPaused = true;


    }

    private void onCountdownFinish() {
        // Sets the bar to 0, because the last live tick rarely lands exactly at zero.
        progressBar.setProgress(0);

        // Reproducir sonido de pitar cuando haya terminado el tiempo
        if (sharedPref.getBoolean("pito", true))
            SoundPool.playWhistle(getContext());


        // Hay que poner pause

        if (sharedPref.getBoolean("voz", true)){
            String textToSpeak = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(textToSpeak);
        }

        // After the optional whistle and cue, the screen is replaced by P5.
        loadFragment(new P5());
    }

    public void loadFragment(Fragment fragment) {
        // Dereferences getActivity(), so the fragment must be attached. The transaction adds
        // nothing to the back stack.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
