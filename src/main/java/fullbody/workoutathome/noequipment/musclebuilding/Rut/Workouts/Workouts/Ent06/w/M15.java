/*
 * Runs one timed exercise screen. onCreateView reads this screen's exercise name, description, GIF
 * and video from static fields of Ent06Activity, shows the name and the animated GIF, and starts a
 * countdown of Ent06Activity.timeSerie seconds. Each tick updates the seconds label and the
 * progress bar and saves the time left in timeRemaining. The isPaused and isCanceled flags are
 * shared by the buttons and lifecycle callbacks, and they make a running timer cancel itself;
 * continuar starts a fresh timer from timeRemaining. When a timer ends, onCountdownFinish shows
 * and speaks the end text and swaps in MFinal, while the left button swaps in P15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent06.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent06.Ent06Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent06.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent06.exercise.MFinal;

public class M15 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Series length in seconds, parsed from Ent06Activity.timeSerie. It sizes the first timer and
     * scales every progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;

    /**
     * Set by the info, pausa and left buttons and by onPause. Only the continuar button clears it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick. It stays 0 until the first such tick, so
     * tapping continuar before then builds a timer of 0 ms.
     */
    private long timeRemaining = 0;

    String ejercicio;
    String desc;
    String gif;
    String video;


    public M15() {}


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These values are read once, each time the view is created; later changes to the
        // Ent06Activity fields do not reach an existing view.
        ejercicio = Ent06Activity.ejercicio15;
        desc = Ent06Activity.desc15;
        gif = Ent06Activity.gif15;
        video = Ent06Activity.video15;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        //botón detail
        final String titu = ejercicio;
        // The anonymous click listener below captures these final copies, fixed at view creation.
        final String des =  desc;
        final String g =  gif;
        final String v =  video;

        //INFO
        ImageView ejer15 = view.findViewById(R.id.ejer15);
        ejer15.setImageResource(R.drawable.ic_tool_8);

        // The height is changed on the layout params before the first layout pass, so it takes
        // effect without a relayout call; it is raw pixels, not dp.
        final int height_pixel = 100;
        ViewGroup.LayoutParams layoutParams15 = ejer15.getLayoutParams();
        layoutParams15.height = height_pixel;
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new ImageView.OnClickListener() { // botón
            @Override
            public void onClick(View view) {
                // Opening the detail screen stops the GIF and pauses the countdown. Nothing
                // resumes it on return except the continuar button.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        //CRONO
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer
        // string, and view creation then fails.
        duration = Integer.parseInt(Ent06Activity.timeSerie);

        //CRONO+
        ImageView mas = (ImageView) view.findViewById(R.id.continuar);
        mas.setOnClickListener(new ImageView.OnClickListener() { // botón

            @Override
            public void onClick(View view) {
                // Resume path: the paused timer cancelled itself, so a new one is built from
                // timeRemaining after both flags are cleared.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long remainingTime = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of the whole series left. With duration 30, 15,000 ms
                            // left gives 15000 / 300 = 50, and a full 30,000 ms gives 100. A
                            // resumed timer keeps the same scale because it divides by the full
                            // duration, not by its own start.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }; countDownTimer.start();
                if (sharedPref.getBoolean("voz", true)){
                    String start_next = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(start_next);
                }
            }
        });

        //CRONO- WEITER
        ImageView weiter = (ImageView) view.findViewById(R.id.pausa);
        weiter.setOnClickListener(new ImageView.OnClickListener() { // botón

            @Override
            public void onClick(View view) {
                // Only the GIF and the flag change here. The running timer sees isPaused at its
                // next tick and cancels, and timeRemaining keeps its last value for continuar.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true) ){
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
                isPaused = true;
            }
        });

        //CRONO - PAUSE
        ImageView pause = (ImageView) view.findViewById(R.id.left);
        pause.setOnClickListener(new ImageView.OnClickListener() { // pausa

            @Override
            public void onClick(View view) {
                // Both flags are set before the fragment is replaced, so a running timer cancels
                // at its next tick instead of updating this screen's views.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String exercisePauseFragment = getResources().getString(R.string.pausa);
                    String exerciseTimerFragment15 = ejercicio;
                    // The spoken text is the pausa string followed directly by the exercise name;
                    // no separator is added here.
                    String ndexerc = exercisePauseFragment + exerciseTimerFragment15 ;
                    ttsManager.initQueue(ndexerc );
                }
                    loadFragment(new P15());
            }
        });

        //CRONO continue
        final ImageView right =  view.findViewById(R.id.right);
        // The forward button is hidden here, so this fragment replaces itself only when the timer
        // finishes or the left button is tapped.
        right.setVisibility(View.GONE);

        // timer
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        //SENTIDO AGUJA REVOJ
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // Inicializa y configura el objeto TTSManager
        ttsManager = new TTSManager();
        // TTSManager is created after the listeners that use it. This works because clicks are
        // handled only after onCreateView has returned.
        ttsManager.init(getContext());

        // Tiempo
        long millisInFuture = duration * 1000;
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }; countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts whenever the fragment starts, but the countdown does not. After onPause
        // has set isPaused, only continuar resumes it.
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

    /**
     * Both timers end here. It zeroes the bar, shows the end string, stops the GIF, plays the
     * whistle and voice cue if their preferences allow, and then replaces this fragment with
     * MFinal.
     */
    private void onCountdownFinish() {
        // Detiene el progressBar
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        // Reproduce un pito si el usuario lo ha seleccionado en las preferencias
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String whistle = getResources().getString(R.string.end);
            ttsManager.initQueue(whistle);
        }
        loadFragment(new MFinal());
    }
    public void loadFragment(Fragment fragment) {
        // Replaces whatever content_main holds with the given fragment. getActivity() is null once
        // the fragment is detached, so this must run while attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
