/*
 * Runs the rest countdown shown before the fourth exercise of the M05Act routine, reading that
 * exercise's name, description, GIF and video from static fields of M05Act and the rest length in
 * seconds from M05Act.timePause. onCreateView builds the view and starts a countdown whose ticks
 * update a seconds label and a progress bar and record timeRemaining. The pause button, the info
 * panel and onPause only set isPaused, and a running timer cancels itself on its next tick when it
 * sees that flag. The continue button clears the flags and starts a fresh timer from
 * timeRemaining, so resuming relies on earlier ticks having stored it. When a countdown ends, or
 * an arrow is pressed, loadFragment puts M3 (back) or M4 (forward) into R.id.content_main.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent05.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent05.w.M4;

public class P4 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    /**
     * Shared by every click handler and both timers; a timer that finds either flag set cancels
     * itself on its next tick instead of touching the views.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick, 0 until the first one runs; it is the
     * starting length of the timer the continue button creates.
     */
    private long timeRemaining = 0;
    /**
     * Rest length in seconds, used both for the starting time and as the progress scale.
     */
    private int duration;
    private SharedPreferences sharedPref;

    /**
     * ejercicio0Name is the previous exercise's name, spoken when going back; the other four
     * describe the exercise this rest leads into.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Suffix 03 is the exercise before this rest and 04 the one after it, matching the M3 and
        // M4 fragments the arrows open.
        ejercicio0Name = M05Act.ejercicio03;
        ejercicioName = M05Act.ejercicio04;
        ejercicioDesc = M05Act.desc04;
        ejercicioGif = M05Act.gif04;
        ejercicioVideo = M05Act.video04;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Marks this step (ejer4) in the step row by tinting its icon and setting its height to
        // 100 pixels.
        ImageView image = view.findViewById(R.id.ejer4);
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
                // Opening the detail screen pauses the countdown; only the continue button starts
                // it again.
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
        // Integer.parseInt throws NumberFormatException if timePause is not a whole number, so no
        // timer starts in that case.
        duration =  Integer.parseInt(M05Act.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar fills and drains from the opposite end.
        progressBar.setRotation(180);
        textView =  (TextView) view.findViewById(R.id.timer);
        // Every spoken prompt below goes through this manager and is skipped when the voz
        // preference is false (it defaults to true).
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // duration*1000 is computed as int and then widened to long; 30 seconds gives 30000 ms.
        final long millisInFuture = duration*1000; //tiempo en milisegundos p4r4 correr el timer

        ImageView btn_pausa = (ImageView) view.findViewById(R.id.pausa);
        btn_pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only sets the flag; the running timer stops itself on its next tick, and
                // timeRemaining keeps the value from the last unpaused tick.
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
                // Both flags are set before the fragment is replaced so the live timer cancels
                // itself on its next tick rather than keep updating this fragment's views.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String textS = ejercicio0Name;
                    ttsManager.initQueue(textS);
                }
                // Going back opens M3 and announces the previous exercise's name.
                loadFragment(new M3());
            }
        });
        ImageView btn_right = (ImageView) view.findViewById(R.id.right);
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest of the pause and opens M4 at once, announcing the coming
                // exercise.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String textS = ejercicioName;
                    ttsManager.initQueue(textS);
                }
                loadFragment(new M4());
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
                // The new timer counts down from timeRemaining; pausing with 12400 ms left resumes
                // at 12400 ms, shown as 12 seconds.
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
                            // Stored on each running tick so a further pause and resume carries on
                            // from here.
                            timeRemaining = millisUntilFinished; //almacena tiempo restante
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the main timer's finish, this one plays no whistle and speaks
                        // nothing before opening M4.
                        loadFragment(new M4());
                    }
                };
                timerCheckpoint.start();
            }
        });

        // Main countdown, started as soon as the view is built; 100 is passed as the tick interval
        // in milliseconds.
        CountDownTimer timer = new CountDownTimer(millisInFuture, 100){

            @Override
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled) {
                    // Seconds are truncated by integer division: 29999 ms left shows 29.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining time mapped onto 0 to 100: with duration 30, 15000 ms left gives
                    // 15000 / 300 = 50.
                    int progress = (int) (millisUntilFinished / ((duration) * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle depends on pito and the spoken exercise name on voz, each true when
                // the preference is unset.
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)){
                    String textS = ejercicioName;
                    ttsManager.initQueue(textS);
                }
                // Empties the bar before handing over to M4.
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        };
        timer.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // GIF playback follows visibility: started here, stopped in onStop and onPause.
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
        // Leaving the screen also pauses the countdown, and it stays paused until the continue
        // button is pressed.
        isPaused = true;
    }

    /**
     * Replaces whatever fragment sits in R.id.content_main; the fragment must still be attached,
     * as getActivity() is used directly.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
