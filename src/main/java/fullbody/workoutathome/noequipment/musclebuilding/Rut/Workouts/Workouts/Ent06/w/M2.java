/*
 * Runs one timed exercise screen that also knows the following exercise's name. onCreateView loads
 * this exercise's name, description, GIF and video, plus the next name, from static fields of
 * Ent06Activity. It then starts a countdown of Ent06Activity.timeSerie seconds whose ticks redraw
 * the label and bar and store the time left. The isPaused and isCanceled flags let buttons and
 * onPause stop the running timer, and continuar restarts from the stored time. Leaving goes
 * through loadFragment: left opens P2, and both the right button and the end of the countdown open
 * P3, announcing the next exercise when the "voz" preference is on.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent06.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent06.p.P3;

public class M2 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Seconds per series from Ent06Activity.timeSerie. It is used both for the first timer's
     * length and as the progress divisor.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;

    /**
     * Checked on every tick; any set flag makes the running timer cancel itself. Cleared only by
     * continuar.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated only by ticks that run unpaused, so it holds the time at the moment of pausing. It
     * is 0 before the first tick.
     */
    private long timeRemaining = 0;

    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;


    public M2() {}


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Ent06Activity.ejercicio02;
        desc = Ent06Activity.desc02;
        gif = Ent06Activity.gif02;
        video = Ent06Activity.video02;
        // Only the next exercise's name is read. It is spoken by the right button and at the end
        // of the countdown.
        ejercicioNext = Ent06Activity.ejercicio03;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        //botón detail
        final String titu = ejercicio;
        // Final locals captured by the info listener. They hold the values read just above.
        final String des =  desc;
        final String g =  gif;
        final String v =  video;

        //INFO
        ImageView ejer2 = view.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_tool_8);

        // Set before the view is first laid out, so the 100-pixel height applies without another
        // layout request.
        final int height_pixel = 100;
        ViewGroup.LayoutParams layoutParams2 = ejer2.getLayoutParams();
        layoutParams2.height = height_pixel;
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new ImageView.OnClickListener() { // botón
            @Override
            public void onClick(View view) {
                // The detail activity is opened with the countdown paused. The user resumes it
                // with continuar, because onStart restarts only the GIF.
                gifImageView.stopAnimation();
                isPaused = true;

                // The extras use the keys titulo, desc, gif and video.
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
        // A timeSerie that is not a plain integer makes parseInt throw NumberFormatException here.
        duration = Integer.parseInt(Ent06Activity.timeSerie);

        //CRONO+
        ImageView mas = (ImageView) view.findViewById(R.id.continuar);
        mas.setOnClickListener(new ImageView.OnClickListener() { // botón

            @Override
            public void onClick(View view) {
                // The earlier timer cancelled itself when it saw a flag, so resuming clears the
                // flags and builds a new timer rather than restarting the old one.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long remainingTime = timeRemaining;
                // A new 100 ms timer that counts down from the last recorded remaining time.
                CountDownTimer countDownTimer = new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Whole seconds by integer division: 4,950 ms left shows 4.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining percentage of the full series. For duration 20, 20,000 ms
                            // gives 100 and 5,000 ms gives 5000 / 200 = 25.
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
                // The voz setting is read at each tap, so a change in settings applies on the next
                // button press.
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
                // Pauses without leaving the screen. timeRemaining keeps the last tick's value,
                // which continuar will use.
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
        pause.setOnClickListener(new ImageView.OnClickListener() { // botón

            @Override
            public void onClick(View view) {
                // The timer is stopped through the flags before the fragment is replaced, so it
                // does not keep writing to this screen's views.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String exercisePauseFragment = getResources().getString(R.string.pausa);
                    String exerciseTimerFragment1 = ejercicio;
                    // The announcement joins the pausa string and the current exercise name with
                    // no space added.
                    String ndexerc = exercisePauseFragment + exerciseTimerFragment1 ;
                    ttsManager.initQueue(ndexerc );
                }
                loadFragment(new P2());
            }
        });

        //CRONO continue
        final ImageView right =  view.findViewById(R.id.right);
        right.setOnClickListener(new ImageView.OnClickListener() { // botón

            @Override
            public void onClick(View view) {
                // The forward path works like the left button but names the next exercise and
                // opens P3.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String exercisePauseFragment = getResources().getString(R.string.pausa);
                    String exerciseTimerFragment1 = ejercicioNext;
                    String ndexerc = exercisePauseFragment + exerciseTimerFragment1 ;
                    ttsManager.initQueue(ndexerc );
                }
                loadFragment(new P3());
            }
        });

        // timer
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        //SENTIDO AGUJA REVOJ
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // Inicializa y configura el objeto TTSManager
        ttsManager = new TTSManager();
        // The TTSManager exists before any click can arrive, because clicks are handled only after
        // onCreateView returns.
        ttsManager.init(getContext());

        // Tiempo
        long millisInFuture = duration * 1000;
        // The first timer runs for duration × 1000 ms, e.g. 20 s becomes 20,000 ms, ticking every
        // 100 ms.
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
        // Only the animation resumes on start. The countdown remains paused if onPause ran, until
        // continuar is tapped.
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
        // Pausing the fragment pauses the countdown through the shared flag, and it stays paused
        // after the user returns.
        isPaused = true;
    }

    /**
     * Both timers end here. It zeroes the bar, plays the whistle if "pito" allows, speaks the
     * pausa string with the next exercise name if "voz" allows, and opens P3, matching the right
     * button.
     */
    private void onCountdownFinish() {
        // Detiene el progressBar
        progressBar.setProgress(0);
        // Reproduce un pito si el usuario lo ha seleccionado en las preferencias
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String exercisePauseFragment = getResources().getString(R.string.pausa);
            String exerciseTimerFragment1 = ejercicioNext;
            String ndexerc = exercisePauseFragment + exerciseTimerFragment1 ;
            ttsManager.initQueue(ndexerc );
        }
        loadFragment(new P3());
    }
    public void loadFragment(Fragment fragment) {
        // Swaps content_main's fragment for the given one. This needs an attached fragment,
        // because getActivity() is null after detach.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
