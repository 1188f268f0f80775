package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia3.exercise;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia3.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia3.p.P9;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * A simple {@link Fragment} subclass.
 */
public class M8 extends Fragment {

    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private int duration;
    private TextView textView;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private boolean isPaused = false;
    private boolean isCanceled = false; // Indicador para cancelar
    private long timeRemaining = 0;

    String ejercicio, gif, desc, ejercicioNext, video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Infla el layout para este fragmento
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia03ActTime.ejercicio08;
        desc = Dia03ActTime.desc08;
        gif = Dia03ActTime.gif08;
        video = Dia03ActTime.video08;
        ejercicioNext = Dia03ActTime.ejercicio09;

        TextView Teejercicio = view.findViewById(R.id.titulo);
        Teejercicio.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(M8.this).load(gif).into(gifImageView);

        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView ejercicioImage = view.findViewById(R.id.ejer8);
        ejercicioImage.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = ejercicioImage.getLayoutParams();
        // Establece el nuevo tamaño en píxeles
        layoutParams.height = 100;

        LinearLayout linearLayoutDet = view.findViewById(R.id.info);
        linearLayoutDet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Aquí puedes escribir el código que se ejecutará cuando se haga clic en el LinearLayout
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // Obtén una referencia a SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Convierte Dia03ActTime.timeSerie de String a int
        duration = Integer.parseInt(Dia03ActTime.timeSerie);

        // Boton CONTINUAR
        ImageView button2 = view.findViewById(R.id.continuar);
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // Restablecer el indicador de cancelación

                // Contador de tiempo
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Aquí puedes actualizar la UI con el tiempo restante
                        if (!isPaused && !isCanceled) { // Si no está pausado ni cancelado
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Escala el valor del progreso
                            int scaledProgress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(scaledProgress);

                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        } else {
                            cancel(); // Cancelar el temporizador
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Aquí puedes actualizar la UI cuando el temporizador termine
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn);
                }
            }
        });

        ImageView button3 = view.findViewById(R.id.pausa);
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn);
                }
                isPaused = true;

            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Pausar el contador actual
                isCanceled = true; // Marcar como cancelado

                // Mostrar el mensaje de texto a voz si es necesario
                if (sharedPref.getBoolean("voz", true)) {
                    String preparar = getResources().getString(R.string.pausa);
                    String tExe = ejercicio;
                    String text = preparar + tExe;
                    ttsManager.initQueue(text);
                }

                // Cargar el fragmento de pausa después de cancelar el temporizador
                loadFragment(new P8());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Pausar el contador actual
                isCanceled = true; // Marcar como cancelado

                // Mostrar el mensaje de texto a voz si es necesario
                if (sharedPref.getBoolean("voz", true)) {
                    String preparar = getResources().getString(R.string.pausa);
                    String tExe = ejercicioNext;
                    String text = preparar + tExe;
                    ttsManager.initQueue(text);
                }

                // Cargar el fragmento de pausa después de cancelar el temporizador
                loadFragment(new P9());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Rotar para que se llene de izquierda a derecha
        textView = view.findViewById(R.id.timer);

        //Initialize TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Inicia el contador
        long totalDurationInMillis = duration * 1000;
        CountDownTimer countDownTimer = new CountDownTimer(totalDurationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Aquí puedes actualizar la UI con el tiempo restante
                if (!isPaused && !isCanceled) { // Si no está pausado ni cancelado
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Escala el valor del progreso
                    int scaledProgress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(scaledProgress);

                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                } else {
                    cancel(); // Cancelar el temporizador
                }
            }

            @Override
            public void onFinish() {
                // Aquí puedes actualizar la UI cuando el temporizador termine
                onCountdownFinish();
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
        isPaused = true; // Establecer como pausado
    }

    private void onCountdownFinish()
    {
        // Terminar timer
        progressBar.setProgress(0);

        // Sonido de pito
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String preparar = getResources().getString(R.string.pausa);
            String tExe = ejercicioNext;
            String text = preparar + tExe;
            ttsManager.initQueue(text);
        }

        loadFragment(new P9());
    }

    public void loadFragment(Fragment fragment) {
        // Crea una nueva transacción de fragmento
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        // Reemplaza el fragmento actual por uno nuevo
        transaction.replace(R.id.content_main, fragment);

        // Aplica los cambios
        transaction.commit();
    }
}
