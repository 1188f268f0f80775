/*
 * Runs one timed exercise screen of a routine. It shows the name and GIF of exercise 08, taken
 * from static fields on M5_1Activity, and counts down a set whose length comes from
 * M5_1Activity.timeSerie. When the count ends it whistles, announces exercise 09 and puts a P9
 * fragment in its place. The two countdown timers and the button listeners share isPaused,
 * isCanceled and timeRemaining. A timer is never stopped directly by a button; it cancels itself
 * on its next tick once either flag is set. The continue button starts a fresh timer from the last
 * saved timeRemaining. Every spoken cue goes through the TTSManager and runs only when the "voz"
 * preference is true or absent.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent01.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent01.M5_1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent01.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent01.p.P9;

public class M8 extends Fragment {

    /**
     * Kept as a field so that onStart, onStop, onPause and the click listeners can start and stop
     * the animation after onCreateView returns.
     */
    private GifImageView gifImageView;

    /**
     * Length of one set in seconds. It is multiplied by 1000 to give the timer length and by 10 to
     * give the divisor that turns milliseconds into a progress percentage.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;

    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;

    /**
     * Set by the pause, info, left and right buttons and by onPause. A running timer reads it on
     * every tick and cancels itself while it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right navigation buttons. The continue button clears it together
     * with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran while unpaused. Continue restarts from this
     * value, and it stays 0 until that first tick has run.
     */
    private long timeRemaining = 0;

    String ejercicio;
    String desc;
    String gif;
    String video;

    /**
     * Name of the exercise that follows. It is spoken when the user skips ahead or when the
     * countdown ends.
     */
    String ejercicioNext;

    public M8(){}

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // M5_1Activity must fill these static fields before this fragment is created. Index 08
        // belongs to this screen and 09 to the next.
        ejercicio = M5_1Activity.ejercicio08;
        desc = M5_1Activity.desc08;
        gif = M5_1Activity.gif08;
        video = M5_1Activity.video08;

        ejercicioNext = M5_1Activity.ejercicio09;

        TextView tid = (TextView) rootView.findViewById( R.id.titulo);
        tid.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);

        // Glide only loads the gif string into the view. Starting and stopping the animation
        // happen separately through gifImageView.
        Glide
                .with(this)
                .load(gif)
                .into(gifImageView);

        // Final copies let the anonymous info listener capture the current values.
        final String titleText = ejercicio;
        final String descText = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        final ImageView imageViewEjer8 = rootView.findViewById(R.id.ejer8);
        imageViewEjer8.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = imageViewEjer8.getLayoutParams();
        // Sets 100 px as the height on the icon's existing LayoutParams object.
        layoutParams.height = 100; // Altura en píxeles

        LinearLayout linearLayoutInfo8 = rootView.findViewById(R.id.info);
        linearLayoutInfo8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen counts as a pause: the GIF stops and the flag makes
                // the running timer cancel on its next tick. The user resumes with the continue
                // button.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);

            }
        });

        // The default preferences hold the "voz" (spoken cues) and "pito" (whistle) switches, and
        // both are read with true as the default. The next statement needs timeSerie to be numeric
        // text, because Integer.parseInt throws otherwise.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Obtener el valor Integer
        duration = Integer.parseInt(M5_1Activity.timeSerie);

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // This local shadows the field, and the new timer starts from the value saved by
                // the last unpaused tick. Example: paused with 12,400 ms left and duration 30, the
                // display restarts at 12 and progress at 12400/300 = 41.
                long timeRemaining = M8.this.timeRemaining;

                // Inicializar y empezar el countdown
                new CountDownTimer(timeRemaining, 100) {
                    // Same tick logic as the first timer, so the resumed count updates the same
                    // views and saved value.
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Integer division gives the percent of the full set still left. With
                            // duration 30 the divisor is 300, so 15,000 ms left gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            M8.this.timeRemaining = millisUntilFinished;
                        } else {
                            // Cancels only this timer instance. A later resume builds a new timer
                            // rather than restarting this one.
                            cancel();
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();

                    }
                }.start();

                // The resume cue is spoken after the timer has already started.
                if (sharedPref.getBoolean("voz", true)){
                    // Obtener el valor String normal
                    String mySnWeiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(mySnWeiter);
                }
            }
        });

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Stops the GIF and speaks the pause cue, and only then sets the flag. The timer
                // then cancels on its next tick, leaving timeRemaining at its last value.
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)){
                    // Obtener el valor String normal
                    String mySnPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mySnPause);
                }
                isPaused = true;

            }
        });

        ImageView leftImage = rootView.findViewById(R.id.left);
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags are set so the running timer stops updating the views and cancels
                // before this fragment is replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    // Obtener el valor String normal
                    String myLastEx = getResources().getString(R.string.pausa);
                    // The cue is R.string.pausa joined directly to the current exercise name, with
                    // no separator added here.
                    String newWord = ejercicio;
                    String message = myLastEx + newWord;

                    ttsManager.initQueue(message);
                }

                // Going back replaces this screen with a new P8.
                P8 childFragment8 = new P8();

                loadFragment(childFragment8);

            }
        });

        ImageView rightImage = rootView.findViewById(R.id.right);
        rightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Skipping ahead stops the timer the same way as the left button. It then
                // announces ejercicioNext and loads P9, the same target as a finished countdown.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){

                    String myMyNextEx = getResources().getString(R.string.pausa);
                    String newWord = ejercicioNext;
                    String message = myMyNextEx + newWord;
                    ttsManager.initQueue(message);
                }

                P9 childFragment9 = new P9();

                loadFragment(childFragment9);

            }
        });


        // The views that the timers write to are looked up before any timer starts. The 180°
        // rotation makes the bar draw from the opposite side.
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = (TextView) rootView.findViewById(R.id.timer);



        // Created before the first timer starts. Every initQueue call happens in a listener or a
        // timer callback, after onCreateView has returned.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());



        // First timer of the set: duration seconds turned into milliseconds with a 100 ms
        // interval. For example, duration 30 starts it at 30,000 ms.
        new CountDownTimer( duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    M8.this.timeRemaining = millisUntilFinished;
                }else {
                    cancel();
                }
            }
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return rootView;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Start the animation when the fragment becomes visible
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the animation when the fragment is stopped
        gifImageView.stopAnimation();
    }

    /**
     * Also sets isPaused, so the countdown cancels on its next tick when the fragment leaves the
     * foreground. onStart only restarts the GIF, so the count stays stopped until the user taps
     * continue.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Pause the animation when the fragment is paused
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Called from either timer's onFinish. It zeroes the bar, whistles if "pito" allows, announces
     * the next exercise if "voz" allows, then moves on to P9.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)){
            String myMyNextEx = getResources().getString(R.string.pausa);
            String newWord = ejercicioNext;
            String message = myMyNextEx + newWord;

            ttsManager.initQueue(message);
        }

        P9 childFragment9 = new P9();

        loadFragment(childFragment9);

    }

    /**
     * Swaps the fragment in content_main of the host activity, so the fragment must be attached.
     * Because no back-stack entry is added, the back button does not return to this exercise.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
