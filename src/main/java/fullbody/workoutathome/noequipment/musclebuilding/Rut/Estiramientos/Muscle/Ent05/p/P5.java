/*
 * Runs the rest countdown shown before the fifth exercise of the M05Act routine, taking that
 * exercise's name, description, GIF and video from static fields of M05Act and the rest length in
 * seconds from M05Act.timePause. onCreateView builds the view and starts a countdown whose ticks
 * refresh a seconds label and a progress bar and save timeRemaining. Pausing, opening the info
 * panel and onPause just set isPaused, and the running timer cancels itself on the next tick that
 * sees it. The continue button clears the flags and starts a new timer from timeRemaining. A
 * finished countdown or the forward arrow opens M5 from the countdown package; the back arrow
 * opens M4, both through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent05.p;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent05.M05Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent05.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent05.countdown.M5;

public class P5 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    /**
     * Read by each timer tick; either flag being set makes that timer cancel itself instead of
     * updating the views.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, 0 before any tick; the continue button's timer
     * starts from this value.
     */
    private long timeRemaining = 0;
    /**
     * Rest length in seconds, giving both the start time and the progress divisor.
     */
    private int duration;
    private SharedPreferences sharedPref;

    /**
     * ejercicio0Name is the previous exercise, spoken on the back arrow; the rest describe the
     * exercise that follows this pause.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Suffix 04 is the exercise before this rest and 05 the one after it, matching the M4 and
        // M5 fragments the arrows open.
        ejercicio0Name = M05Act.ejercicio04;
        ejercicioName = M05Act.ejercicio05;
        ejercicioDesc = M05Act.desc05;
        ejercicioGif = M05Act.gif05;
        ejercicioVideo = M05Act.video05;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Marks this step (ejer5) in the step row with a tinted icon 100 pixels high.
        ImageView image = view.findViewById(R.id.ejer5);
        image.setImageResource(R.drawable.ic_ejercicios);
        image.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        image.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout l = view.findViewById(R.id.info);
        l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Showing the details pauses the countdown; the user resumes it with the continue
                // button.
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

        ((TextView) view.findViewById(R.id.textPausa)).setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A timePause that is not a whole number makes Integer.parseInt throw
        // NumberFormatException before any timer starts.
        duration =  Integer.parseInt(M05Act.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar fills and drains from the opposite end.
        progressBar.setRotation(180);
        textView =  (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // Each spoken prompt below uses this manager and is skipped when the voz preference is
        // false, which defaults to true.
        ttsManager.init(getContext());
        // Computed as int before widening to long; a 20 second rest gives 20000 ms.
        final long millisInFuture = duration*1000; //tiempo en milisegundos p4r4 correr el timer

        ImageView btn_pausa = (ImageView) view.findViewById(R.id.pausa);
        btn_pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Sets the flag only; the timer stops itself on its next tick, leaving
                // timeRemaining at the last running tick's value.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)){
                    String textS = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textS);
                }
            }
        });

        ImageView btn_left = (ImageView) view.findViewById(R.id.left);
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised before replacing the fragment so the live timer cancels
                // itself on its next tick instead of updating views that are being removed.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String textS = ejercicio0Name;
                    ttsManager.initQueue(textS);
                }
                // Going back opens M4 and speaks the previous exercise's name.
                loadFragment(new M4());
            }
        });
        ImageView btn_right = (ImageView) view.findViewById(R.id.right);
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the rest early and opens M5, speaking the name of the coming exercise.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String textS = ejercicioName;
                    ttsManager.initQueue(textS);
                }
                loadFragment(new M5());
            }
        });

        ImageView btn_gif = (ImageView) view.findViewById(R.id.continuar);
        btn_gif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)){
                    String textS = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textS);
                }
                // The new timer starts from timeRemaining; pausing with 8700 ms left resumes at
                // 8700 ms, displayed as 8 seconds.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Checkpoint: al reanudar se crea un timer con el tiempo restante
                CountDownTimer timerCheckpoint = new CountDownTimer(timeRemaining, 100){

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / ((duration) * 10));
                            progressBar.setProgress(progress);
                            // Saved on each running tick so another pause and resume continues
                            // from here.
                            timeRemaining = millisUntilFinished; //almacena tiempo restante
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // No whistle or spoken name here, unlike the main timer's finish; it goes
                        // straight to M5.
                        loadFragment(new M5());
                    }
                };
                timerCheckpoint.start();
            }
        });

        // Main countdown, started as soon as the view is built, with 100 given as the tick
        // interval in milliseconds.
        CountDownTimer timer = new CountDownTimer(millisInFuture, 100){

            @Override
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled) {
                    // Integer division truncates the seconds: 19999 ms left shows 19.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Scales the remaining time to 0 to 100: with duration 20, 5000 ms left gives
                    // 5000 / 200 = 25.
                    int progress = (int) (millisUntilFinished / ((duration) * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle is controlled by pito and the spoken name by voz, both true when
                // unset.
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)){
                    String textS = ejercicioName;
                    ttsManager.initQueue(textS);
                }
                // Clears the bar before handing over to M5.
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        };
        timer.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // GIF playback is started when the fragment becomes visible and stopped in onStop and
        // onPause.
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
        // Leaving the screen also pauses the countdown; it stays paused until continue is pressed.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into R.id.content_main; getActivity() is used directly, so the
     * fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
