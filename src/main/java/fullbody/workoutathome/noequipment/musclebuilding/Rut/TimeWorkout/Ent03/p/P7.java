/*
 * Runs the rest countdown before the exercise described by Time03Act's 07 fields, then replaces
 * itself with M7. The first timer runs for Time03Act.timePause seconds, updating a text counter
 * and a progress bar every 100 ms. Pause, info, back (to M6) and forward (to M7) handlers stop it
 * by setting isPaused or isCanceled, which the timer checks on its next tick before cancelling
 * itself. Continue clears those flags and builds a second timer seeded with timeRemaining, the
 * value the last tick saved.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent03.Time03Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent03.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent03.w.M7;

public class P7 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;

    /**
     * Seconds of rest from Time03Act.timePause; used for the first timer's length and as the
     * divisor for progress.
     */
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;
    /**
     * Shared with both timers, which poll it each tick; set by the pause, info and navigation
     * handlers and by onPause.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated on every unpaused tick, so it holds the remaining time at the moment of the pause
     * for the continue button to resume from.
     */
    private long timeRemaining=0;

    /**
     * ejercicio0Name is the 06 exercise, announced by the back button before M6 loads; the rest
     * belong to the 07 exercise shown here.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Time03Act.ejercicio06;
        ejercicioName = Time03Act.ejercicio07;
        ejercicioDesc = Time03Act.desc07;
        ejercicioGif = Time03Act.gif07;
        ejercicioVideo = Time03Act.video07;

        TextView textViewEjer = view.findViewById(R.id.titulo);
        textViewEjer.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView); // initiate gifImageView
        // The gif is loaded by Glide from the ejercicioGif source; onStart starts the animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejerAct = view.findViewById(R.id.ejer7);
        ejerAct.setImageResource(R.drawable.ic_ejercicios);
        // With SRC_IN the icon keeps its outline but is filled entirely with the dark red color.
        ejerAct.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // A fixed 100 pixel height, not density-scaled, set before the view is first laid out.
        ejerAct.getLayoutParams().height = 100;

        // Captured by the anonymous info listener, so the detail screen gets the values read in
        // onCreateView.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout linear = view.findViewById(R.id.info);
        linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The exercise goes to DetailActCls as the extras titulo, desc, gif and video;
                // since isPaused was set, the countdown waits for continue after returning.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        //  Texto de pausa ***********************************************

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        //  Tiempo de pausa   ********************************************

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        String timePauseString = Time03Act.timePause;
        // A timePause that is not a decimal integer makes parseInt throw NumberFormatException.
        duration = Integer.parseInt(timePauseString);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a turn so the bar empties in the reverse direction.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, timePause "30" becomes 30000 ms.
        long milisegundos = (duration * 1000);

        //  Acciones de los botones   ************************************************

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops only the gif and sets the flag; the countdown halts at its next tick.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the previous exercise's name, since the back button loads M6.
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M6());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes the countdown cancel itself on its next tick.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M7());
            }
        });

        ImageView weiter = view.findViewById(R.id.continuar);
        weiter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                // Both flags are cleared before the new timer runs; it is seeded with
                // timeRemaining, so a pause at 12800 ms resumes at 12800 ms.
                isPaused = false;
                isCanceled = false;

                //  Contador   ***********************************************

                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(isPaused || isCanceled){
                            cancel();
                        } else {
                            // Whole seconds by truncating division: 2900 ms shows 2.
                            textView.setText("" + millisUntilFinished / 1000);

                            // Starts at 100 and drops toward 0; with duration 30, 15000 ms left
                            // gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // The resumed timer goes straight to M7, with no whistle or announcement.
                        loadFragment(new M7());
                    }
                };
                countDownTimer.start();
            }
        });


        //  Tiempo de pausa   ********************************************

        new CountDownTimer(milisegundos, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if(isPaused || isCanceled){
                    cancel();
                } else {
                    textView.setText("" + millisUntilFinished / 1000);

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Both the whistle ("pito") and the voice ("voz") default to on when the
                // preference is unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Empties the bar, because the last tick may not have reached 0.
                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onCreateView has already assigned gifImageView by the time the lifecycle calls onStart.
        gifImageView.startAnimation(); // start the gif animation

    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // stop the gif animation
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Pauses the countdown whenever the fragment leaves the foreground. On return it stays
        // paused until continue is pressed, even though onStart restarts the gif.
        isPaused = true;
    }

    /**
     * Replaces whatever fragment occupies content_main. getActivity must be non-null here, and
     * commit only schedules the transaction.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
