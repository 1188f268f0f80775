/*
 * Drives the timed step for the twelfth exercise: onCreateView shows that exercise's title and
 * animation taken from static fields of Dia03ActTime and starts a countdown of
 * Dia03ActTime.timeSerie seconds. Timers are never held in a field, so each one checks isPaused
 * and isCanceled on every 100 ms tick and cancels itself when either is true. timeRemaining stores
 * the last tick so continue can resume from it with a new timer. The left arrow brings in P12,
 * while the right arrow and the countdown's end bring in P13, all through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia3.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia3.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia3.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M12 extends Fragment {

    //TIMER
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Flag that live timers read on every tick; pause, info, the arrows and onPause set it.
     */
    private boolean isPaused = false; String ejercicio;
    String desc;
    String gif;
    String video;
    /**
     * Set only by the arrows alongside isPaused, and cleared by continue.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time seen by a live tick, in milliseconds, and the start point for continue;
     * 0 until a tick has run.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    private int duration; // Duración en segundos
    String ejercicioNext;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Requires Dia03ActTime to be filled before this fragment exists; the next exercise's name
        // is used only in the announcement before leaving.
        ejercicio = Dia03ActTime.ejercicio12; desc = Dia03ActTime.desc12; gif = Dia03ActTime.gif12; video = Dia03ActTime.video12;
        ejercicioNext = Dia03ActTime.ejercicio13;
        TextView wdhTextView = view.findViewById(R.id.titulo);
        wdhTextView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies hold the values for the info listener.
        final String titu = ejercicio; final String des = desc; final String g = gif; final String v = video;
        ImageView imageView = view.findViewById(R.id.ejer12); imageView.setImageResource(R.drawable.ic_tool_8);
        // The 100-pixel height is set on the params object and applies at the inflated view's
        // first layout.
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams(); layoutParams.height = 100;
        LinearLayout info = view.findViewById(R.id.info); info.setOnClickListener(new View.OnClickListener() { //DETALLE DEL EJERCICIO
            // Pauses the countdown while details are open; resuming needs continue, since onStart
            // restarts only the animation.
            @Override public void onClick(View view) { gifImageView.stopAnimation();
                isPaused = true;
                Intent intent=new Intent(getContext(), DetailActCls.class);
                    intent.putExtra("titulo",titu);
                    intent.putExtra("desc",des);
                    intent.putExtra("gif",g);
                    intent.putExtra("video",v);
                startActivity(intent);
            }
        });



        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Set duration in seconds; a non-integer timeSerie makes parseInt throw
        // NumberFormatException.
        duration = Integer.parseInt(Dia03ActTime.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Reiniciar el temporizador desde el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel(); // Cancel the CountDownTimer if isPaused or isCanceled
                        } else {
                            // Whole seconds only: 4999 ms shows 4.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives a 0–100 value: with duration 45 the divisor is 450, so 45000
                            // ms gives 100 and 9000 gives 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String cue = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(cue );
                }
            }
        });

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Handle pause button click here
                if (sharedPref.getBoolean("voz", true)) { // Check if voice TTS is enabled in the preferences
                    String cue = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue( cue );
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                isPaused = true;
                // Both flags stop the running timer on its next tick; the cue names the current
                // exercise, then P12 replaces this fragment.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) { // Check if voice TTS is enabled in the preferences
                    String cue = getResources().getString(R.string.pausa)+ejercicio; 
                    ttsManager.initQueue( cue );
                }
                P12 pauseFragment = new P12();
                loadFragment(pauseFragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                isPaused = true;
                // Like the left arrow, but the cue names the next exercise and P13 follows, the
                // same target as a finished countdown without the whistle.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) { // Check if voice TTS is enabled in the preferences
                    String cue = getResources().getString(R.string.pausa)+ejercicioNext; 
                    ttsManager.initQueue( cue );
                }
                P13 restFragment13 = new P13();
                loadFragment(restFragment13);
            }
        });

        // Initialize views
        progressBar = view.findViewById(R.id.progressBar);
        // Rotation makes the bar empty toward the other side.
        progressBar.setRotation(180f);

        textView = view.findViewById(R.id.timer);
        // Set up after the listeners, which only reach it on clicks after this method has
        // returned.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration in milliseconds
        long durationMs = duration * 1000;
        // The first countdown starts right away, with the same tick logic as the resume timer.
        new CountDownTimer(durationMs, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // Cancel the CountDownTimer if isPaused or isCanceled
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }



            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() { super.onStart();
        // Animation only; the timer is not restarted here.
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
        // Stops the countdown on the next tick but keeps isCanceled false, so continue can resume.
        isPaused = true;
    }

    /**
     * On reaching zero: clears the bar, whistles and announces the next exercise when allowed,
     * then loads P13.
     */
    private void onCountdownFinish() {
        // This function will be called when the countdown timer finishes
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) { // Check if whistling is enabled in the preferences
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) { // Check if voice TTS is enabled in the preferences
            String cue = getResources().getString(R.string.pausa)+ejercicioNext; 
            ttsManager.initQueue( cue );
        }
        P13 exercisePauseFragment = new P13();
        loadFragment(exercisePauseFragment);
    }

    /**
     * Replaces the content of the host activity's content_main container; getActivity() must be
     * non-null, which holds only while this fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
