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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent04.Ent04Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent04.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent04.w.M15;

/**
 * Pause screen shown before exercise 15, with a countdown, controls to go back to exercise 14 or
 * forward to 15, and a link to the exercise details.
 */
public class P15 extends Fragment {
    private ProgressBar progressBar;

    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // ejercicio0Name is the previous exercise; it is only spoken when the back button is used.
        ejercicio0Name  = Ent04Act.ejercicio14;
        ejercicioName  = Ent04Act.ejercicio15;
        ejercicioDesc  = Ent04Act.desc15;
        ejercicioGif   = Ent04Act.gif15;
        ejercicioVideo = Ent04Act.video15;
        // Inicializar el TextView con el nombre del ejercicio
        TextView descripcionEjercicioTextView = view.findViewById(R.id.titulo);
        descripcionEjercicioTextView.setText(ejercicioName);
        // Obtener una referencia al GifImageView en el layout
        gifImageView = view.findViewById(R.id.gifImageView);
        // Cargar el GIF del ejercicio
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);
        // Marcar el icono del ejercicio actual
        ImageView infoIcon = view.findViewById(R.id.ejer15);
        infoIcon.setImageResource(R.drawable.ic_ejercicios);
        // Cambia el color del icono
        infoIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Cambia el tamaño del icono
        ViewGroup.LayoutParams params = infoIcon.getLayoutParams();
        // Enlarges the icon of the current exercise so it stands out from the other markers in the
        // row.
        params.height = 100; // Alto en píxeles
        // Asignar valores a las variables y capturar en el método onClick
        String title = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout infoContainer = view.findViewById(R.id.info);
        // Establece un OnClickListener en el contenedor de información
        infoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener la animación antes de navegar
                gifImageView.stopAnimation();
                // Setting isPaused makes the running countdown cancel itself on its next tick, so
                // the rest time is frozen while the detail screen is open.
                isPaused = true;
                // Crear un Intent para iniciar la actividad de destino
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Agregar datos al Intent
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                // Iniciar la actividad
                startActivity(intent);
            }
        });
        // textView first points at the heading to show the "get ready" text, then is reassigned to
        // the timer label; every tick writes to the timer label only.
        textView = view.findViewById(R.id.textPausa);
        textView.setText(R.string.preparate);

        // Obtener las preferencias compartidas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtener la duración de la pausa
        duration = Integer.parseInt(Ent04Act.timePause);



        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar makes it drain in the opposite direction as the progress value falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Inicializar el objeto TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());



            // Convertir la duración a milisegundos
            long durationMillis = duration * 1000;

        //Boton pausa
        ImageView ObtenerBoton = view.findViewById(R.id.pausa);
        ObtenerBoton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Detener la animación
                gifImageView.stopAnimation();
                // The countdown is not stopped here directly; it cancels itself on its next 100 ms
                // tick when it sees isPaused.
                isPaused = true;
                // Verificar si la voz está activada en las preferencias compartidas
                boolean vozActivada = sharedPref.getBoolean("voz", true);
                // Si la voz está activada, anunciar la pausa
                if (vozActivada) {
                    String mensaje = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mensaje);
                }

            }
        });

        //Boton anterior
        ImageView btnStop = view.findViewById(R.id.left);
        btnStop.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // isCanceled stops the running countdown on its next tick, so it cannot replace
                // the fragment again after navigation.
                isCanceled = true;
                // Verificar si la voz está activada en las preferencias compartidas
                boolean vozActivada = sharedPref.getBoolean("voz", true);
                // Si la voz está activada, anunciar el ejercicio anterior
                if (vozActivada) {
                    String audioDescripcion = ejercicio0Name;
                    ttsManager.initQueue(audioDescripcion);
                }

                // Goes back to exercise 14 without waiting for the rest time to end.
                loadFragment(new M14());
            }
        });

        //Boton siguiente
        ImageView btnContinue = view.findViewById(R.id.right);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Verificar si la voz está activada en las preferencias compartidas
                boolean vozActivada = sharedPref.getBoolean("voz", true);
                // Si la voz está activada, anunciar el ejercicio
                if (vozActivada) {
                    String audioDescripcion = ejercicioName;
                    ttsManager.initQueue(audioDescripcion);
                }

                loadFragment(new M15());
            }
        });

        // Botón de reanudar
        ImageView btnPlayPause = view.findViewById(R.id.continuar);
        btnPlayPause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Verificar si la voz está activada en las preferencias compartidas
                boolean vozActivada = sharedPref.getBoolean("voz", true);
                // Si la voz está activada, anunciar la reanudación
                if (vozActivada) {
                    String mensaje = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(mensaje);
                }

                gifImageView.startAnimation();
                // Both flags are cleared before the new timer starts; if they stayed set, its
                // first tick would cancel it.
                isPaused = false;
                isCanceled = false;

                // Reanudar la cuenta regresiva con el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Any pause or cancel stops this timer, so a later resume always creates a
                        // fresh one from timeRemaining.
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same scaling as the first timer: with a 30 s pause, 12,300 / 300 =
                            // 41.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Actualizar el tiempo restante cada vez que se activa el intervalo
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Si está pausado o cancelado, detener el temporizador
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This path only loads the next exercise; it does not play the whistle or
                        // announce the exercise.
                        loadFragment(new M15());
                    }
                }.start();
            }
        });

        // Ticks every 100 ms so the display and timeRemaining stay within 0.1 s of the real
        // remaining time.
        new CountDownTimer(durationMillis, 100) { // 100 milisegundos como intervalo de tiempo
            @Override
            public void onTick(long millisUntilFinished) {
                // Verificar si el contador está pausado
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 2,900 ms left shows as 2.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Obtener el progreso actual y actualizar el indicador de progreso
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante cada vez que se activa el intervalo
                    timeRemaining = millisUntilFinished;
                } else {
                    // Si está pausado o cancelado, detener el temporizador
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                // Verificar si el pitido está activado en las preferencias compartidas
                boolean pitoActivado = sharedPref.getBoolean("pito", true);
                // Si el pitido está activado, reproducir el sonido del pitido
                if (pitoActivado) {
                    SoundPool.playWhistle(getContext());
                }
                // Verificar si la voz está activada en las preferencias compartidas
                boolean vozActivada = sharedPref.getBoolean("voz", true);
                // Si la voz está activada, anunciar el ejercicio
                if (vozActivada) {
                    String audioDescripcion = ejercicioName;
                    ttsManager.initQueue(audioDescripcion);
                }
                // Establecer el progreso en cero al finalizar la cuenta regresiva
                progressBar.setProgress(0);

                // Whistle and voice are queued before the fragment is replaced, so they play as
                // exercise 15 starts.
                loadFragment(new M15());
            }
        }.start();
        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Reiniciar la animación cuando el fragmento está visible
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación cuando el fragmento está detenido
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Detener la animación al pausar
        // The countdown is not resumed automatically when the fragment returns; only the resume
        // button restarts it.
        isPaused = true; // Marcar el contador como pausado
    }


    /**
     * Replaces whatever is in content_main with the given fragment; getActivity() must be
     * non-null, so this is only valid while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();

        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
