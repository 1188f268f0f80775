/*
 * Runs the pause countdown that leads into exercise 06 of Dia21, reading that exercise's name,
 * description, GIF and video and the pause length from static fields of Dia21. onCreateView builds
 * the screen and starts a timer that ticks every 100 ms, showing whole seconds and a progress
 * value and storing timeRemaining. When the timer runs out it can whistle and speak the exercise
 * name, then swaps in M6. Pause, the info panel and onPause set isPaused, and the running timer
 * cancels itself on its next tick. Continue starts a new timer from timeRemaining, and the left
 * and right buttons jump to M5 or M6.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia21.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia21.Dia21;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia21.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia21.w.M6;

@SuppressWarnings("deprecation")
public class P6 extends Fragment {

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Name of the previous exercise, spoken by the left button before it returns to M5.
     */
    String ejercicio0Name;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Pause length in whole seconds, parsed from Dia21.timePause; also the base for the progress
     * divisor.
     */
    private int duration;
    /**
     * Whichever timer is running reads these flags on every tick and cancels itself if either is
     * set; no other code stops the countdown.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last live tick; stays 0 until the first tick writes it, and
     * continue resumes from it.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view;

        //Mostrar datos de ejercicios en la Activity
        view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        /** CARGA DE EJERCICIOS ANTERIOR Y ACTUAL **/
        ejercicio0Name =Dia21.ejercicio05;
        // The previous exercise comes from ejercicio05 and the current one from ejercicio06.
        ejercicioName =Dia21.ejercicio06;

        ejercicioDesc =Dia21.desc06;
        ejercicioGif =Dia21.gif06;
        ejercicioVideo =Dia21.video06;

        TextView tvName = view.findViewById(R.id.titulo);
        tvName.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Cargar el GIF
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        //Imagen
        ImageView ejer6 = view.findViewById(R.id.ejer6);
        ejer6.setImageResource(R.drawable.ic_ejercicios);
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        // SRC_IN keeps the icon's shape and replaces its colors with the dark red.
        ejer6.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        int cantidadDia = 100;
        // Layout params are in pixels, so the icon is 100 px tall whatever the screen density.
        ejer6.getLayoutParams().height = cantidadDia;

        // Local copies for the info listener, holding the values read above.
        String name = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout layout = view.findViewById(R.id.info);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                // Stops the countdown on its next tick; coming back from the detail screen does
                // not restart it, only continue does.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", name);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                startActivity(intent);
            }
        });

        TextView tiempoPausa = view.findViewById(R.id.textPausa);

        tiempoPausa.setText(R.string.preparate);

        //Preferencias compartidas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        //Duracion de la pausa
        String timerPause = Dia21.timePause;
        // Throws NumberFormatException if Dia21.timePause is not an integer string, and then no
        // view is returned.
        duration = Integer.parseInt(timerPause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a round so the bar empties from the other side as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        //Inicializa el text to Speech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //Duracion total de la pausa en milisegundos
        long aux = duration * 1000;

        //Boton de Pausa
        ImageView IMpause = view.findViewById(R.id.pausa);
        IMpause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                isPaused = true;
                // voz defaults to true, so speech stays on unless the preference was saved as
                // false.
                if (sharedPref.getBoolean("voz", true)) {
                    String string = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(string);
                }
            }
        });

        //Boton para cambio de ejercicio
        ImageView IMejercicioA = view.findViewById(R.id.left);
        IMejercicioA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so the running timer stops on its next tick before the
                // fragment is replaced.
                isPaused = true;
                isCanceled =true;

                if (sharedPref.getBoolean("voz", true)) {
                    String string = ejercicio0Name;
                    ttsManager.initQueue(string);
                }
                // Vuelve al ejercicio anterior
                loadFragment(new M5());
            }
        });
        //Boton para cambio de ejercicio
        ImageView IMejercicioB = view.findViewById(R.id.right);
        IMejercicioB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips what is left of the pause and goes straight to the exercise.
                isPaused = true;
                isCanceled =true;
                if (sharedPref.getBoolean("voz", true)) {
                    String string = ejercicioName;
                    ttsManager.initQueue(string);
                }
                // Pasa al ejercicio actual sin esperar la pausa
                loadFragment(new M6());
            }
        });
        // Boton continuar, para que se prolongue el Tiempo Restante
        ImageView IMcontinuar = view.findViewById(R.id.continuar);
        IMcontinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Continuar el CountDownTimer con el tiempo restante
                if (sharedPref.getBoolean("voz", true)) {
                    String string = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(string);

                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled =false;
                // Starts a new timer from the stored remaining time; for example, pausing at
                // 12,400 ms left resumes with 12 shown and counts on to M6.
                new CountDownTimer(timeRemaining, 100) {
                    //Se actualiza el Tiempo cada 100 milisegundos
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {

                            // Integer division truncates, so 12,900 ms shows as 12 and the final
                            // second shows 0.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Remaining time as a share of the full pause, times 100: with
                            // duration 30 and 15,000 ms left, 15000 / 300 = 50.
                            int progreso = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progreso);

                            // Actualizar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // Unlike the first timer, this one does not whistle or speak before moving on
                    // to M6.
                    public void onFinish() {
                        // Neues fragment
                        loadFragment(new M6());
                    }

                }.start();
            }
        });




        // First countdown over the full pause of aux milliseconds, started as soon as the view is
        // built.
        new CountDownTimer(aux, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {

                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Same scale as the continue timer: with duration 20 and 5,000 ms left, 5000 /
                    // 200 = 25.
                    int progreso = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progreso);

                    // Actualizar el tiempo restante
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {

                // pito defaults to true, so the whistle plays unless it was turned off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }


                if (sharedPref.getBoolean("voz", true)) {
                    String string = ejercicioName;
                    ttsManager.initQueue(string);
                }
                progressBar.setProgress(0); // Para vaciar el progressBar
                loadFragment(new M6());

            }

        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Inicia el GIF al volver al fragmento
        gifImageView.startAnimation();


    }

    @Override
    public void onStop() {
        super.onStop();
        // Detiene el GIF cuando el usuario sale del fragmento
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detiene el GIF cuando el usuario sale del fragmento
        gifImageView.stopAnimation();
        // Leaving the fragment stops the countdown on its next tick; it resumes only through
        // continue.
        isPaused = true;
    }



    public void loadFragment(Fragment fragment) {
        // Replaces whatever is in content_main with the given fragment; since nothing is added to
        // the back stack, Back does not return to this pause.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
