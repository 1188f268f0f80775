package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent03.exercise;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent03.M3_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent03.pause.ExercisePauseFragment10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent03.p.P9;

/**
 * One timed exercise screen. It shows entry 09 from M3_3Activity and counts down timeSerie
 * seconds. Then it opens ExercisePauseFragment10, announcing entry 10 as the next exercise.
 */
public class M9 extends Fragment {

    String ejercicio, desc,gif,ejercicioNext,video;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private long timeRemaining=0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // These values are taken from the static fields once, at view creation. Changes made
        // afterwards in M3_3Activity are not picked up.
        ejercicio = M3_3Activity.ejercicio09;
        desc = M3_3Activity.desc09;
        gif = M3_3Activity.gif09;
        video = M3_3Activity.video09;
        //ejercicio siguiente
        ejercicioNext= M3_3Activity.ejercicio10;
        //titulo del ejercicio
        TextView textViewQ = view.findViewById(R.id.titulo);
        textViewQ.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this).load(gif).into(gifImageView);

        // These copies are what the info listener passes to DetailActCls, fixed at the moment the
        // view was built.
        String titu =ejercicio;
        String des =desc;
        String g =gif;
        String v =video;

        ImageView imageView = view.findViewById(R.id.ejer9);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Modificar la altura del ImageView
        ViewGroup.LayoutParams imageLayoutParams = imageView.getLayoutParams();
        imageLayoutParams.height = 100; // Nueva altura en píxeles

        LinearLayout info = view.findViewById(R.id.info);

        // Manejar el clic del LinearLayout
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the details sets isPaused, so the countdown halts on its next tick and
                // waits for the play button.
                gifImageView.stopAnimation();
                isPaused=true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);

            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie has to be decimal text for a whole number of seconds, or parseInt throws
        // NumberFormatException before the view is returned.
        duration = Integer.parseInt(M3_3Activity.timeSerie); //leemos desde M3_3Activity la duracion en seg

        ImageView buttonPlay = view.findViewById(R.id.continuar);
        buttonPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Continuar el contador desde el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel(); // Detener el contador si se pausa o se pasa a otro fragmento
                            return;
                        }
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // With duration 45 the divisor is 450, so 45000 ms left gives 100 and 9000
                        // ms left gives 20.
                        int progress = (int) (millisUntilFinished / (duration*10));
                        progressBar.setProgress(progress);
                        // Guarda el tiempo restante para poder reanudar
                        timeRemaining = millisUntilFinished;
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();


                // voz Resume
                if (sharedPref.getBoolean("voz", true)) {
                    String resumeText = getResources().getString(R.string.sn_weiter);
                    // ttsManager is only assigned later in onCreateView. Clicks come after the
                    // view is returned, so it is set when this runs.
                    ttsManager.initQueue(resumeText); }
            }
        });

        ImageView buttonPause = view.findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // voz pausa
                if (sharedPref.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pauseText); }

                isPaused=true; }
        });
        ImageView buttonLeft = view.findViewById(R.id.left);
        buttonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags keeps the old timer from calling onCountdownFinish once this
                // fragment is gone.
                isPaused=true;
                isCanceled = true;
                // voz saltar a la pausa
                if (sharedPref.getBoolean("voz", true)) {
                    String resumeText = getResources().getString(R.string.pausa);
                    // Going back announces this exercise again and opens P9, the pause that leads
                    // into it.
                    ttsManager.initQueue(resumeText + ejercicio); }
                Fragment pauseFragment = new P9();
                loadFragment(pauseFragment);
            }
        });
        ImageView buttonRight = view.findViewById(R.id.right);
        buttonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true; // Cancelar el contador al saltar a otro fragmento

                // voz saltar a la pausa
                if (sharedPref.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.pausa);
                    // Skipping forward announces the next exercise and opens
                    // ExercisePauseFragment10, the same screen the countdown reaches at its end.
                    ttsManager.initQueue(pauseText + ejercicioNext); }

                Fragment pauseFragment = new ExercisePauseFragment10(); // Crear una nueva instancia
                loadFragment(pauseFragment);
            }
        });

        progressBar=view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Cargar desde 0 => valor MAX del progressBar

        textView = view.findViewById(R.id.timer);

        // Inicializa el TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Seconds to milliseconds: 45 becomes 45000.
        long duracionTotalEjercicio=duration*1000;
        // Use duracionTotalEjercicio in the CountDownTimer
        new CountDownTimer(duracionTotalEjercicio, 100) {
            public void onTick(long millisUntilFinished) {

                // Pause, skip and onPause only flip the flags. The actual cancel happens here, so
                // one more tick may run first.
                if (isPaused || isCanceled) {

                    cancel(); // Detener el contador si se pausa o se pasa a otro fragmento
                    return;
                }
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (duration*10));
                progressBar.setProgress(progress);
                // Guarda el tiempo restante para poder reanudar
                timeRemaining = millisUntilFinished;

            }

            public void onFinish() {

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
        // Any trip away from the screen pauses the countdown. Returning leaves it paused until
        // play is pressed.
        isPaused = true;
    }



    /**
     * This is the end-of-countdown path. It resets the bar, may whistle and speak, then opens
     * ExercisePauseFragment10.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);
        // pito
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext()); }
        // voz
        if (sharedPref.getBoolean("voz", true)) {
            String pauseText = getResources().getString(R.string.pausa);
            ttsManager.initQueue(pauseText + ejercicioNext); }
        loadFragment(new ExercisePauseFragment10());
    }

    /**
     * This swaps the fragment in content_main without adding a back stack entry.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
