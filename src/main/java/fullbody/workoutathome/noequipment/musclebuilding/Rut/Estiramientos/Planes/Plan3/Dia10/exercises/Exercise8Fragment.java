package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia10.exercises;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia10.Dia10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia10.pause.PauseExercise8Fragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia10.pause.PauseExercise9Fragment;

/**
 * Timed screen for the eighth exercise of day 10. It counts down Dia10.timeSerie seconds, then
 * moves to the pause before exercise nine.
 */
public class Exercise8Fragment extends Fragment {

    String ejercicio,desc,gif,ejercicioNext,video;

    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    private GifImageView gifImageView;

    private TTSManager ttsManager=null;

    /**
     * Running timers check these flags on each 100 ms tick and cancel themselves, so setting
     * either flag stops the countdown within one tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * The last remaining time in milliseconds seen by a tick, which continuar restarts from. It
     * stays 0 until the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio= Dia10.ejercicio08;
        desc= Dia10.desc08;
        gif= Dia10.gif08;
        video= Dia10.video08;
        ejercicioNext= Dia10.ejercicio09;
        TextView myTextView = (TextView)view.findViewById(R.id.titulo);
        myTextView.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this).load(gif).into(gifImageView);

        String title=ejercicio;
        String description=desc;
        String gifUrl = gif;
        String videoUrl = video;

        ImageView myImageView = (ImageView)  view.findViewById(R.id.ejer8);
        myImageView.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams params = myImageView.getLayoutParams();
        // The height is in raw pixels, not dp, so the icon appears smaller on denser screens. It
        // is changed before the view is laid out, so no extra layout request is needed.
        params.height = 100; //  en píxeles

        LinearLayout linearLayout = (LinearLayout)  view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Stops the countdown while the details screen is open. The countdown does not
                // resume on return until continuar is tapped.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must be a positive whole number of seconds. Non-numeric text throws
        // NumberFormatException here, and 0 makes the progress divisor zero.
        duration = Integer.parseInt(Dia10.timeSerie); // Duración del temporizador en segundos

        ImageView myImageView2 = (ImageView)  view.findViewById(R.id.continuar);
        myImageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long tempTimeRemaining = timeRemaining;

                // A new timer is started because a cancelled one cannot be resumed. The old timer
                // has already cancelled itself on a tick after the pause.
                new CountDownTimer(tempTimeRemaining, 100) { // los milisegundos entre las actualizaciones del temporizador.
                    public void onTick(long millisUntilFinished) {
                        if(isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        textView.setText(String.valueOf(millisUntilFinished / 1000)); // Mostrar el tiempo restante en segundos, hac celda segundo restar.

                        // Calcular el número de incrementos del temporizador restantes
                        int incrementsElapsed = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(incrementsElapsed);
                        timeRemaining = millisUntilFinished;
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if(sharedPref.getBoolean("voz", true)) {
                    String str= getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(str);
                }
            }
        });

        ImageView myImageView3 = (ImageView)  view.findViewById(R.id.pausa);
        myImageView3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz", true)) {
                    String str= getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(str);
                }
                isPaused = true;
            }
        });

        // Left returns to the pause before this same exercise and announces it by name.
        ImageView myImageView4 = (ImageView)  view.findViewById(R.id.left);
        myImageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String str= getResources().getString(R.string.pausa);
                    String str2= ejercicio;
                    ttsManager.initQueue(str+str2);
                }
                loadFragment(new PauseExercise8Fragment());
            }
        });

        // Right skips to the pause before exercise nine and announces the next exercise.
        ImageView myImageView5 = (ImageView)  view.findViewById(R.id.right);
        myImageView5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String str= getResources().getString(R.string.pausa);
                    String str2= ejercicioNext;
                    ttsManager.initQueue(str+str2);
                }
                loadFragment(new PauseExercise9Fragment());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so that the bar, whose value counts down, drains from the opposite
        // side.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Configurar el texto a texttospeech
        ttsManager = new TTSManager();
        // Created before the timer starts, because onCountdownFinish speaks through it.
        ttsManager.init(getContext());

       // Configura y comienza el temporizador
        int DURATION_MILLIS = duration*1000; // Duración del temporizador en milisegundos
        new CountDownTimer(DURATION_MILLIS, 100) { // los milisegundos entre las actualizaciones del temporizador.
            public void onTick(long millisUntilFinished) {
                if(isPaused || isCanceled) {
                    cancel();
                    return;
                }
                textView.setText(String.valueOf(millisUntilFinished / 1000)); // Mostrar el tiempo restante en segundos, hac celda segundo restar.

                // Calcular el número de incrementos del temporizador restantes
                int incrementsElapsed = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(incrementsElapsed);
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
        // The timer cancels itself on its next tick. onStart restarts only the gif, not the
        // countdown.
        isPaused = true;
    }

    private void onCountdownFinish() {
        progressBar.setProgress(0);
        // "pito" and "voz" default to true, so the whistle and the voice play unless they are
        // switched off in the default preferences.
        if(sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if(sharedPref.getBoolean("voz", true)) {
            String str=getResources().getString(R.string.pausa);
            String str2=ejercicioNext;
            ttsManager.initQueue(str+str2);
        }
        // Ends in the same place as the right arrow.
        loadFragment(new PauseExercise9Fragment());
    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
