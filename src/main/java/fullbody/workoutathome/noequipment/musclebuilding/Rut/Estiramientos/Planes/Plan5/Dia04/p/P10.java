/*
 * Runs the rest countdown shown before exercise 10 of Dia04. It fills the pause layout from static
 * Dia04 fields, then counts down Dia04.timePause seconds in 100 ms ticks, updating a digit label
 * and a progress bar. The pause, info, back and skip buttons set the shared isPaused and
 * isCanceled flags, which the running timer checks on each tick before cancelling itself.
 * timeRemaining keeps the last shown value, so the continue button can start a fresh timer from
 * it. When a countdown ends, or back or skip is pressed, loadFragment puts M9 or M10 into
 * content_main.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia04.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia04.exercise.M9;

public class P10 extends Fragment {

    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Rest length in seconds, from Dia04.timePause. It must be nonzero, because each tick divides
     * by duration * 10.
     */
    private int duration;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Read by every tick. When true, the current timer stops at its next tick, and timeRemaining
     * keeps its value.
     */
    private boolean isPaused = false;
    /**
     * Back and skip raise this together with isPaused, and only continue clears it. Either flag
     * alone halts the countdown.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, and the starting value for the timer that
     * continue creates. It stays 0 until the first tick runs.
     */
    private long timeRemaining=0;
    private GifImageView gifImageView;

    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioVideo;
    String ejercicioGif;


    public P10() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Name of the exercise before this rest, spoken when the back button returns to M9.
        ejercicio0Name= Dia04.ejercicio09;

        // Title, description, gif and video of exercise 10, the exercise this rest leads into.
        ejercicioName= Dia04.ejercicio10;
        ejercicioDesc= Dia04.desc10;
        ejercicioGif= Dia04.gif10;
        ejercicioVideo= Dia04.video10;

        TextView tituloEjercicio = rootView.findViewById(R.id.titulo);
        tituloEjercicio.setText(ejercicioName);

        gifImageView =  rootView.findViewById(R.id.gifImageView);
        // Glide loads the gif from the Dia04 string into the animated view. onStart and onStop
        // then start and stop its animation.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView imageView= rootView.findViewById(R.id.ejer10);

        imageView.setImageResource(R.drawable.ic_ejercicios);

        // Marks ejer10 with the exercise icon tinted color_rojo_dark. SRC_IN applies the colour
        // only to the icon's own pixels.
        int iconColor = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        imageView.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);

        // Obtener los parámetros de diseño actuales del ImageView
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();

        // Cambiar la altura de la imagen a 100 píxeles
        layoutParams.height = 100; // Establece la altura en píxeles

        // Snapshots of the exercise fields, taken now and passed as extras to the detail screen.
        final String titu= ejercicioName;
        final String des= ejercicioDesc;
        final String g= ejercicioGif;
        final String v= ejercicioVideo;

        final LinearLayout linearLayout = rootView.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening the detail screen pauses both the gif and the countdown. Only the
                // continue button restarts the countdown after return.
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

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // The default preferences hold the voz and pito switches, and both count as on when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException if timePause is not a plain integer.
        duration = Integer.parseInt(Dia04.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar empties from the opposite side as progress falls toward
        // 0.
        progressBar.setRotation(180f);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed in int before widening to long, so 30 seconds gives 30000 ms.
        long millisUntilFinished = (duration) * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Only stops the gif and raises isPaused. The timer ends itself at its next tick,
                // within about 100 ms.
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }

            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // Both flags are raised so this fragment's timer cancels at its next tick and its
                // onFinish never loads M10 after the jump to M9.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicio0Name;
                    ttsManager.initQueue(texto);
                }

                loadFragment(new M9()); // Volver al ejercicio anterior

            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // Ends the rest early. The voice announces exercise 10 as a natural finish would,
                // but without the whistle.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }

                loadFragment(new M10()); // Saltar al siguiente ejercicio

            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }

                gifImageView.startAnimation();

                // The flags are cleared before the new timer starts, or its first tick would
                // cancel it at once. The timer is built from timeRemaining: paused at 12400 ms, it
                // resumes from 12400 ms and the label reads 12.
                isPaused = false;
                isCanceled = false;

                // Crear un nuevo temporizador con el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the percentage of rest left. With duration 30, 15000 ms
                            // gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {

                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {

                        // Unlike the first timer, this finish neither whistles nor speaks before
                        // moving to M10.
                        loadFragment(new M10());
                    }
                }.start();

            }
        });

        // The first countdown starts as soon as the view is created. It runs duration * 1000 ms
        // with a tick every 100 ms.
        new CountDownTimer(millisUntilFinished, 100) {

            public void onTick(long millisUntilFinished) {

                //verificar si el temporizador está pausado o cancelado
                if (!isPaused && !isCanceled) {

                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Saved on each running tick so that a later continue resumes from the last
                    // displayed time.
                    timeRemaining = millisUntilFinished;
                } else {

                    // This is the only place the pause and cancel flags take effect. The timer
                    // keeps ticking until it sees them.
                    cancel();
                }
            }

            public void onFinish() {

                // At the natural end, pito decides the whistle and voz decides whether the next
                // exercise name is spoken, before M10 replaces this fragment.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }

                progressBar.setProgress(0);

                loadFragment(new M10());

            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif whenever the fragment starts, including after return from the detail
        // screen. The countdown stays paused.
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
        // Any pause of the fragment also halts the countdown at its next tick. Resuming needs the
        // continue button.
        isPaused = true;
    }

    /**
     * Replaces whatever occupies content_main with the given fragment. getActivity must be
     * non-null, so this works only while the fragment is attached. commit schedules the
     * transaction rather than running it at once.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
