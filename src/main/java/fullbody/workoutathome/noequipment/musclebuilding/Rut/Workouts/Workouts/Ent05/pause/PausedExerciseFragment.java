package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent05.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent05.Ent05Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent05.w.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent05.w.M9;

public class PausedExerciseFragment extends Fragment {

    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;


    public PausedExerciseFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //IDENTIFICAMOS EJERCICIOS
        ejercicio0Name = Ent05Activity.ejercicio08;
        ejercicioName = Ent05Activity.ejercicio09;
        ejercicioDesc = Ent05Activity.desc09;
        ejercicioGif = Ent05Activity.gif09;
        ejercicioVideo = Ent05Activity.video09;

        //PONEMOS LOS NOMBRES EN LOS TEXTVIEWS
        TextView textViewEjercicio = view.findViewById(R.id.titulo);
        textViewEjercicio.setText(ejercicioName);

        // Obtener una referencia al GifImageView desde el XML
        gifImageView = view.findViewById(R.id.gifImageView);
        // Cargar el GIF utilizando Glide
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Configurar otras opciones si es necesario
        ImageView miImageView = view.findViewById(R.id.ejer9);
        miImageView.setImageResource(R.drawable.ic_ejercicios);
        miImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Obtener el ImageView y establecer su tamaño en píxeles
        ViewGroup.LayoutParams params = miImageView.getLayoutParams();
        params.height = 100; // Tamaño en píxeles

        //DECLARAMOS STRINGS PARA ENVIAR AL ACTIVITY DE CLASE EJERCICIO
        final String title = ejercicioName;
        final String description = ejercicioDesc;
        final String gifUrl = ejercicioGif;
        final String videoUrl = ejercicioVideo;

        //CREAMOS UN ONCLICK EN EL LINEARLAYOUT QUE ENVIA LOS STRINGS AL ACTIVITY
        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //SI TOCA EN INFO PAUSAMOS EL GIF
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });


        TextView textViewPause = view.findViewById(R.id.textPausa);
        textViewPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //TIEMPO PAUSA
        duration = Integer.parseInt(Ent05Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        //INICIAMOS EL TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long millisInFutures = duration * 1000;

        // AL PULSAR PAUSA DESACTIVAMOS EL CONTADOR
        ImageView imageviewPausa = (ImageView) view.findViewById(R.id.pausa);
        imageviewPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();

                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String abc = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(abc);
                }
            }
        });

        // FLECHA IZQUIERDA
        ImageView imageviewLeft = (ImageView) view.findViewById(R.id.left);
        imageviewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejer8 = ejercicio0Name;
                    ttsManager.initQueue(ejer8);
                }
                loadFragment(new M8());
            }
        });

        // FLECHA DERECHA
        ImageView imageviewRight = (ImageView) view.findViewById(R.id.right);
        imageviewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejer8 = ejercicioName;
                    ttsManager.initQueue(ejer8);
                }
                loadFragment(new M9());
            }
        });

        // AL PULSAR EN CONTINUAR REINICIAMOS EL CONTADOR DESDE DONDE SE QUEDO
        ImageView imageviewContinuar = (ImageView) view.findViewById(R.id.continuar);
        imageviewContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String abcd = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(abcd);
                }

                gifImageView.startAnimation();
                isPaused = false; // Set the paused flag to false
                isCanceled = false;

                long startTime = timeRemaining;

                new CountDownTimer(startTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if(!isPaused && !isCanceled){
                            String time = String.valueOf(millisUntilFinished/1000);
                            textView.setText(time);

                            int progress = (int)(millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }else{
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M9());
                    }
                }.start();
            }
        });

        new CountDownTimer(millisInFutures, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if(!isPaused && !isCanceled){
                    String time = String.valueOf(millisUntilFinished/1000);
                    textView.setText(time);

                    int progress = (int)(millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }else{
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String e8ExerciseName = ejercicioName;
                    ttsManager.initQueue(e8ExerciseName);
                }
                progressBar.setProgress(0);
                loadFragment(new M9());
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

    //Metodo para cargar el fragment
    public void loadFragment(Fragment ent) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, ent);
        transaction.commit();
    }

}
