/*
 * Runs one timed exercise screen. onCreateView takes the thirteenth exercise's title, description,
 * animation and video from static fields of Dia26, shows them, and starts a countdown of
 * Dia26.timeSerie seconds. The countdown and the buttons share isPaused, isCanceled and
 * timeRemaining. Pause, info, left, right and onPause set flags that make the running timer cancel
 * itself on its next tick. Continuar starts a fresh timer from the last saved remaining time. When
 * the countdown ends, onCountdownFinish plays the whistle and speech if they are enabled and swaps
 * in P14 through loadFragment; left goes to P13 instead.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia26.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia26.Dia26;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia26.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia26.p.P14;

public class M13 extends Fragment {

    /**
     * Shared with the lifecycle methods and the buttons, which start and stop its animation.
     */
    private GifImageView gifImageView;
    /**
     * Length of one exercise in whole seconds, parsed from Dia26.timeSerie; it is also the base
     * for the progress value.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Every running timer checks this on each tick and cancels itself once it is true, so a pause
     * takes effect at the next tick rather than at once.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, and cleared again by continuar.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that was not cancelled; continuar resumes from this
     * value. It stays 0 until a first tick has run.
     */
    private long timeRemaining = 0;
    String ejercicio; //To pass argument to DetailActCls
    String desc; //To pass argument to DetailActCls
    String gif; //To pass argument to DetailActCls
    String video; //To pass argument to DetailActCls
    String ejercicioNext; //To announce the next exercise


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Exercise data comes from static fields of Dia26, so those must be filled before this
        // fragment is created. ejercicioNext is only used to speak the name of the upcoming
        // exercise.
        ejercicio = Dia26.ejercicio13; //To pass argument to DetailActCls
        desc = Dia26.desc13; //To pass argument to DetailActCls
        gif = Dia26.gif13; //To pass argument to DetailActCls
        video = Dia26.video13; //To pass argument to DetailActCls
        ejercicioNext = Dia26.ejercicio14; //To announce the next exercise
        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide loads the animation named by gif into the GifImageView; starting and stopping it
        // is left to the lifecycle methods and the buttons.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);
        // To DetailAct
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        //Iconos
        ImageView ejer13 = rootView.findViewById(R.id.ejer13);
        // Marks the ejer13 icon with ic_tool_8 and sets its height to 100 pixels.
        ejer13.setImageResource(R.drawable.ic_tool_8);
        ejer13.getLayoutParams().height = 100;
        LinearLayout infoButton = rootView.findViewById(R.id.info);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the exercise. The timer cancels at its next
                // tick and is not restarted on return, so the user has to tap continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu); // Título
                intent.putExtra("desc", des); // Descripción
                intent.putExtra("gif", g); // Gif
                intent.putExtra("video", v); // Video
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String timeSerie = Dia26.timeSerie;
        // Throws NumberFormatException if timeSerie is not a plain integer; for example "30" gives
        // 30 seconds.
        duration = Integer.parseInt(timeSerie);

        // BUTTONS
        // Button1 continuar
        ImageView continuar = rootView.findViewById(R.id.continuar);

        // Button2 pausa
        ImageView pausa = rootView.findViewById(R.id.pausa);

        // Asigna los listeners a los botones
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resuming builds a new timer for the saved timeRemaining. Both flags are cleared
                // first so the new timer does not cancel itself on its first tick.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long adjustedTimeRemaining = timeRemaining;


                new CountDownTimer(adjustedTimeRemaining, 100) { // Intervalo de tiempo de 100 ms
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the remaining share of the full duration in hundredths.
                            // With duration 30, 15000 ms left gives 15000 / 300 = 50, and the
                            // value falls from 100 toward 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Speech is on unless the voz preference has been stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String txt = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(txt);
                }
            }
        });

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String txt = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(txt);
                }
                // The flag, not a direct cancel, stops the timer: it cancels itself at its next
                // tick, and timeRemaining keeps the value that continuar resumes from.
                isPaused = true;
            }
        });

        // Buttons 3-4
        //Button3 atrás
        ImageView button_left = rootView.findViewById(R.id.left);
        button_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cambiar el estado de isPaused a true
                isPaused = true;
                // Both flags are set before navigating so the running timer cancels at its next
                // tick, instead of counting on and running onCountdownFinish after this screen has
                // been replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String txt = getResources().getString(R.string.pausa);
                    // Announces this exercise, not the next one, because P13 leads back into it;
                    // the name is appended directly to the pausa string.
                    String nextExercise = ejercicio;
                    ttsManager.initQueue(txt + nextExercise);
                }
                // Volver a la pausa de este ejercicio
                loadFragment(new P13());
            }
        });

        //Button4 adelante
        ImageView button_right = rootView.findViewById(R.id.right);
        button_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cambiar el estado de isPaused a true
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String txt = getResources().getString(R.string.pausa);
                    // Announces ejercicioNext to match P14, which is loaded next; this is the same
                    // announcement a finished countdown makes.
                    String nextExercise = ejercicioNext;
                    ttsManager.initQueue(txt + nextExercise);
                }
                // Cargar el siguiente fragmento
                loadFragment(new P14());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // A 180 degree rotation mirrors the bar, so it drains from the opposite side as progress
        // falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        // Created after the listeners are attached. That is enough because the listeners only run
        // after onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Started last, after progressBar, textView and ttsManager are assigned, because its
        // callbacks use them. duration * 1000 turns seconds into milliseconds, and it ticks every
        // 100 ms.
        new CountDownTimer(duration * 1000, 100) { // Intervalo de tiempo de 100 ms
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Shows whole seconds left, truncated: 2900 ms displays as 2.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return rootView;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes here. The timer does not, since onPause left isPaused true.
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
        // Stops the countdown whenever the fragment leaves the foreground; it stays stopped until
        // continuar is tapped.
        isPaused = true;
    }
    private void onCountdownFinish() {
        // Runs when a timer ends without being cancelled. It forces the bar to 0 because the last
        // tick may have left it above zero. The whistle plays unless the pito preference is false.
        progressBar.setProgress(0);


        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String txt = getResources().getString(R.string.pausa);
            String nextExercise = ejercicioNext;
            ttsManager.initQueue(txt + nextExercise);
        }

        // Cargar el siguiente fragmento
        loadFragment(new P14());
    }
    public void loadFragment(Fragment fragment) {
        // Replaces whatever occupies content_main in the host activity. The transaction is not
        // added to the back stack, so the back button does not return to this screen.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
