/*
 * Runs the slot-09 exercise screen: it loads name, description, GIF and video from static fields
 * of Ent06Activity and starts a countdown of timeSerie seconds while the view is being created.
 * Each 100 ms tick shows whole seconds, sets a 0–100 progress value and saves the remaining time,
 * unless a shared flag is set, in which case it calls cancel(). The buttons and lifecycle
 * callbacks drive the countdown only through isPaused and isCanceled; continue clears both and
 * starts a new timer from timeRemaining. When a timer runs out, onCountdownFinish whistles, speaks
 * the next name and loads P10.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent06.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent06.pause.ExercisePauseFragment;

/**
 * Fragment for exercise slot 9 of the Ent06 routine. It runs a countdown of timeSerie seconds,
 * then moves on to P10. Left opens ExercisePauseFragment and right opens P10.
 */
public class M9 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds per set from Ent06Activity.timeSerie; it gives the first timer's length and divides
     * every progress value, so it must be positive.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, left, right and onPause; only continue clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right just before this fragment is replaced, so a leftover timer
     * cancels instead of updating views.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, used as the length of the next timer that
     * continue creates.
     */
    private long timeRemaining = 0;
    String ejercicio ;
    String ejercicioNext ;
    String desc ;
    String gif ;
    String video ;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Slot 09 data is taken fresh on each view creation; ejercicioNext, from slot 10, only
        // appears in speech.
        ejercicio = Ent06Activity.ejercicio09;
        desc = Ent06Activity.desc09;
        gif = Ent06Activity.gif09;
        video = Ent06Activity.video09;
        ejercicioNext = Ent06Activity.ejercicio10;
        TextView tituloyS = rootView.findViewById(R.id.titulo);
        tituloyS.setText(ejercicio);
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Captured by the info listener as effectively final locals.
        String title = ejercicio;
        String desccripc = desc;
        String gif_url = gif;
        String video_url = video;

        ImageView imagen = rootView.findViewById(R.id.ejer9);
        // LayoutParams height is in pixels, so 100 is not scaled by density; the params are edited
        // in place before the first layout.
        imagen.setImageResource(R.drawable.ic_tool_8);
        int tamaño = 100;
        ViewGroup.LayoutParams layoutParams = imagen.getLayoutParams();
        layoutParams.height = tamaño;


        LinearLayout info2 = rootView.findViewById(R.id.info);
        info2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details pauses the countdown, and returning leaves it paused until
                // continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desccripc);
                intent.putExtra("gif", gif_url );
                intent.putExtra("video", video_url);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt rejects anything but a plain integer string with NumberFormatException;
        // "20" gives 20.
        duration = Integer.parseInt(Ent06Activity.timeSerie);

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.startAnimation();
                // The flags are cleared before the new timer starts, or its first tick would
                // cancel it at once.
                isPaused = false;
                isCanceled = false;
                // The new timer's length is the saved remainder, e.g. 5600 after a pause at about
                // 5.6 s.
                long millisInFuture = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Integer division shows whole seconds: 5999 ms shows 5.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 20 the divisor is 200, so 10000 ms left gives 50 and
                            // 19900 ms gives 99.
                            int progressValue = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressValue);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // The first tick after a flag is raised ends the timer here;
                            // timeRemaining keeps the previous tick's value.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                // Voice prompts play unless "voz" is stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }
            }
        });



        ImageView parar = rootView.findViewById(R.id.pausa);
        parar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }

                // The running timer is left alone; its next tick reads this flag.
                isPaused = true;



            }
        });


        ImageView anterior = rootView.findViewById(R.id.left);
        anterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                // Both flags are raised before the replace so the old timer stops updating this
                // fragment.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.pausa);
                    String ep = ejercicio; // trae ejercicio actual
                    // The pausa text and the name are joined with no separator.
                    ttsManager.initQueue(textToSpeak + ep);
                }

                // Left goes to ExercisePauseFragment without finishing the countdown.
                loadFragment(new ExercisePauseFragment());

            }
        });

        ImageView siguiente = rootView.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.pausa);
                    String ep = ejercicioNext; // trae ejercicio siguiente
                    ttsManager.initQueue(textToSpeak + ep);
                }

                // Right goes to P10, the same screen the end of the countdown loads.
                loadFragment(new P10());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // A 180-degree rotation makes the bar draw from the opposite side as its value falls from
        // 100 to 0.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // Created before onCreateView returns, so it is ready before any listener can fire.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // CUENTA ATRAS
        long millisInFuture = duration * 1000;
        // The line above multiplies in int before widening to long; 20 seconds gives 20000 ms.
        CountDownTimer countDownTimer2 = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progressValue = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressValue);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };

        // The first countdown begins during view creation rather than in onStart.
        countDownTimer2.start();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes here; the countdown waits for continue.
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
        // Leaving the screen pauses the countdown by setting the shared flag.
        isPaused = true;
    }


    private void onCountdownFinish() {
        // The last tick can leave a nonzero value, e.g. 50 ms left with duration 1 gives 5, so the
        // bar is zeroed here.
        progressBar.setProgress(0);
        // The whistle plays unless "pito" is stored as false.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String textToSpeak = getResources().getString(R.string.pausa);
            String ep = ejercicioNext; // trae ejercicio siguiente
            ttsManager.initQueue(textToSpeak + ep);
        }


        loadFragment(new P10());
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so this needs an attached fragment; without
        // addToBackStack, Back does not return to this exercise.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
