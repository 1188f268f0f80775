/*
 * Exercise five takes its data from Hiit08Act's 05 fields and announces ejercicio06 as the next
 * exercise. The view, speech helper and first timer are all set up in onCreateView. Every timer,
 * button and lifecycle method shares the fields isPaused, isCanceled and timeRemaining. A timer
 * stops only by cancelling itself inside onTick when a flag is set. Continuar starts a new timer
 * from the stored remaining time rather than restarting an old one, and the next arrow and the
 * timer's end both lead to the same fragment in content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent08.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent08.Hiit08Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent08.pause.ExercisePauseFragmentFive;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent08.pause.ExercisePauseFragmentSix;

/**
 * One timed step of the HIIT series: it counts down the shared series time, then advances to ExercisePauseFragmentSix.
 * The back arrow loads ExercisePauseFragmentFive. Pause and leave only set flags, which a running timer checks on each
 * tick.
 */
public class M5 extends Fragment {

    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    /**
     * Created before the first timer starts, so each listener and timer callback, which all run
     * after onCreateView returns, finds it set.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Series seconds parsed from Hiit08Act.timeSerie. The string must be an integer and the value
     * non-zero, because progress divides by duration * 10.
     */
    private int duration;
    private GifImageView gifImageView;
    /**
     * Set by pause, the info link, both arrows and onPause, and cleared only by continuar. A
     * ticking timer that finds it set cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows, so a timer belonging to this fragment ends on its next tick after
     * navigation.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran with neither flag set, and the starting length
     * for continuar. It is still 0 before any such tick.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit, container, false);


        // The static fields in Hiit08Act must be set before this fragment is built. ejercicio06 is
        // used only in the spoken cue for the next exercise.
        ejercicio = Hiit08Act.ejercicio05;
        desc = Hiit08Act.desc05;
        gif = Hiit08Act.gif05;
        video = Hiit08Act.video05;
        ejercicioNext = Hiit08Act.ejercicio06;


        TextView textoTitulo = (TextView)rootView.findViewById(R.id.titulo);
        textoTitulo.setText(ejercicio);


        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Copies for the info listener, which sends them to DetailActCls as titulo, desc, gif and
        // video.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        // The ejer5 indicator gets the ic_tool_8 drawable and a 100-pixel height before
        // attachment, so the first layout applies them.
        ImageView boton_eje = rootView.findViewById(R.id.ejer5);
        boton_eje.setImageResource(R.drawable.ic_tool_8);
        boton_eje.getLayoutParams().height = 100;


        LinearLayout enlace = (LinearLayout) rootView.findViewById(R.id.info);
        enlace.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The countdown pauses before DetailActCls opens, so this step does not lose time
                // while the details are shown.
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

        // voz and pito both default to true when read, so speech and the whistle stay on until one
        // is stored as false.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        //calcula el tiempo en segundos
        duration = Integer.parseInt(Hiit08Act.timeSerie);



        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;



                // Resumes with what was left. For instance, pausing with 5600 ms left gives a 5600
                // ms countdown.
                final long countdownDuration = timeRemaining;

                CountDownTimer countDownTimer = new CountDownTimer(countdownDuration, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The full duration stays the base here, so the bar keeps the level it
                            // had when paused rather than starting from full.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;

                        } else {
                            // Pause, the info link and the arrows only take effect here, up to one
                            // 100 ms tick after the flag changes.
                            this.cancel();

                        }
                    }


                    @Override
                    public void onFinish() {
                        onCountdownFinish();

                    }
                };

                countDownTimer.start();

                // Speech is queued once the timer is already running, so counting does not wait
                // for it.
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);

                }
            }
        });

        ImageView stop = (ImageView) rootView.findViewById(R.id.pausa);
        stop.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
                // Only the flag changes here. timeRemaining keeps its last live value for
                // continuar.
                isPaused = true;
            }
        });

        //PREV
        ImageView prev = (ImageView) rootView.findViewById(R.id.left);
        prev.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the pausa string with this exercise's own name appended directly.
                    String info = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(info);
                }

                // The flags are raised first, so this fragment's timer cancels itself on its next
                // tick instead of updating views or advancing after the swap.
                Fragment fragment = new ExercisePauseFragmentFive();
                loadFragment(fragment);
            }
        });

        //NEXT
        ImageView next = (ImageView) rootView.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String info = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(info);
                }
                Fragment fragment = new ExercisePauseFragmentSix();
                loadFragment(fragment);
            }
        });


        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Turned 180 degrees, so the bar empties toward the opposite side from its normal
        // direction.
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());



        // Begins counting as soon as the view is built, ticking every 100 ms. duration * 1000 is
        // int arithmetic.
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {


            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Progress is the share left in hundredths. With duration 20 the divisor is
                    // 200, so 20000 ms gives 100, 10000 gives 50 and 199 gives 0. The seconds text
                    // truncates, so 19990 ms shows 19.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;

                } else {
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };

        countDownTimer.start();


        return rootView;
    }



    /**
     * Only the GIF restarts. A countdown stopped through onPause stays stopped until continuar.
     */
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

    /**
     * Leaving the screen pauses the countdown through the flag, the same as the pause button.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Runs once a timer ends. It zeroes the bar, whistles and speaks if enabled, then loads ExercisePauseFragmentSix.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        // This method reads the fragment's context, resources and activity, so it needs the
        // fragment still attached when a timer ends.
        if (sharedPref.getBoolean("pito", true)) {
            // Reproducir el sonido de la alarma
            SoundPool.playWhistle(getContext());

        }
        if (sharedPref.getBoolean("voz", true)) {
            String info = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(info);
        }
        Fragment fragment = new ExercisePauseFragmentSix();
        loadFragment(fragment);
    }


    /**
     * Swaps content_main's fragment for the given one. The change is scheduled by commit rather
     * than applied at once.
     */
    public void loadFragment(Fragment fragment) {

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();


        transaction.replace(R.id.content_main, fragment);


        transaction.commit();
    }

}
