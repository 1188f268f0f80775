/*
 * Drives the rest countdown that precedes exercise 2 of the Ent04 routine. onCreateView takes
 * exercise 2's name, description, GIF and video from static fields of Ent04Activity, displays
 * them, and starts a CountDownTimer lasting Ent04Activity.timePause seconds. On each 100 ms tick
 * the timer refreshes the seconds label and progress bar and stores timeRemaining, unless isPaused
 * or isCanceled is true, in which case it cancels itself. The pause button, the info panel and
 * onPause halt the countdown through isPaused, and the continue button clears both flags and
 * starts a new timer from timeRemaining. When time runs out, or on the right arrow, M2 replaces
 * this fragment, and the left arrow loads M1.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent04.p;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent04.Ent04Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent04.w.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent04.w.M2;

public class P2 extends Fragment {
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    /**
     * Read by each running timer on every tick; if either is true that timer cancels itself, so
     * stopping takes up to one 100 ms tick.
     */
    private boolean isPaused;
    private boolean isCanceled;

    /**
     * Milliseconds remaining at the last uncancelled tick; the timer made by the continue button
     * starts from this value, so a pause does not lose progress.
     */
    private long timeRemaining;

    /**
     * Rest length in seconds, also used to scale remaining milliseconds into a percentage.
     */
    private int duration;

    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;


    public P2(){
        isPaused = false;
        timeRemaining = 0;
        isCanceled = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name holds the previous exercise (1), announced when going back; the rest
        // describe exercise 2.
        ejercicio0Name = Ent04Activity.ejercicio01;
        ejercicioName = Ent04Activity.ejercicio02;
        ejercicioDesc = Ent04Activity.desc02;
        ejercicioGif = Ent04Activity.gif02;
        ejercicioVideo = Ent04Activity.video02;

        TextView tit = view.findViewById(R.id.titulo);
        tit.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView iconEjer = view.findViewById(R.id.ejer2);
        iconEjer.setImageResource(R.drawable.ic_ejercicios);
        iconEjer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is in pixels and takes effect at the next layout pass.
        iconEjer.getLayoutParams().height = 100;

        // Values copied at view creation, captured by the info listener for the Intent extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        ////Detalles
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Viewing details halts the countdown, and it is not resumed on return unless
                // continue is pressed.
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


        TextView text = view.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A timePause that is not a decimal integer string makes Integer.parseInt throw
        // NumberFormatException before any timer is started.
        duration = Integer.parseInt(Ent04Activity.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar empties from the other side as progress drops toward 0.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, "45" becomes 45000 ms.
        long finTime = duration * 1000;

        ImageView play = view.findViewById(R.id.pausa);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer is not cancelled here directly; it cancels on its next tick, and
                // timeRemaining keeps the last value shown.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)){
                    String play = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(play);}
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags before the swap makes this fragment's timer cancel itself on
                // its next tick.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String name = ejercicio0Name;
                    ttsManager.initQueue(name);}
                loadFragment(new M1());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String name = ejercicioName;
                    ttsManager.initQueue(name);}
                loadFragment(new M2());
            }
        });


        ImageView continua = view.findViewById(R.id.continuar);
        continua.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)){
                    String co = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(co);}

                gifImageView.startAnimation();
                // The new timer's ticks only do work once both flags are false again.
                isPaused = false;
                isCanceled = false;

                // El temporizador se pausa, ahora necesitamos crear un nuevo temporizador con el tiempo restante
                // para reanudar el tiempo donde fue pausado
                CountDownTimer newTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled){
                            cancel();
                        }else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Share of the rest left: with duration 45 and 9000 ms remaining, 9000
                            // / (45 * 10) = 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // This finish moves on to M2 directly, without the whistle, speech or bar
                    // reset that the first timer's finish performs.
                    public void onFinish() {
                        loadFragment(new M2());
                    }
                };
                newTimer.start();
            }
        });

        // The initial countdown starts once the view is built, counting down from finTime in 100
        // ms steps.
        CountDownTimer timer = new CountDownTimer(finTime, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled){
                    cancel();
                }else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            public void onFinish() {
                // Whistle and voice are controlled by separate preferences, both treated as on
                // when unset.
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)){
                    String name = ejercicioName;

                    ttsManager.initQueue(name);}
                // Zeroed explicitly because the final tick can leave the bar just above zero.
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Only the animation resumes here; the countdown stays stopped after onPause until
        // continue is tapped.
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

        // Going to the background stops the countdown at its next tick, and timeRemaining is kept
        // so continue can resume from it.
        isPaused = true;
    }

    /**
     * Replaces the fragment in R.id.content_main through the host activity's fragment manager; the
     * fragment must still be attached, because getActivity() is dereferenced.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
