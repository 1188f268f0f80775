package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia03.Dia03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia03.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia03.w.M11;

//Parte para que entre en modo suspensión
public class P11 extends Fragment {

    /**
     * Same layout and timer flow as the pause before exercise 10, moved along by one: back goes to
     * M10 and forward to M11.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated on every active tick and used by the play button as the start for a new timer; it is
     * 0 before the first tick.
     */
    private long timeRemaining = 0;


    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // Recuperar nombre de ejercicio desde la clase Dia03
        ejercicio0Name = Dia03.ejercicio10;

        ejercicioName = Dia03.ejercicio11;
        ejercicioDesc = Dia03.desc11;
        ejercicioGif = Dia03.gif11;
        ejercicioVideo = Dia03.video11;


        TextView title = (TextView) view.findViewById(R.id.titulo);
        title.setText(ejercicioName);


        // tag GIF y aplicar nombre de ejercicio
        gifImageView = view.findViewById(R.id.gifImageView);
        // Carga el GIF usando Glide
        Glide.with(this).load(ejercicioGif).into(gifImageView);


        final ImageView menu = view.findViewById(R.id.ejer11);
        menu.setImageResource(R.drawable.ic_ejercicios);
        menu.setColorFilter(ContextCompat.getColor(this.getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Value in raw pixels, applied through the params object the view already uses.
        menu.getLayoutParams().height = 100;

        // Pasar nombre de ejercicio al cuadro de información
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        // Abrir Info con click en toda la linea
        LinearLayout llInfo = view.findViewById(R.id.info);
        llInfo.setOnClickListener(new View.OnClickListener() {

            // Pauses without cancelling, so play can later resume from timeRemaining.
            public void onClick(View v1) {
                // Detener la secuencia de imágenes GIF
                gifImageView.stopAnimation();
                isPaused = true;
                // Abrir actividad
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Pasar datos del ejercicio
                intent.putExtra("titulo", titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                // Enviar a la nueva actividad con estas caracteristicas
                startActivity(intent);
            }
        });



        //poner textview en preparación en el idioma seleccionado
        TextView preparation =  view.findViewById(R.id.textPausa);
        preparation.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        // Duracion de la pausa
        duration = Integer.parseInt(Dia03.timePause);
        progressBar =  view.findViewById(R.id.progressBar);
        // A half turn makes the bar shrink the other way as time runs down.
        progressBar.setRotation(180);
        textView =  view.findViewById(R.id.timer);

        // Crear y inicializar una instancia de TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Cuenta regresiva en milisegundos
        long timeLeftInMilliseconds = duration* 1000;

        // Detectar clic del botón de pausa
        ImageView pauseButton = view.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener la secuencia de imágenes GIF
                gifImageView.stopAnimation();
                isPaused = true;
                //reproducir pause
                if (sharedPref.getBoolean("voz", true)) {
                    String details = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(details);
                }
            }
        });

        // Detectar clic del botón "Izquierda", para volver al ejercicio anterior
        ImageView leftButton = view.findViewById(R.id.left);
        // Sets both flags so this screen's timer cannot replace the fragment a second time after
        // this navigation.
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener el temporizador
                isPaused = true;
                isCanceled = true;
                // Anunciar el nombre del ejercicio
                if (sharedPref.getBoolean("voz", true)) {
                    String details = ejercicio0Name;
                    ttsManager.initQueue(details);
                }
                loadFragment(new M10());
            }
        });

        // Detectar clic del botón "Derecha", para ir al siguiente ejercicio
        ImageView rightButton = view.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener el temporizador
                isPaused = true;
                isCanceled = true;
                // Anunciar el nombre del ejercicio
                if (sharedPref.getBoolean("voz", true)) {
                    String details = ejercicioName;
                    ttsManager.initQueue(details);
                }
                loadFragment(new M11());
            }
        });

        // Continuar con el ejercicio
        ImageView playButton = view.findViewById(R.id.continuar);
        // Starts a new timer every time it is pressed; one that is already running is not stopped.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reproducir ok continuar o similar
                if (sharedPref.getBoolean("voz", true)) {
                    String details = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(details);
                }
                // Continuar la secuencia de imágenes GIF
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Reanudar el temporizador con el tiempo restante almacenado
                new CountDownTimer(timeRemaining, 100) {

                    // Checks the shared flags like the first timer, so pause, skip or onPause
                    // cancel it within one 100 ms tick.
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            String timeLeftText = String.valueOf(millisUntilFinished / 1000);
                            textView.setText(timeLeftText);
                            // Scales remaining milliseconds to 0 to 100: with duration 40, 20000 /
                            // 400 = 50. duration 0 would throw ArithmeticException.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Actualizar el tiempo restante en el temporizador
                            timeRemaining = millisUntilFinished;
                        } else {
                            this.cancel();
                        }
                    }

                    // Goes straight to M11 without the whistle, the voice or resetting the
                    // progress bar, unlike the first timer's finish.
                    public void onFinish() {
                        loadFragment(new M11());
                    }
                }.start();
            }
        });


        // Crear y comenzar la cuenta regresiva
        new CountDownTimer(timeLeftInMilliseconds, 100) {

            // Pausing works only through the flags, since the timer is not kept in a field; it
            // cancels itself on the next tick.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    String timeLeftText = String.valueOf(millisUntilFinished / 1000);
                    textView.setText(timeLeftText);
                    // Percentage left, 0 to 100: with duration 10, 5000 ms gives 5000 / 100 = 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Actualizar el tiempo restante en el temporizador
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();
                }
            }

            // Reached only when no tick saw a flag set; a cancelled timer never gets here.
            public void onFinish() {
                // Reemplazar con el fragmento del siguiente ejercicio
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String details = ejercicioName;
                    ttsManager.initQueue(details);
                }
                progressBar.setProgress(0);
                loadFragment(new M11());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación GIF cuando se apaga la aplicación
        gifImageView.stopAnimation();
    }

    /**
     * Leaving the screen pauses the countdown; only the play button starts it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación GIF cuando se apaga la aplicación
        gifImageView.stopAnimation();
        // Establecer la variable de estado para indicar que se ha pausado la secuencia de imágenes
        isPaused = true;
    }

    // load fragment
    public void loadFragment(Fragment fragment) {
        // create FragmentTransaction
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        // replacing fragment
        ft.replace(R.id.content_main, fragment);
        // commit changes
        ft.commit();
    }


}
