package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia02.Dia02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia02.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia02.exercise.M9;

public class P10 extends Fragment {

    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    private TTSManager ttsManager = null;

    private TextView textView;

    private GifImageView gifImageView;

    private ProgressBar progressBar;

    private SharedPreferences sharedPref;

    private int duration;

    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    public P10() {
        // Constructor vacío requerido
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia02.ejercicio09;

        // Cargar datos almacenados en variables estáticas en Dia02
        ejercicioName = Dia02.ejercicio10;
        ejercicioDesc = Dia02.desc10;
        ejercicioGif = Dia02.gif10;
        ejercicioVideo = Dia02.video10;

        TextView textTitulo = (TextView) view.findViewById(R.id.titulo);
        textTitulo.setText(ejercicioName);
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        // Cargar el GIF usando Glide
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ejer = (ImageView) view.findViewById(R.id.ejer10);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams1 = ejer.getLayoutParams();
        layoutParams1.height = 100; // Ajusta el tamaño de la imagen


        final String finalTitle = ejercicioName;
        final String finalDesc = ejercicioDesc;
        final String finalGif = ejercicioGif;
        final String finalVideo = ejercicioVideo;

        // Encuentra el LinearLayout por su ID
        LinearLayout linearLayout = view.findViewById(R.id.info);

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Abre el detalle del ejercicio en DetailActCls
                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", finalTitle);
                intent.putExtra("desc", finalDesc);
                intent.putExtra("gif", finalGif);
                intent.putExtra("video", finalVideo);

                // Iniciar la nueva actividad
                startActivity(intent);
            }
        });

        //Inicio de rutina

        TextView textoP = (TextView) view.findViewById(R.id.textPausa);
        textoP.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        duration = Integer.parseInt(Dia02.timePause); // Duración en segundos


        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        // Inicializa el TextView para mostrar el temporizador
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long durationMillis = duration * 1000; // Duración total en milisegundos

        // Configura el temporizador
        CountDownTimer countDownTimer;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }});

        ImageView rewind = (ImageView) view.findViewById(R.id.left);
        rewind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){

                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                loadFragment(new M9());

            }});

        ImageView forward = (ImageView) view.findViewById(R.id.right);
        forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){

                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M10());
            }});

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                CountDownTimer countDownTimer2 = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {


                            long segundosRestantes = millisUntilFinished / 1000;

                            // Actualiza el TextView con los segundos restantes
                            textView.setText(String.valueOf(segundosRestantes));

                            // Calcula el progreso como un porcentaje del tiempo total
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Actualiza la ProgressBar
                            progressBar.setProgress(progress);

                            // Almacena el tiempo restante
                            timeRemaining = millisUntilFinished;

                        }else{
                            cancel();
                        }
                    }
                    public void onFinish() {
                        // Carga el siguiente fragmento
                        loadFragment(new M10());

                    }
                };
                countDownTimer2.start();

            }});

        countDownTimer = new CountDownTimer(durationMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {

                    long segundosRestantes = millisUntilFinished / 1000;

                    // Actualiza el TextView con los segundos restantes
                    textView.setText(String.valueOf(segundosRestantes));

                    // Calcula el progreso como un porcentaje del tiempo total
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Actualiza la ProgressBar
                    progressBar.setProgress(progress);

                    // Almacena el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else{
                    cancel();
                }
            }
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)){

                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);

                // Carga el siguiente fragmento
                loadFragment(new M10());
            }
        };

        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Inicia la animación cuando el fragmento es visible
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detiene la animación cuando el fragmento ya no es visible
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    // Método para cargar un nuevo fragmento
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
