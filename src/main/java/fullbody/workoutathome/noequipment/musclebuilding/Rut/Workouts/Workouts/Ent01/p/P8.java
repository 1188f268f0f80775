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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent01.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent01.w.M8;

/**
 * Rest screen shown before exercise 8. It counts down the pause from Ent01Activity.timePause, then
 * moves on to M8. The back arrow returns to M7.
 */
public class P8 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * A running countdown stops only through these flags. Each onTick checks them and cancels its
     * own timer, so setting either one halts it within one 100 ms tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * This changes only on ticks that run while not paused. Continue resumes from it, and it is
     * still 0 if no tick ran before the pause.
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
        // describe the exercise after this rest.
        ejercicio0Name = Ent01Activity.ejercicio07;
        ejercicioName = Ent01Activity.ejercicio08;
        ejercicioDesc = Ent01Activity.desc08;
        ejercicioGif = Ent01Activity.gif08;
        ejercicioVideo = Ent01Activity.video08;

        //TITULO
        TextView archivoTextView = view.findViewById(R.id.titulo);
        archivoTextView.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);

        //GLIDE
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //ICONO EJRCICIO
        ImageView Iejer8 = view.findViewById(R.id.ejer8); //Icono
        Iejer8.setImageResource(R.drawable.ic_ejercicios);
        int red = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        Iejer8.setColorFilter(red, PorterDuff.Mode.SRC_IN);

        // Obtener el ImageView y establecer altura en píxeles
        ViewGroup.LayoutParams params = Iejer8.getLayoutParams();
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
                // Setting isPaused stops the countdown while the detail screen is open. It does
                // not restart on return until continue is tapped.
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
        // A whole number of seconds parsed from a string. Non-numeric text throws here.
        duration = Integer.parseInt(Ent01Activity.timePause);


        progressBar = view.findViewById(R.id.progressBar);
        // Turned around so that the falling progress values empty the bar from the other side.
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
                // The running timer is cancelled on its next tick through these flags. Without
                // them it would reach onFinish and replace the fragment again after this
                // navigation.
                isCanceled = true;// Bandera para indicar si el temporizador debe cancelarse

                // Si la voz está activada, reproducir una voz cuando se cambie al ejercicio anterior
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicio0Name;
                    ttsManager.initQueue(textToSpeak);
                }

                // Cambiar al fragmento anterior
                loadFragment(new M7());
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
                loadFragment(new M8());
            }
        });



        // Resume creates a new timer from timeRemaining, because the old one has already cancelled
        // itself.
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

                // The flags must be cleared before start. Otherwise the new timer's first tick
                // would cancel it immediately.
                isPaused = false;
                isCanceled = false;

                // Establecer el tiempo restante como el tiempo de duración del CountDownTimer pausado
                long tiempo = timeRemaining;


                // Crear una nueva instancia de CountDownTimer utilizando el tiempo restante
                CountDownTimer countDownTimer = new CountDownTimer(tiempo, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Any still-scheduled timer stops on its next tick once paused or
                        // navigated away.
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
                        // Finishing after a resume only changes fragment. There is no whistle, no
                        // voice and no progress reset here.
                        loadFragment(new M8());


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
                // This timer covers the full pause and never restarts once cancelled. Continue
                // always builds a replacement.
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


            // This is reached only if the timer was never cancelled. The whistle plays first, then
            // the next exercise name is spoken.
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
                loadFragment(new M8());
            }
        };

        // Iniciar la cuenta regresiva
        countDownTimer.start();

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // The animation follows visibility and restarts on onStart even while the countdown is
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
        // isPaused makes the countdown cancel while the screen is hidden, so no background finish
        // changes the fragment. A continue tap is needed afterwards.
        isPaused = true;
    }




    /**
     * This replaces the content of content_main and discards this fragment. It requires the
     * fragment to still be attached, because getActivity() is used directly.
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
