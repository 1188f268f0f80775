/*
 * Runs a rest countdown before exercise four of Dia19, showing that exercise's name and animated
 * gif, and then moves on to the M4 fragment. Two countdown timers share the isPaused, isCanceled
 * and timeRemaining fields. Each tick checks both flags and stops its timer once either is set,
 * and otherwise saves the remaining milliseconds so the continue button can start a fresh timer
 * from there. Pause, the info screen and onPause raise only isPaused. The back and forward arrows
 * raise both flags and swap in M3 or M4 through loadFragment. Spoken cues through TTSManager and
 * the whistle depend on the "voz" and "pito" preferences, both on by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia19.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia19.Dia19;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia19.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia19.w.M4;

public class P4 extends Fragment {

    private int duration;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private TextView textView;
    /**
     * Shared by every timer callback; once it is true, the running timer cancels itself on its
     * next tick, within about 100 ms, so the countdown stops lazily rather than at once.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining milliseconds seen by a running timer; continue restarts from this value, so
     * it is updated on every unpaused tick.
     */
    private long timeRemaining = 0;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise 03 feeds only the spoken name for the back arrow; exercise 04 supplies the
        // title, description, gif and video for this screen.
        ejercicio0Name = Dia19.ejercicio03;
        ejercicioName = Dia19.ejercicio04;
        ejercicioDesc = Dia19.desc04;
        ejercicioGif = Dia19.gif04;
        ejercicioVideo = Dia19.video04;


        TextView tituloTextView = root.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicioName);

        // Obtén una referencia al GifImageView
        gifImageView = root.findViewById(R.id.gifImageView);

        // Utiliza Glide para cargar la URL en el GifImageView
        Glide.with(this) // `this` se refiere a tu Fragment
                .load(ejercicioGif)
                .into(gifImageView);


        // Marks the ejer4 step indicator by tinting its icon with color_rojo_dark and setting its
        // height to 100 pixels.
        ImageView ejer = root.findViewById(R.id.ejer4);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        // Local copies captured by the info listener below, so the detail screen receives the
        // values read when the view was created.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        //info
        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving for the detail screen pauses both the gif and the countdown; on return,
                // onStart restarts the gif, but the countdown stays paused until continue is
                // pressed.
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


        TextView preparate = root.findViewById(R.id.textPausa);
        preparate.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String timePause = Dia19.timePause;


        // Pause length in seconds; Integer.parseInt throws NumberFormatException if
        // Dia19.timePause is not a decimal integer, and the value must be non-zero because onTick
        // divides by duration * 10.
        duration = Integer.parseInt(timePause);


        progressBar = root.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar, so it empties from the opposite side as the
        // progress value falls.
        progressBar.setRotation(180);
        //timer text
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());


    // Total rest time in milliseconds; for example, a duration of 30 gives 30000.
    long calculation = duration * 1000; //in millis
        // Pausar
        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {

                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
            }
        });


        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting both flags makes the countdown stop on its next tick instead of running
                // on after this fragment is replaced by M3.
                isCanceled = true; // Cancelar el CountDownTimer

                if (sharedPref.getBoolean("voz", true)) {
                    String sonido_name = ejercicio0Name;
                    ttsManager.initQueue(sonido_name);
                }

                //Back Day Exercise
                loadFragment(new M3());
            }
        });

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Skips the rest of the pause: the countdown stops the same way, and this screen's
                // exercise is announced before M4 is loaded.
                isCanceled = true; // Cancelar el CountDownTimer

                if (sharedPref.getBoolean("voz", true)) {
                    String sonido_name = ejercicioName;
                    ttsManager.initQueue(sonido_name);
                }

                //Next Exercise

                loadFragment(new M4());
            }
        });

        // Continuar
        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {

                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }

                // Continuar contador
                gifImageView.startAnimation();
                isPaused = false;
                // Both flags must be cleared before the new timer starts, or its first tick would
                // see them set and cancel it straight away.
                isCanceled = false;

                // Starts a new timer from the saved timeRemaining rather than resuming the old
                // one, which has already cancelled itself; its onFinish only loads M4, without the
                // whistle or spoken name that the first timer plays.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {

                            textView.setText("" + millisUntilFinished / 1000);

                            // Scales the remaining time to a percentage of the full pause: with
                            // duration 30, 15000 ms left gives 15000 / 300 = 50.
                            int progres = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progres);

                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        } else {
                            cancel(); // Cancelar el temporizador si se ha pausado.
                        }
                    }

                    public void onFinish() {


                        loadFragment(new M4());
                    }
                }.start();
            }
        });


        // Starts the countdown as soon as the view is built, updating the seconds text and the bar
        // every 100 ms.
        new CountDownTimer(calculation, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText("" + millisUntilFinished / 1000);

                    int calculation = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(calculation);
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                } else {
                    cancel(); // Cancelar el temporizador si se ha pausado.
                }
            }

            // On reaching zero, plays the whistle and speaks the exercise name when each is
            // enabled, clears the bar and moves on to M4.
            public void onFinish() {

                if (sharedPref.getBoolean("pito", true)) {

                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String sonido_name = ejercicioName;
                    ttsManager.initQueue(sonido_name);
                }

                progressBar.setProgress(0);
                loadFragment(new M4());
            }


        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();

        // La animación se inicia cuando el fragment comienza a ser visible al usuario.
        gifImageView.startAnimation();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Asegúrate de detener la animación cuando el fragmento o la Activity se detiene.
        gifImageView.stopAnimation();

    }

    /**
     * Raising isPaused here stops the countdown when the fragment leaves the foreground; it
     * resumes only through the continue button.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces whatever fragment sits in the host activity's content_main with the given one; the
     * transaction is committed without adding to the back stack.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
