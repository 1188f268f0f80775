package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent01.Ent01Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent01.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent01.w.M7;

/**
 * Rest screen shown before exercise 7. It counts down the pause from Ent01Activity.timePause, then
 * moves on to M7. The back arrow returns to M6.
 */
public class P7 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * isPaused and isCanceled are the only way a running countdown stops. Each onTick checks them
     * and cancels its own timer, so setting either one halts the countdown within one 100 ms tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * This is updated only on ticks that run while not paused. It is what the continue button
     * resumes from, and it stays 0 if no tick ran before the pause.
     */
    private long timeRemaining = 0;

    //Ejercicios
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise's name is kept so the back arrow can announce it. The other fields
        // describe the exercise that follows this rest.
        ejercicio0Name = Ent01Activity.ejercicio06;
        ejercicioName = Ent01Activity.ejercicio07;
        ejercicioDesc = Ent01Activity.desc07;
        ejercicioGif = Ent01Activity.gif07;
        ejercicioVideo = Ent01Activity.video07;

        //TITULO
        TextView archivoTextView = view.findViewById(R.id.titulo);
        archivoTextView.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);

        //GLIDE
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //ICONO EJRCICIO
        ImageView Iejer7 = view.findViewById(R.id.ejer7); //Icono
        Iejer7.setImageResource(R.drawable.ic_ejercicios);
        int red = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        Iejer7.setColorFilter(red, PorterDuff.Mode.SRC_IN);

        // Obtener el ImageView y establecer altura en píxeles
        ViewGroup.LayoutParams params = Iejer7.getLayoutParams();
        int alturaEnPixeles = 100; // Reemplazar con la altura deseada en píxeles
        params.height = alturaEnPixeles;

        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        //ABRIR OTRA ACTIVYTY
        LinearLayout linear = view.findViewById(R.id.info); // Obtener la referencia a tu LinearLayout por su ID


        linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Pausing here stops the countdown while the detail screen is open. The user must
                // tap continue to restart it.
                gifImageView.stopAnimation();
                isPaused = true;
// Crear un Intent para abrir la nueva actividad
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Agregar los datos al Intent
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
// Iniciar la nueva actividad
                startActivity(intent);
            }
        });

        //TEXTO
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Obtener las preferencias de usuario
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Seconds, parsed from a string. Non-numeric text throws here before any view is wired up.
        duration = Integer.parseInt(Ent01Activity.timePause);


        progressBar = view.findViewById(R.id.progressBar);
        // Turned around so that the falling progress values empty the bar from the opposite side.
        progressBar.setRotation(180f); // Rotar la barra 180 grados

        textView = view.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Duración de la pausa en milisegundos
        long pausaTime = duration*1000;


        //////// CABECERA ///////////////////////////////////////////////////////////////////////

        //PAUSA
        ImageView imageView = view.findViewById(R.id.pausa); // ID del ImageView en el layout XML

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                isPaused =true;

                // Si la voz está activada, reproducir una voz cuando se pause el entrenamiento
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }

            }
        });



        //FLECHA ATRAS
        ImageView imageview2 = view.findViewById(R.id.left); // ID del ImageView en el layout XML

        // Establecer la acción de clic en la imagen
        imageview2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused =true;
                // Both flags are set so the running timer cancels itself on its next tick. Without
                // them it would still reach onFinish and replace the fragment a second time after
                // the user had already navigated away.
                isCanceled = true;// Bandera para indicar si el temporizador debe cancelarse

                // Si la voz está activada, reproducir una voz cuando se cambie al ejercicio anterior
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicio0Name;
                    ttsManager.initQueue(textToSpeak);
                }

                // Cambiar al fragmento anterior
                loadFragment(new M6());
            }
        });



        //FLECHA ADELANTE
        ImageView imageview3 = view.findViewById(R.id.right); // ID del ImageView en el layout XML

        // Establecer la acción de clic en la imagen
        imageview3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused =true;
                isCanceled = true; // Bandera para indicar si el temporizador debe cancelarse

                // Si la voz está activada, reproducir una voz cuando se cambie al siguiente ejercicio
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicioName;
                    ttsManager.initQueue(textToSpeak);
                }

                // Cambiar al siguiente fragmento
                loadFragment(new M7());
            }
        });



        // Resume works by starting a fresh timer from timeRemaining rather than restarting the
        // cancelled one, which cannot be resumed.
        ImageView imageviewContinuar = view.findViewById(R.id.continuar); // ID del ImageView en el layout XML
        imageviewContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Si la voz está activada, reproducir una voz cuando se reanude el entrenamiento
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }


                gifImageView.startAnimation();

                // The flags must be cleared before the new timer starts. Otherwise its first tick
                // would see them set and cancel it at once.
                isPaused = false;
                isCanceled = false;

                // Establecer el tiempo restante como el tiempo de duración del CountDownTimer pausado
                long tiempo = timeRemaining;


                // Crear una nueva instancia de CountDownTimer utilizando el tiempo restante
                CountDownTimer countDownTimer = new CountDownTimer(tiempo, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Each timer checks the shared flags itself. After a pause, whichever
                        // timer is still scheduled stops on its next tick.
                        if (!isPaused && !isCanceled) {
                            // Actualizar el TextView con el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualizar el ProgressBar con el progreso del temporizador
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Almacenar el tiempo restante en la variable timeRemaining
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelar el temporizador si se ha pausado o cancelado
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // The resumed path only changes fragment. The whistle, the voice and the
                        // progress reset happen only in the first timer's onFinish.
                        loadFragment(new M7());


                    }
                };

                // Iniciar la cuenta regresiva
                countDownTimer.start();

            }
        });


        ///// FINAL HEADERS ////////////////////////////////////////////////////////////////////////


        CountDownTimer countDownTimer = new CountDownTimer(pausaTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // This is the first timer, covering the whole pause. Once a pause cancels it, it
                // never restarts; continue always builds a new one.
                if (!isPaused && !isCanceled) {
                    // Actualizar el TextView con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualizar el ProgressBar con el progreso del temporizador
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Almacenar el tiempo restante en la variable timeRemaining
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelar el temporizador si se ha pausado o cancelado
                    cancel();
                }
            }


            // This runs only if no pause or navigation cancelled the timer first. The whistle
            // plays before the next exercise name is spoken.
            @Override
            public void onFinish() {
                // Si el pito está activado, reproducir el pito cuando se finalice la pausa
                if (sharedPref.getBoolean("pito", true)) {
                    // Llama a la función playWhistle()
                    SoundPool.playWhistle(getContext());
                }

                // Si la voz está activada, reproducir una voz cuando se cambie al siguiente ejercicio
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicioName;
                    ttsManager.initQueue(textToSpeak);
                }

                // Cuando el temporizador haya terminado, establecer el ProgressBar en cero
                progressBar.setProgress(0);

                // Cambiar al siguiente fragmento
                loadFragment(new M7());
            }
        };

        // Iniciar la cuenta regresiva
        countDownTimer.start();

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Animation is tied to visibility. onStart restarts it even if the countdown is still
        // paused.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    // Detener el GIF cuando el fragmento entra en estado de pausa
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen cancels the countdown on its next tick, so it does not finish in the
        // background and change fragment. Returning needs a continue tap.
        isPaused = true;
    }




    /**
     * This replaces whatever sits in content_main, so this fragment is discarded. getActivity()
     * must be non-null, which means the fragment must still be attached when a timer finishes.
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
