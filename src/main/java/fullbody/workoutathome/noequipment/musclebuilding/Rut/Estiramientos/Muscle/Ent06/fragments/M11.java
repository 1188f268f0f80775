/*
 * Runs one timed exercise screen for slot eleven of M06Act. It shows that slot's title and gif and
 * counts down M06Act.timeSerie seconds with a text readout and a progress bar. All callbacks share
 * three fields: isPaused and isCanceled make a running timer cancel itself at its next tick, and
 * timeRemaining keeps the last value it ticked, so resume can start a fresh timer from there. The
 * left button loads P11, while the right button and a finished countdown load P12, each through
 * loadFragment. Spoken cues follow the "voz" preference and the whistle follows "pito", and both
 * count as true when unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent06.fragments;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent06.M06Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent06.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent06.p.P12;

public class M11 extends Fragment {

    /**
     * Copied from M06Act's eleventh group of static fields each time the view is created;
     * ejercicioNext is slot twelve's title and is used only in the spoken cues for moving forward.
     */
    String ejercicio, desc, gif, video;
    String ejercicioNext;

    /**
     * Stays null until onCreateView creates it, which happens before any click listener can run.
     */
    private TTSManager ttsManager = null;

    /**
     * Milliseconds left at the last tick that ran unpaused, and 0 until the first such tick;
     * resume starts its new timer from this value.
     */
    private long timeRemaining = 0;

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Checked on every tick, and while either flag is true the running timer cancels itself
     * instead of updating the screen. Pause, info, left, right and onPause all set isPaused, and
     * only the resume button clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, just before this fragment is replaced, and cleared
     * by resume.
     */
    private boolean isCanceled = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        //VARIABLES
        ejercicio = M06Act.ejercicio11;
        desc = M06Act.desc11;
        gif = M06Act.gif11;
        video = M06Act.video11;
        ejercicioNext = M06Act.ejercicio12;

        //IDENTITY
        TextView idEjercicio = rootView.findViewById(R.id.titulo);
        idEjercicio.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide fills the view from the gif string read above, while the animation is started and
        // stopped by the lifecycle methods and buttons.
        Glide.with(this).load(gif).into(gifImageView);

        // Local copies captured by the info listener, so the detail screen gets the values read at
        // view creation.
        String tituloEj = ejercicio; String descEj = desc; String gifEj = gif; String videoEj = video;
        ImageView tool = rootView.findViewById(R.id.ejer11);
        tool.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams4 = tool.getLayoutParams();
        // Written into the view's existing LayoutParams before first layout; the number is in
        // pixels, not dp.
        layoutParams4.height = 100;
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown, and nothing restarts it on
                // return except the resume button.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", tituloEj);
                intent.putExtra("desc", descEj);
                intent.putExtra("gif", gifEj);
                intent.putExtra("video", videoEj);

                startActivity(intent);
            }
        });

        //TIME
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must be a decimal integer string of whole seconds, or parseInt throws
        // NumberFormatException and no view is returned.
        duration = Integer.parseInt(M06Act.timeSerie);

        //RESUME
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Resume clears both flags and builds a new timer, because the paused one
                // cancelled itself and is not reused.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Example: paused with 8 700 ms left, the new timer runs 8 700 ms with 100 ms
                // ticks.
                long pauseTimeRemaining = timeRemaining;
                new CountDownTimer(pauseTimeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled)
                        {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Share of the full set still left, on a 0 to 100 scale. With duration
                            // 20 the divisor is 200, so 20 000 ms gives 100 and 8 700 ms gives 43.
                            // The readout above truncates, so 8 700 ms shows "8".
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                        else
                        {
                            // A pause takes effect here, and timeRemaining keeps its last unpaused
                            // value for the next resume.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The resume cue is spoken after the timer has been started.
                if(sharedPref.getBoolean("voz", true))
                {
                    String signNextText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(signNextText);
                }
            }
        });

        //STOP
        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Pause does not stop the timer object directly; it only sets isPaused, and the
                // timer cancels itself at its next tick.
                gifImageView.stopAnimation();

                if(sharedPref.getBoolean("voz", true))
                {
                    String signPauseText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(signPauseText);
                }

                isPaused = true;
            }
        });

        //ANTERIOR EXERCISE
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the swap so this fragment's timer stops at its next
                // tick and never reaches onCountdownFinish, which would load P12 over the new
                // screen.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true))
                {
                    String helloPause = getResources().getString(R.string.pausa);
                    // The left path names the current exercise, appended straight after the pausa
                    // string with no separator.
                    String next = ejercicio;
                    String sentence = helloPause + next;
                    ttsManager.initQueue(sentence);
                }

                // Left loads P11, numbered like this exercise, whereas right and a finished
                // countdown load P12.
                P11 pauseFragment11 = new P11();
                loadFragment(pauseFragment11);
            }
        });

        //TAKE A PAUSE
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true))
                {
                    String helloPause = getResources().getString(R.string.pausa);
                    String next = ejercicioNext;
                    String sentence = helloPause + next;
                    ttsManager.initQueue(sentence);
                }

                // Right acts like ending the countdown early, but it plays no whistle and it sets
                // isCanceled.
                P12 exercisePauseFragment12 = new P12();
                loadFragment(exercisePauseFragment12);
            }
        });

        //TIMER
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar is drawn mirrored while progress falls from 100 toward 0.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        //TEXT TO SPEECH
        ttsManager = new TTSManager();
        // The listeners above read ttsManager only when clicked, so creating it after they are
        // registered is enough.
        ttsManager.init(getContext());

        //FIRST TIME
        int millis = duration * 1000;
        // The first timer starts only after progressBar, textView and ttsManager are assigned,
        // because ticks and onFinish use all three. Example: timeSerie "20" gives 20 000 ms.
        new CountDownTimer(millis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled)
                {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
                else
                {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The finish path plays the whistle, speaks the next exercise and swaps in P12.
                onCountdownFinish();
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts here; a countdown paused by onPause stays paused until resume is
        // pressed.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground pauses the countdown through the same flag the pause button uses.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Do something when the countdown finishes
        progressBar.setProgress(0);

        // Whistle first, then the spoken name of the next exercise, then the swap to P12.
        if(sharedPref.getBoolean("pito", true))
        {
            SoundPool.playWhistle(getContext());
        }

        if(sharedPref.getBoolean("voz", true))
        {
            String helloPause = getResources().getString(R.string.pausa);
            String next = ejercicioNext;
            String sentence = helloPause + next;
            ttsManager.initQueue(sentence);
        }

        P12 exercisePauseFragment12 = new P12();
        loadFragment(exercisePauseFragment12);
    }

    /**
     * Replaces whatever is in the activity's content_main container with fragment_i, without
     * addToBackStack, so Back does not return here. getActivity() must not be null, so this works
     * only while the fragment is attached.
     */
    public void loadFragment(Fragment fragment_i) {
        // LOAD FRAGMENT
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        // INDEX
        ft.replace(R.id.content_main, fragment_i);
        // ARRANCA EL FRAGMENT
        ft.commit();
    }
}
