/*
 * Runs the rest countdown before exercise 08 of the Ent04 routine, taking that exercise's name,
 * description, GIF and video, plus exercise 07's name, from static fields of Ent04Act.
 * onCreateView builds the screen and starts a CountDownTimer of Ent04Act.timePause seconds that
 * ticks every 100 ms, updates the seconds label and progress bar, and records the remaining
 * milliseconds in timeRemaining. The pause, info, left and right buttons and onPause stop a timer
 * only through the isPaused and isCanceled flags, which each tick checks before cancelling itself.
 * Continue clears the flags and restarts from timeRemaining. A finished timer or the left and
 * right buttons call loadFragment to show M7 or M8 in content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent04.Ent04Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent04.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent04.w.M8;

public class P8 extends Fragment {

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Name of exercise 07, spoken when the left button returns to it.
     */
    String ejercicio0Name;


    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Rest length in seconds, which sets both the countdown total and the divisor used for the
     * percentage.
     */
    private int duration;
    private TTSManager ttsManager = null;

    /**
     * Neither timer is stored, so setting either flag is how a running countdown is stopped; the
     * continue button is the only place that resets both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    // Tiempo restante del contador, para poder continuar tras una pausa
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These Ent04Act static fields must be filled before this view is created; their values
        // are copied here once.
        ejercicio0Name = Ent04Act.ejercicio07;
        ejercicioName = Ent04Act.ejercicio08;
        ejercicioDesc = Ent04Act.desc08;
        ejercicioGif = Ent04Act.gif08;
        ejercicioVideo = Ent04Act.video08;

        // Final so the info click listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        TextView txtejercicioName = view.findViewById(R.id.titulo);
        txtejercicioName.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);



        // Highlights the eighth indicator of the shared pause layout with the red exercise icon
        // and a height of 100 pixels.
        ImageView icon8body = view.findViewById(R.id.ejer8);
        icon8body.setImageResource(R.drawable.ic_ejercicios);
        icon8body.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        icon8body.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        // Shows the exercise detail screen, pausing the countdown and GIF first; resuming
        // afterwards needs the continue button.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        // Setting text value
        TextView txtNext = view.findViewById(R.id.textPausa);
        txtNext.setText(R.string.preparate);

        // Get the default shared preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException unless timePause parses as an integer; a value of 0 would
        // make the tick's division by duration * 10 fail.
        duration = Integer.parseInt(Ent04Act.timePause);


        // Initialize the ProgressBar and TextView
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar drains from the opposite side as progress drops toward 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // The text to speech engine initialized
        ttsManager = new TTSManager();
        // All spoken cues in this fragment use this engine instance.
        ttsManager.init(getContext());

        // Calculate the total duration in milliseconds
        long totalDuration = duration * 1000;

        ImageView textPausa = view.findViewById(R.id.pausa);
        // Stops the GIF and raises isPaused; the countdown cancels itself on its next tick,
        // leaving timeRemaining for continue.
        textPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                // ¿Hay que activar la voz?
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    // Only spoken when "voz" is true, its default when unset.
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView izquierda = view.findViewById(R.id.left);
        // Returns to exercise 07. The flags halt the timer, that exercise's name is spoken if
        // voice is on, and M7 replaces this fragment.
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true; // marcar el proceso como cancelado

                // ¿Hay que activar la voz?
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M7());
            }
        });


        ImageView derecha = view.findViewById(R.id.right);
        // Skips the remaining rest. The flags halt the timer, exercise 08's name is spoken, and M8
        // is shown right away.
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true; // marcar el proceso como cancelado

                // ¿Hay que activar la voz?
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M8());
            }
        });

        // Setting click event
        ImageView siguiente = view.findViewById(R.id.continuar);
        // Continue clears both flags and starts a new timer from timeRemaining, so the countdown
        // resumes where the last tick stopped it.
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ¿Hay que activar la voz?
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Crear un nuevo CountDownTimer con el tiempo restante
                long time = timeRemaining;

                // Ticks like the first timer, but when it finishes it only loads M8, with no
                // whistle or spoken name.
                new CountDownTimer(time, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Check if paused or canceled
                        if (isPaused || isCanceled) {
                            // para el proceso asi no continua el tick
                            cancel();
                        } else {
                            // Calculate the progress percentage
                            int progress = (int) (millisUntilFinished / (duration * 10));

                            // Update the progress and the timer
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The percentage left is millisUntilFinished / (duration * 10). For
                            // duration 20 the divisor is 200, so 20000 ms gives 100, 5000 ms gives
                            // 25 and 199 ms gives 0.
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // El timer terminado con éxito, continuar con el siguiente fragmento
                        loadFragment(new M8());

                    }
                }.start();
            }
        });

        // Create a countdown timer
        new CountDownTimer(totalDuration, 100) {
            // Starts at duration * 1000 ms (20 s gives 20000 ms) and ticks every 100 ms.
            @Override
            public void onTick(long millisUntilFinished) {
                // Check if paused or canceled
                if (isPaused || isCanceled) {
                    // para el proceso asi no continua el tick
                    cancel();
                } else {

                    // Calculate the progress percentage
                    int progress = (int) (millisUntilFinished / (duration * 10));

                    // Update the progress and the timer
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // After this, timeRemaining is updated so a later continue can start from this
                    // point.
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;

                }

            }

            @Override
            public void onFinish() {

                // ¿Hay que tocar el pito?
                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle needs "pito" and the spoken name needs "voz"; both preferences
                    // default to true.
                    SoundPool.playWhistle(getContext());
                }

                // ¿Hay que activar la voz?
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Reiniciar la barra de progreso a cero
                progressBar.setProgress(0);
                // With the rest finished, exercise 08 (M8) takes over the container.
                loadFragment(new M8());

            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts when the fragment is shown again; the countdown waits for
        // continue.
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
        // Detener la animación del GifImageView
        gifImageView.stopAnimation();
        // Any pause of the fragment, such as opening DetailActCls, raises isPaused so the timer
        // cancels itself on its next tick.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into the host activity's content_main. getActivity() is used
     * without a null check, so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        // Obtener el FragmentManager y comenzar una transacción
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        // Reemplazar el contenedor de fragmentos por el nuevo fragmento
        transaction.replace(R.id.content_main, fragment);

        // Commit la transacción
        transaction.commit();
    }
}
