/*
 * Runs one timed exercise screen and links it to the following one. onCreateView takes this
 * exercise's name, description, GIF and video and the next exercise's name from static fields of
 * Ent06Activity. It shows them and starts a countdown of Ent06Activity.timeSerie seconds. The
 * ticks keep the label, the progress bar and timeRemaining current until a set isPaused or
 * isCanceled flag makes the timer cancel; continuar then starts a new timer from timeRemaining.
 * The left button replaces the screen with P3, while the right button and the countdown's end
 * replace it with P4 and can speak the next exercise name.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent06.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent06.p.P4;

public class M3 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Whole series length in seconds. Every progress value is computed against it, including after
     * a resume.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;

    /**
     * Raised by the info, pausa and left/right buttons and by onPause; only continuar lowers it. A
     * running timer cancels itself on the first tick that sees it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * The time left when the last unpaused tick ran, which is the start value for continuar. It is
     * zero before any tick.
     */
    private long timeRemaining = 0;

    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;


    public M3() {}


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Ent06Activity.ejercicio03;
        desc = Ent06Activity.desc03;
        gif = Ent06Activity.gif03;
        video = Ent06Activity.video03;
        // The next exercise's name is kept for the spoken cue on the right button and at the
        // countdown's end.
        ejercicioNext = Ent06Activity.ejercicio04;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);


        //INFO
        final ImageView ejer3 = view.findViewById(R.id.ejer3);
        ejer3.setImageResource(R.drawable.ic_tool_8);

        // Assigned before the first layout pass, so the new height is used without requesting a
        // relayout.
        final int height_pixel = 100;
        ViewGroup.LayoutParams layoutParams3 = ejer3.getLayoutParams();
        layoutParams3.height = height_pixel;
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        //botón detail
        final String titu = ejercicio;
        // Frozen copies for the listener, so the detail screen gets the values read when the view
        // was created.
        final String des =  desc;
        final String g =  gif;
        final String v =  video;
        info.setOnClickListener(new ImageView.OnClickListener() { // botón
            @Override
            public void onClick(View view) {
                // Tapping info pauses the countdown for the detail activity. Returning does not
                // resume it; continuar does.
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
        // parseInt fails with NumberFormatException if timeSerie holds anything but an integer,
        // aborting view creation.
        duration = Integer.parseInt(Ent06Activity.timeSerie);

        //CRONO+
        ImageView mas = (ImageView) view.findViewById(R.id.continuar);
        mas.setOnClickListener(new ImageView.OnClickListener() { // botón

            @Override
            public void onClick(View view) {
                // Resuming needs a new timer because a paused one has already cancelled itself.
                // Both flags are cleared first, so the new timer's ticks are not cancelled at
                // once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long remainingTime = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage left of the full series. For duration 40, 40,000 ms gives
                            // 100 and 10,000 ms gives 10000 / 400 = 25.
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
                // The timer is not stopped directly. It cancels at its next tick, and the last
                // recorded timeRemaining stays available for continuar.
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
                // Both flags are set before replacing the fragment, so the running timer stops at
                // its next tick instead of updating views that are being removed.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String exercisePauseFragment = getResources().getString(R.string.pausa);
                    String exerciseTimerFragment1 = ejercicio;
                    // The spoken cue is the pausa string followed at once by the current exercise
                    // name.
                    String ndexerc = exercisePauseFragment + exerciseTimerFragment1 ;
                    ttsManager.initQueue(ndexerc );
                }
                loadFragment(new P3());
            }
        });

        //CRONO continue
        ImageView right =  view.findViewById(R.id.right);
        right.setOnClickListener(new ImageView.OnClickListener() { // botón

            @Override
            public void onClick(View view) {
                // This mirrors the left button but announces ejercicioNext and opens P4, the same
                // destination the countdown's end uses.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String exercisePauseFragment = getResources().getString(R.string.pausa);
                    String exerciseTimerFragment2 = ejercicioNext;
                    String ndexerc = exercisePauseFragment + exerciseTimerFragment2 ;
                    ttsManager.initQueue(ndexerc );
                }
                loadFragment(new P4());
            }
        });

        // timer
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        //SENTIDO AGUJA REVOJ
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // Inicializa y configura el objeto TTSManager
        ttsManager = new TTSManager();
        // This runs before any listener can fire, since clicks are delivered only after
        // onCreateView returns.
        ttsManager.init(getContext());

        // Tiempo
        long millisInFuture = duration * 1000;
        // The first timer runs for duration seconds in milliseconds, e.g. 40 becomes 40,000, with
        // 100 ms ticks.
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds left, truncated: 9,999 ms shows 9.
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
        // onStart restarts only the animation, so after onPause the countdown waits for continuar.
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
        // Any time the fragment pauses, the countdown pauses with it.
        isPaused = true;
    }

    /**
     * Both timers finish here. It clears the bar, plays the whistle when "pito" is on, speaks the
     * pausa string plus the next exercise name when "voz" is on, and opens P4.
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
            String exerciseTimerFragment2 = ejercicioNext;
            String ndexerc = exercisePauseFragment + exerciseTimerFragment2 ;
            ttsManager.initQueue(ndexerc );
        }

        loadFragment(new P4());
    }
    public void loadFragment(Fragment fragment) {
        // Puts the given fragment in place of the current one in content_main. The fragment must
        // still be attached, because getActivity() returns null once it is detached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
