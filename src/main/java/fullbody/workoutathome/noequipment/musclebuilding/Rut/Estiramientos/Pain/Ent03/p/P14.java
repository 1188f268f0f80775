/*
 * Runs a timed pause screen that shows exercise 15 of the PainEnt03 routine by name and GIF, then
 * moves on to its workout fragment M15. A 100 ms countdown started in onCreateView updates the
 * seconds label and progress bar, and records the milliseconds left in timeRemaining. The shared
 * flags isPaused and isCanceled are checked on every tick. The pause, info, arrow buttons and
 * onPause set those flags, and the running timer then cancels itself. The continue button clears
 * both flags and starts a new timer from timeRemaining. The right arrow, or the end of either
 * countdown, loads M15, and the left arrow returns to M14.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent03.PainEnt03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent03.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent03.w.M14;

public class P14 extends Fragment {

    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {


        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        ejercicio0Name = PainEnt03.ejercicio13;
        ejercicioName = PainEnt03.ejercicio14;
        ejercicioDesc = PainEnt03.desc14;
        ejercicioGif = PainEnt03.gif14;
        ejercicioVideo = PainEnt03.video14;

        TextView tituloText = view.findViewById(R.id.titulo);
        tituloText.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);


        ImageView ejercicioImagen = view.findViewById(R.id.ejer14);
        ejercicioImagen.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImagen.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = ejercicioImagen.getLayoutParams();
        layoutParams.height = 100;


        LinearLayout info = view.findViewById(R.id.info);

        String finalTitulo = ejercicioName;
        String finalDesc = ejercicioDesc;
        String finalGif = ejercicioGif;
        String finalVideo = ejercicioVideo;
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", finalTitulo);
                intent.putExtra("desc", finalDesc);
                intent.putExtra("gif", finalGif);
                intent.putExtra("video", finalVideo);

                startActivity(intent);
            }
        });


        TextView nextExercise = view.findViewById(R.id.textPausa);
        nextExercise.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        duration = Integer.parseInt(PainEnt03.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        long minutos = duration * 1000; // duration en milisegundos

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }


            }
        });


        ImageView izquierda = view.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String sn_ejercicio = ejercicio0Name;
                    ttsManager.initQueue(sn_ejercicio);
                }
                // Cargar el ejercicio anterior
                loadFragment(new M13());
            }
        });


        ImageView derecha = view.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String sn_ejercicio = ejercicioName;
                    ttsManager.initQueue(sn_ejercicio);
                }

                // Cargar el siguiente ejercicio
                loadFragment(new M14());
            }
        });


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;


                long remainingTime = timeRemaining;

                new CountDownTimer(remainingTime, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualizar el TextView con el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));


                            // Calcular el progreso en función del tiempo restante y el tiempo total
                            int progress = (int) (millisUntilFinished / (duration * 10));

                            progressBar.setProgress(progress);


                            // Guardar el tiempo restante
                            timeRemaining = millisUntilFinished;


                        } else {
                            // Cancelar el temporizador si la pausa ha sido activada o cancelada por los botones de navegación
                            this.cancel();
                        }
                    }

                    public void onFinish() {


                        loadFragment(new M14());


                    }
                }.start();
            }
        });


        new CountDownTimer(minutos, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualizar el TextView con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));


                    // Calcular el progreso en función del tiempo restante y el tiempo total
                    int progress = (int) (millisUntilFinished / (duration * 10));

                    progressBar.setProgress(progress);


                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;


                } else {
                    // Cancelar el temporizador si la pausa ha sido activada o cancelada por los botones de navegación
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {


                if (sharedPref.getBoolean("pito", true)) {

                    SoundPool.playWhistle(getContext());

                }


                if (sharedPref.getBoolean("voz", true)) {
                    String sn_ejercicio = ejercicioName;
                    ttsManager.initQueue(sn_ejercicio);
                }


                progressBar.setProgress(0);
                // Iniciar el siguiente Fragmento
                loadFragment(new M14());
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
        gifImageView.stopAnimation();

    }


    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }


    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
