package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia01.Dia01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia01.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia01.w.M15;

/**
 * Rest screen shown between exercises 14 and 15 of Dia01. It counts down Dia01.timePause seconds
 * and then opens M15. The back and forward arrows and the finish all replace this fragment inside
 * R.id.content_main.
 */
public class P15 extends Fragment {


    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private int duration;

    private SharedPreferences sharedPref;

    String ejercicioName, ejercicio0Name, ejercicioGif, ejercicioVideo, ejercicioDesc;

    private TTSManager ttsManager = null;


    private boolean isPaused = false;
    private boolean isCanceled = false;



    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // Datos del ejercicio tomados de Dia01
        ejercicio0Name = Dia01.ejercicio14;
        ejercicioName = Dia01.ejercicio15;
        ejercicioDesc = Dia01.desc15;
        ejercicioGif = Dia01.gif15;
        ejercicioVideo = Dia01.video15;

        TextView textViewTitle = rootView.findViewById(R.id.titulo);
        textViewTitle.setText(ejercicioName);

        //cargar gif
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        //seleccionar imagen estiramiento
        ImageView image = rootView.findViewById(R.id.ejer15);
        image.setImageResource(R.drawable.ic_ejercicios); //Imagen
        // Cambiar el color de la imagen
        int colorResId = R.color.color_rojo_dark;
        int color = ContextCompat.getColor(getContext(), colorResId);
        image.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        //ajustar altura del ImageView
        ViewGroup.LayoutParams params1 = image.getLayoutParams();
        // The height is changed on the existing LayoutParams object; no new params are set on the
        // view.
        params1.height = 100; // Establecer el alto deseado


        //Acceso a DetailActivity
        LinearLayout linearlayout = rootView.findViewById(R.id.info);

        // Datos que se pasan a la actividad de detalle
        final String title = ejercicioName;
        final String description = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        // Abrir el detalle del ejercicio al pulsar
        linearlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing here keeps the countdown from moving on to M15 while the detail screen
                // is open.
                gifImageView.stopAnimation();
                isPaused = true;

                //abrir activity
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Pasar la información del ejercicio a la segunda actividad
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);


            }
        });



        //Mostrar Texto pausa
        TextView textViewPausa = (TextView) rootView.findViewById(R.id.textPausa);
        textViewPausa.setText(R.string.preparate);

        //TIEMPO DESCANSO
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws if timePause is not an integer string. The value is read in seconds.
        duration = Integer.parseInt(Dia01.timePause); //Segundos de descanso

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // The bar is turned 180 degrees so that it drains from the opposite end as the progress
        // falls.
        progressBar.setRotation(180); //Inicio de reversa
        textView = rootView.findViewById(R.id.timer);



        //Reproducir nombre del ejercicio
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //Tiempo de Descanso
        final long countdownDuration = duration * 1000; // Duración en milisegundos

        //**BOTON PAUSA QUE DETENDRA PROCESO**
        ImageView pause = rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                // Cambiar el estado de pausa
                isPaused = true;

                //Voz Pausar
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioName = getResources().getString(R.string.sn_pause); //id de audio en archivo values
                    ttsManager.initQueue(ejercicioName);
                }

            }


        });

        // The variable named right is bound to R.id.left. It goes back to the previous exercise,
        // M14, and announces that exercise's name.
        ImageView right = rootView.findViewById(R.id.left);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cambiar el estado de pausa
                isPaused = true;
                // isCanceled stops the running timer on its next tick, so it cannot call
                // loadFragment a second time after this navigation.
                isCanceled = true;

                //Voz con el nombre del ejercicio anterior
                if (sharedPref.getBoolean("voz", true)) {
                    String nahme = ejercicio0Name;
                    ttsManager.initQueue(nahme);
                }

               //volver al ejercicio anterior
                loadFragment(new M14());
            }


        });

        // The variable named left is bound to R.id.right. It skips the rest and goes to M15.
        ImageView left = rootView.findViewById(R.id.right);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cambiar el estado de pausa
                isPaused = true;
                isCanceled = true;

                //Voz con el nombre del ejercicio
                if (sharedPref.getBoolean("voz", true)) {
                    String nahme = ejercicioName;
                    ttsManager.initQueue(nahme);
                }

                //iniciar siguiente frame
                loadFragment(new M15());
            }


        });

        // Aquí defines la lógica para reanudar el temporizador
        ImageView continuar = rootView.findViewById(R.id.continuar);
        // isPaused and isCanceled are cleared before the new timer starts, otherwise its first
        // tick would cancel it.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Voz Seguir
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioName = getResources().getString(R.string.sn_weiter); //id de audio en archivo values
                    ttsManager.initQueue(ejercicioName);
                }

                gifImageView.startAnimation();

                // Cambiar el estado de pausa
                isPaused = false;
                isCanceled = false;


                // Resume starts a fresh timer from the last remaining time saved by a tick. If no
                // tick ran before the pause, timeRemaining is still 0 and the timer finishes at
                // once.
                long pauseTime = timeRemaining;

                new CountDownTimer(pauseTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Ticks are where a pause takes effect. Setting the flags alone does not
                        // stop a timer; it cancels itself on its next tick, within about 100 ms.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The progress value runs from 100 down to 0 over the rest. For
                            // example, with duration 30, 15000 ms left / 300 gives 50. A duration
                            // of 0 would divide by zero here.
                            int progress = ((int) (millisUntilFinished / (duration * 10)));
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // Reaching the end after a resume skips the whistle and the spoken name,
                    // unlike the first timer's finish.
                    public void onFinish() {
                        //iniciar siguiente frame
                        loadFragment(new M15());

                    }


                }.start();
            }


        });



        // This first timer starts as soon as the view is created, without waiting for a tap. Both
        // this timer and a resumed one keep timeRemaining up to date.
        new CountDownTimer(countdownDuration, 100) {

            public void onTick(long millisUntilFinished) {

                // Verificar si el estado de pausa está activado
                if (isPaused || isCanceled) {
                    cancel(); // Cancelar el temporizador
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = ((int) (millisUntilFinished / (duration * 10)));
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;
                }

            }

            public void onFinish() {

                //SONIDO FINALIZAR TIMER
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());

                }

                //Voz para Siguiente
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioName = P15.this.ejercicioName;
                    ttsManager.initQueue(ejercicioName);
                }

                // Establece el progreso a cero
                progressBar.setProgress(0);

                //iniciar siguiente frame
                loadFragment(new M15());

            }
        }.start();





        return rootView;
    }


    @Override
    public void onStart() {
        super.onStart();
        // El Fragmento es visible, iniciar la animación del GIF
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // El Fragmento ya no es visible, detener la animación del GIF
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // The timers check only these flags, so leaving the screen stops the countdown on its next
        // tick. Returning does not restart it; the user has to press continuar.
        isPaused = true; //Pausa todos los timer
    }



    /**
     * getActivity() is dereferenced directly here, so this must run only while the fragment is
     * attached to its activity.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content container with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes

    }



}
