package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent10.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent10.Tabata10Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent10.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent10.pause.Tabata10Rest7Fragment;

public class M6 extends Fragment {

    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata, container, false);

        ejercicio = Tabata10Act.ejercicio06;
        desc = Tabata10Act.desc06;
        gif = Tabata10Act.gif06;
        video = Tabata10Act.video06;
        ejercicioNext = Tabata10Act.ejercicio07;

        TextView tTittle = v.findViewById(R.id.titulo);
        tTittle.setText(ejercicio);

        // obtén la referencia al GifImageView en tu vista o actividad
        gifImageView = v.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Enviar información y abrir nueva actividad
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v1 = video;

        ImageView circulo = v.findViewById(R.id.ejer6);
        circulo.setImageResource(R.drawable.ic_tool_8);
        // Establecer el tamaño del círculo
        circulo.getLayoutParams().height = 100;

        LinearLayout botonVideo = v.findViewById(R.id.info);
        botonVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener la animación del GIF
                gifImageView.stopAnimation();
                isPaused = true;

                // Abrir nueva actividad
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v1);
                startActivity(intent);
            }
        });

        // Obtener una referencia a la instancia de las preferencias compartidas del usuario
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Inicialización de duration con el valor apropiado
        duration = Integer.parseInt(Tabata10Act.timeSerie);

        // Botón Weiter
        ImageView fab = v.findViewById(R.id.continuar);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continuar la animación del GIF
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Reanudar el CountDownTimer con el tiempo restante
                long tiempoRestante = timeRemaining;

                new CountDownTimer(tiempoRestante, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                        } else {
                            this.cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Anunciar por voz si está activado
                if (sharedPref.getBoolean("voz", true)) {
                    String TextoVoz = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(TextoVoz);
                }

            }
        });

        // Botón Pause
        ImageView fab1 = v.findViewById(R.id.pausa);
        fab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener la animación del GIF
                gifImageView.stopAnimation();

                // Anunciar por voz si está activado
                if (sharedPref.getBoolean("voz", true)) {
                    String TextoVoz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(TextoVoz);
                }
                isPaused = true;

            }
        });

        ImageView fab2 = v.findViewById(R.id.left);
        fab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                // Anunciar por voz si está activado
                if (sharedPref.getBoolean("voz", true)) {
                    String textoVoz = getResources().getString(R.string.pausa);
                    String Ejer = ejercicio;
                    ttsManager.initQueue(textoVoz + Ejer);
                }
                loadFragment(new P6());
            }
        });


        ImageView fab3 = v.findViewById(R.id.right);
        fab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                // Anunciar por voz si está activado
                if (sharedPref.getBoolean("voz", true)) {
                    String textoVoz = getResources().getString(R.string.pausa);
                    String Ejer = ejercicioNext;
                    ttsManager.initQueue(textoVoz + Ejer);
                }
                loadFragment(new Tabata10Rest7Fragment());
            }
        });

        progressBar = v.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = v.findViewById(R.id.timer);

        // Initialize TTS Manager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        new CountDownTimer(duration * 1000, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                } else {
                    this.cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();


        return v;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Iniciar la animación del GIF
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Detener la animación del GIF
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Detener la animación del GIF
        gifImageView.stopAnimation();

        // Actualizar el valor de isPaused
        isPaused = true;
    }

    // Función para reemplazar el fragment actual por el fragment pasado como argumento y eliminar el fragment actual
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    private void onCountdownFinish() {
        // Handle exercise finish
        progressBar.setProgress(0);
        // Silbato si está activado
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        // Anunciar por voz si está activado
        if (sharedPref.getBoolean("voz", true)) {
            String textoVoz = getResources().getString(R.string.pausa);
            String Ejer = ejercicioNext;
            ttsManager.initQueue(textoVoz + Ejer);
        }

        // Replace the current fragment with the break fragment
        loadFragment(new Tabata10Rest7Fragment());
    }
}
