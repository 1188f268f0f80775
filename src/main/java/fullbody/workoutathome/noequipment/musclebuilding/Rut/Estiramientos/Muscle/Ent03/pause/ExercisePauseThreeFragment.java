/*
 * Runs the rest countdown that shows the exercise stored as ejercicio03 in M03Act, with its name,
 * description, GIF and video, and a rest length from M03Act.timePause. onCreateView fills the
 * layout, wires the buttons and starts a countdown. The timers and the listeners share the
 * isPaused, isCanceled and timeRemaining fields. Pausing, skipping or leaving sets a flag, so the
 * running timer cancels itself on its next tick. Continue starts a fresh timer from timeRemaining.
 * When a timer finishes, or a skip button is tapped, loadFragment swaps M3 or M2 into the
 * activity's content_main container.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent03.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent03.M03Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent03.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent03.w.M3;

/**
 * Rest screen between the third and fourth exercises; it mirrors ExercisePauseTwoFragment with
 * every index moved on by one and, when the time runs out, leads to M3.
 */
public class ExercisePauseThreeFragment extends Fragment {
    private TextView textView;
    /**
     * Rest length in seconds, parsed from M03Act.timePause; it also scales the progress value on
     * each tick.
     */
    private int duration;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * ejercicio0Name is spoken when going back to M2; the other four describe the exercise shown
     * here and are passed on to DetailActCls.
     */
    String ejercicio0Name, ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;
    /**
     * Set by pause, info, skip and onPause, and cleared only by continue; while it is true, the
     * next tick of a running timer cancels that timer.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen on a running tick, so continue resumes from the value the
     * screen last showed.
     */
    private long timeRemaining = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The previous exercise is number two, and "anterior" reopens its timer,
        // M2.
        ejercicio0Name = M03Act.ejercicio02;
        ejercicioName = M03Act.ejercicio03;
        ejercicioDesc = M03Act.desc03;
        ejercicioGif = M03Act.gif03;
        ejercicioVideo = M03Act.video03;
        TextView ejercicioName0 = view.findViewById(R.id.titulo);
        ejercicioName0.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Marks step icon ejer3 in red and sets its layout height to 100 px; the previous pause
        // screen does the same to ejer2.
        ImageView actualEjer = view.findViewById(R.id.ejer3);
        actualEjer.setImageResource(R.drawable.ic_ejercicios);
        actualEjer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        actualEjer.getLayoutParams().height = 100;

        // Final copies that the info listener captures, fixed at the values read above.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g =ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details also pauses, so the countdown stops on its next tick and the
                // user resumes with continue when they come back.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent  = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        final TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String timePause = M03Act.timePause;
        // Integer.parseInt throws NumberFormatException unless timePause is a whole number; "30"
        // gives 30 seconds.
        duration = Integer.parseInt(timePause);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Milliseconds for the first timer: a duration of 30 gives 30000.
        final int countdownTime = 1 * 1000 * duration;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag is set here; the timer stops on its next tick, and timeRemaining
                // keeps the last running value for continue.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String p = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(p);
                }
            }
        });

        // Anterior Ejercicio
        ImageView anterior = view.findViewById(R.id.left);
        anterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting both flags stops the running timer before M2 replaces this fragment, so
                // its onFinish cannot later push M3.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicio0Name;
                    ttsManager.initQueue(toSpeak);
                }
                loadFragment(new M2());
            }
        });

        // Siguiente Ejercicio
        ImageView siguiente = view.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);
                }
                loadFragment(new M3());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String n = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(n);
                }
                gifImageView.startAnimation();
                // Clearing both flags lets the ticks of the new timer update the screen again.
                isPaused = false;
                isCanceled = false;
                resumeCountDown(timeRemaining);
            }

            private void resumeCountDown(long timeRemaining){
                // Resumed timer: it ticks the same way as the first, but its onFinish only loads
                // M3, with no whistle and no spoken name.
                new CountDownTimer( timeRemaining,100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled ){
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress on a 0 to 100 scale: with duration 30, 15000 ms left gives
                            // 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // update remaining time
                            ExercisePauseThreeFragment.this.timeRemaining = millisUntilFinished;
                        }
                        else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M3());
                    }

                }.start();
            }

        });

        new CountDownTimer(countdownTime,100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The timer is stopped only through these flags: any pause or skip makes the next
                // tick cancel it, which keeps onFinish from loading M3 on top
                // of a fragment already chosen.
                if (!isPaused && !isCanceled){
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
                else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Both preferences default to true when never set, so the whistle and the spoken
                // name of the next exercise play unless they were switched off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);
                }
                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; a countdown stopped by onPause stays stopped until continue is
        // tapped.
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
        // Leaving the screen sets the pause flag, so the countdown cancels instead of finishing
        // and swapping fragments while this one is not in front.
        isPaused = true;
    }

    /**
     * Replaces whatever content_main holds with fragment and commits without addToBackStack, so
     * the back button does not return to this pause screen.
     */
    public void loadFragment(Fragment fragment)
    {
        FragmentManager supportFragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
        beginTransaction.replace(R.id.content_main, fragment);
        beginTransaction.commit();
    }
}
