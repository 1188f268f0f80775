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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia23.Dia23;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia23.exercise.ExerciseFragment7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia23.exercise.M8;

/**
 * Rest screen shown before exercise 08 of Dia23. It counts down the pause, then replaces itself
 * with M8; the arrows jump back to ExerciseFragment7 or ahead to M8.
 */
public class P8 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in whole seconds, read from Dia23.timePause. The progress formula divides by
     * this value times 10.
     */
    private int duration;

    private TTSManager ttsManager = null;

    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick, so "continuar" can restart the countdown from that
     * point.
     */
    private long timeRemaining = 0;

    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View vista = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is the previous exercise's name. It is spoken only when the left arrow
        // goes back to ExerciseFragment7.
        ejercicio0Name = Dia23.ejercicio07;
        ejercicioName = Dia23.ejercicio08;
        ejercicioDesc = Dia23.desc08;
        ejercicioGif = Dia23.gif08;
        ejercicioVideo = Dia23.video08;

        // Buscar los elementos de la interfaz de usuario por su id
        TextView text = vista.findViewById(R.id.titulo);
        text.setText(ejercicioName);

        // Buscar los elementos de la interfaz de usuario por su id
        gifImageView = vista.findViewById(R.id.gifImageView);

        // Cargar el GIF en el GifImageView usando Glide
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);


        // Cambiar el icono del ImageView usando el método setImageResource
        ImageView ejercicio = vista.findViewById(R.id.ejer8);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);

        // Cambiar el color del icono usando el método setColorFilter
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // Cambiar el valor del atributo layout_height en píxeles
        ejercicio.getLayoutParams().height = 100;


        // Final locals, so the click listener below can capture them for the detail screen extras.
        String titulo = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout linearLayoutItem = vista.findViewById(R.id.info);
        linearLayoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Flagging a pause makes the running timer cancel itself on its next tick, so the
                // rest does not run out while the detail screen is open.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });
        
        TextView textoPausa = vista.findViewById(R.id.textPausa);
        textoPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String time = Dia23.timePause;
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(time);

        progressBar = vista.findViewById(R.id.progressBar);
        // Rotated so the bar drains in the opposite direction as the value falls toward 0.
        progressBar.setRotation(180);

        textView = vista.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, for example 10 becomes 10000.
        long durationMillis = duration * 1000;

        ImageView pausa = vista.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // The timer object is not kept, so pausing works only through this flag, checked
                // on each tick.
                isPaused = true;

                if(sharedPref.getBoolean("voz", true)){
                    String pauseText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pauseText);
                }

            }
        });

        // Botton left
        ImageView left = vista.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                // Both flags are set before navigating, so any live timer cancels on its next tick
                // instead of reaching onFinish and loading M8 a second time.
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new ExerciseFragment7());

            }
        });

        // Botton right
        ImageView right = vista.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }

                Fragment nextFragment = new M8();
                loadFragment(nextFragment);

            }
        });

        // Continuar na Pausa
        ImageView continuar = vista.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(sharedPref.getBoolean("voz", true)){
                    String pauseText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(pauseText);
                }

                // Flags are cleared before the new timer starts, or its first tick would cancel it
                // at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the last saved tick, not from the full duration. If no tick has run
                // yet, this is 0.
                long milliseconds = timeRemaining;

                // A fresh timer replaces the cancelled one. It keeps the same 100 ms interval and
                // the same display maths.
                new CountDownTimer(milliseconds, 100) {

                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Calcular el valor de duración en segundos y actualizarlo en el TextView
                            int duration = (int) (millisUntilFinished / 1000);
                            textView.setText(String.valueOf(duration));

                            // Calcular el valor de progreso en un rango de 0 a 100 y actualizarlo en el ProgressBar
                            int progress = (int) ((millisUntilFinished / (P8.this.duration*10)));
                            progressBar.setProgress(progress);

                            // Guardar el valor restante en milisegundos en la variable timeRemaining
                            timeRemaining = millisUntilFinished;
                        }

                    }

                    // A resumed pause that runs out goes to M8 without the whistle or speech of
                    // the first timer.
                    public void onFinish() {

                        Fragment nextFragment = new M8();
                        loadFragment(nextFragment);

                    }

                }.start();
            }

        });

        // Temporizador de la pausa, el 100 es el intervalo de medicion
        new CountDownTimer(durationMillis, 100) {

            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled ) {
                    cancel();
                } else{
                    // Calcular el valor de duración en segundos y actualizarlo en el TextView
                    int duration = (int) (millisUntilFinished / 1000);
                    textView.setText(String.valueOf(duration));

                    // Calcular el valor de progreso en un rango de 0 a 100 y actualizarlo en el ProgressBar
                    int progress = (int) ((millisUntilFinished / (P8.this.duration*10)));
                    progressBar.setProgress(progress);

                    // Guardar el valor restante en milisegundos en la variable timeRemaining
                    timeRemaining = millisUntilFinished;
                }
            }

            // Runs only if no tick saw isPaused or isCanceled. Each sound is on unless the "pito"
            // or "voz" preference is false.
            public void onFinish() {

                //Pito Silbato
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }

                //TTS Text-To-Speech
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }

                // Cleared explicitly because the last tick may land before the bar reaches 0.
                progressBar.setProgress(0);
                
                Fragment nextFragment = new M8();
                loadFragment(nextFragment);

            }

        }.start();

        return vista;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Iniciar la animación del GIF al momento de que el fragmento sea visible
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación del GIF cuando el fragmento deja de ser visible
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausar la animación del GIF cuando el fragmento está en pausa
        gifImageView.stopAnimation();
        // Leaving the screen, for example to the detail activity, stops the countdown. Only
        // "continuar" restarts it.
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main with the given fragment. This needs the fragment to
     * still be attached to an activity.
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
