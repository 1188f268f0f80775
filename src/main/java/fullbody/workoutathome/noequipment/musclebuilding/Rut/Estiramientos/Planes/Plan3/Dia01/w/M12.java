package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia01.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia01.Dia01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia01.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia01.p.P13;

/**
 * Screen for exercise 12 of this day: shows its GIF and a countdown of Dia01.timeSerie seconds,
 * then replaces itself with P13. The left arrow goes to P12 and the right arrow to P13.
 */
public class M12 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    String ejercicio ;
    String desc ;
    String gif ;
    String video ;
    String ejercicioNext ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // All content is read from static fields of Dia01 on each view creation, so those fields
        // must be set before this fragment is shown.
        ejercicio = Dia01.ejercicio12;
        desc = Dia01.desc12;
        gif = Dia01.gif12;
        video = Dia01.video12;
        // ejercicioNext is spoken when leaving for P13, so it must name the exercise that follows
        // this one.
        ejercicioNext = Dia01.ejercicio13;
        //title
        TextView textViewTitle = rootView.findViewById(R.id.titulo);
        textViewTitle.setText(ejercicio);
        //gif
        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Cargar el GIF usando Glide
        Glide.with(this)
                .load(gif)
                .into(gifImageView);
        //img detail
        final String descripcion = desc;
        // Final copies let the click listener capture the values as they were when the view was
        // created.
        final String titulo = ejercicio;
        final String gifUrl = gif;
        final String videoUrl = video;
        ImageView imageViewInitial = rootView.findViewById(R.id.ejer12);
        // Changing height on the returned params only takes effect at the next layout pass, and no
        // requestLayout is called here.
        imageViewInitial.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imageViewInitial.getLayoutParams();
        params.height = 100;
        LinearLayout descImg = rootView.findViewById(R.id.info);
        descImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The timer is only flagged as paused, not stopped, so pressing continue after
                // returning from the detail screen resumes from timeRemaining.
                gifImageView.stopAnimation();
                // Establecer el flag isPaused en true para pausar el contador cuando se navega hacia la nueva actividad
                isPaused = true;

                // Crear un nuevo Intent para la nueva actividad
                Intent intent = new Intent(getContext(), DetailActCls.class);

                // Pasar cualquier dato adicional a la nueva actividad utilizando extras
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);

                // Iniciar la nueva actividad
                startActivity(intent);
            }
        });
        // Inicializar la variable sharedPref
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Obtener la duración del ejercicio desde Dia01
        duration = Integer.parseInt(Dia01.timeSerie);
        // Continue always starts a fresh timer from timeRemaining. Earlier timers cancel
        // themselves on their next tick because isPaused was true. Pressing continue twice while
        // running starts two live timers that both reach onFinish.
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                // Establecer el flag isPaused en false para reanudar el contador
                isPaused = false;
                // isCanceled has to be cleared too, or the new timer would cancel itself on its
                // first tick after an arrow press.
                isCanceled = false;

                // Crear una nueva instancia de CountDownTimer con el tiempo restante
                long currentTimeRemaining = timeRemaining;
                // If no tick has happened yet, timeRemaining is still 0, so the timer finishes at
                // once and jumps to the next screen.
                new CountDownTimer(currentTimeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Verificar si el contador ha sido pausado o cancelado
                        if (!isPaused && !isCanceled) {
                            // Actualizar el tiempo restante en pantalla
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualizar el progreso del ProgressBar
                            int progress = (int) (millisUntilFinished / (duration*10));
                            // Progress is the remaining fraction scaled to 0..100. For example,
                            // with duration 30, 15000 ms left gives 15000 / 300 = 50.
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante para poder reanudar más tarde si es necesario
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelar el timer
                            cancel();
                        }
                    }
                    public void onFinish() {
                        // Finalizar el ejercicio
                        onCountdownFinish();
                    }
                }.start();
                // "voz" defaults to true, so voice prompts are on unless the preference is
                // explicitly turned off.
                if (sharedPref.getBoolean("voz", true)) {
                    String initialMessage = getResources().getString(R.string.sn_weiter);
                    // Voice prompts go through ttsManager. It is created at the end of
                    // onCreateView, before any click can occur.
                    ttsManager.initQueue(initialMessage);
                }
            }
        });
        ImageView pause = rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Establecer el flag isPaused en true para indicar que el contador debe pausarse
                if (sharedPref.getBoolean("voz", true)) {
                    String initialMessage = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(initialMessage);
                }
                // Setting the flag only stops updates. The running timer cancels itself on its
                // next tick, at most 100 ms later.
                isPaused = true;
            }
        });

        // Leaving through an arrow sets isCanceled as well as isPaused, so a timer already queued
        // cannot call onCountdownFinish after this fragment is gone.
        ImageView izquierda = rootView.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar el timer
                isPaused = true;
                // Cancelar el timer actual
                isCanceled = true;
                // Mostrar texto a través de TTS
                if (sharedPref.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.pausa);
                    String ejercicioName = ejercicio;
                    // The prompt concatenates the pause text with the exercise name and adds no
                    // separator.
                    String s = pauseText + ejercicioName;
                    ttsManager.initQueue(s);
                }

                // Navegar a otro fragmento
                loadFragment(new P12());
            }
        });

        // Skipping forward announces and opens the same pause screen that the timer's natural end
        // leads to.
        ImageView derecha = rootView.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar el timer
                isPaused = true;
                // Cancelar el timer actual
                isCanceled = true;
                // Mostrar texto a través de TTS
                if (sharedPref.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.pausa);
                    String ejercicioName = ejercicioNext;
                    String s = pauseText + ejercicioName;
                    ttsManager.initQueue(s);
                }

                // Navegar a otro fragmento
                loadFragment(new P13());
            }
        });
        // Configurar el ProgressBar y el TextView...
        progressBar = rootView.findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees so that a shrinking value drains in the opposite
        // direction.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager= new TTSManager();
        // This must run before either timer can tick or be finished, because the timer callbacks
        // and click handlers use ttsManager.
        ttsManager.init(getContext());



        // Iniciar el contador con la duración de la serie
        long durationInMillis = duration * 1000;
        // duration is an int, so duration * 1000 is computed in int before widening to long. A
        // timeSerie such as "30" gives 30000 ms. If timeSerie is not numeric, the parseInt above
        // throws.
        new CountDownTimer(durationInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                // Verificar si el contador ha sido pausado o cancelado
                if (!isPaused && !isCanceled) {
                    // Actualizar el tiempo restante en pantalla
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualizar el progreso del ProgressBar
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante para poder reanudar más tarde si es necesario
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelar el timer
                    cancel();
                }
            }

            // This path runs only if the timer reached zero without ever seeing a pause or cancel
            // flag on a tick.
            public void onFinish() {
                // Finalizar el ejercicio
                onCountdownFinish();
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();


        // onStart restarts the GIF but leaves isPaused untouched, so the countdown stays paused
        // until continue is pressed.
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

        // Pausing the fragment freezes the countdown through the same flag the pause button uses.
        gifImageView.stopAnimation();

        // Establecer el flag isPaused en true para pausar el temporizador
        isPaused = true;
    }

    /**
     * Shared end-of-exercise step: clears the bar, plays the whistle if "pito" is enabled (default
     * true), announces the next exercise, and moves on to P13.
     */
    private void onCountdownFinish(){
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            // Llama al método playWhistle de la clase SoundPool para reproducir el sonido del whistle
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pauseText = getResources().getString(R.string.pausa);
            String ejercicioName = ejercicioNext;
            String s = pauseText + ejercicioName;
            ttsManager.initQueue(s);
        }
        // Navegar a la pausa siguiente
        loadFragment(new P13());
    }

    /**
     * Replaces whatever is in content_main without adding to the back stack, so back does not
     * return here. getActivity() must be non-null, meaning the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
