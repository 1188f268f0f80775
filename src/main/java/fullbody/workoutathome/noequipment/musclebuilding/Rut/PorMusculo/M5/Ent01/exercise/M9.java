/*
 * Runs the timed screen for exercise 09 of the routine. It reads its name, description, GIF and
 * video from M5_1Activity and counts down a set of M5_1Activity.timeSerie seconds. At zero it
 * whistles, announces exercise 10 and loads a P10 fragment in its place. The isPaused and
 * isCanceled flags and timeRemaining are shared between the timers and the buttons. Pause, info,
 * navigation and onPause only set flags, and the running timer cancels itself on its next tick.
 * The continue button starts a new timer from the saved remaining milliseconds. Spoken cues go
 * through a TTSManager built in onCreateView and are gated on the "voz" preference, which defaults
 * to true.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent01.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent01.p.P9;

public class M9 extends Fragment {

    /**
     * Field so that the lifecycle callbacks and listeners can start and stop the animation.
     */
    private GifImageView gifImageView;

    /**
     * Set length in seconds. It gives the timer length (×1000) and the progress divisor (×10).
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;

    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;

    /**
     * Checked by every tick of whichever timer is running. When it is true, that timer cancels.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons. It is cleared again by continue.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds as of the last unpaused tick, used as the starting point when
     * resuming. It is 0 until a tick has run.
     */
    private long timeRemaining = 0;

    String ejercicio;
    String desc;
    String gif;
    String video;

    /**
     * Next exercise's name, spoken on skip and when the count finishes.
     */
    String ejercicioNext;

    public M9(){}

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These static fields of M5_1Activity must already be filled. This screen uses index 09,
        // and the next-exercise name uses 10.
        ejercicio = M5_1Activity.ejercicio09;
        desc = M5_1Activity.desc09;
        gif = M5_1Activity.gif09;
        video = M5_1Activity.video09;

        ejercicioNext = M5_1Activity.ejercicio10;

        TextView tid = (TextView) rootView.findViewById( R.id.titulo);
        tid.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);

        // Glide only loads the gif string. Animation control stays with gifImageView.
        Glide
                .with(this)
                .load(gif)
                .into(gifImageView);

        // Final copies captured by the info listener.
        final String titleText = ejercicio;
        final String descText = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        final ImageView imageViewEjer9 = rootView.findViewById(R.id.ejer9);
        imageViewEjer9.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = imageViewEjer9.getLayoutParams();
        // Sets 100 px as the height on the icon's current LayoutParams object.
        layoutParams.height = 100; // Altura en píxeles

        LinearLayout linearLayoutInfo9 = rootView.findViewById(R.id.info);
        linearLayoutInfo9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Viewing details pauses the set; the timer cancels on its next tick and resumes
                // only through continue. The extras go out under the keys "titulo", "desc", "gif"
                // and "video".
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

        // "voz" and "pito" are read from these default preferences with true as default. timeSerie
        // must be numeric text or Integer.parseInt throws.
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
                // Shadows the field and restarts from the saved milliseconds. For example, with
                // 8,900 ms saved and duration 20, the display shows 8 and progress 8900/200 = 44.
                long timeRemaining = M9.this.timeRemaining;

                // Inicializar y empezar el countdown
                new CountDownTimer(timeRemaining, 100) {
                    // Same tick rules as the first timer, so the resumed count keeps timeRemaining
                    // current for the next pause.
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the set still left. With duration 20, 10,000 ms left
                            // gives 10000/200 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            M9.this.timeRemaining = millisUntilFinished;
                        } else {
                            // Stops only this instance; each resume creates its own timer.
                            cancel();
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();

                    }
                }.start();

                // The resume cue is queued once the new timer is running.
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

                // The flag is set after the cue is queued. The count actually stops on the timer's
                // next tick.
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

                // Both flags halt the running timer's view updates before this fragment is
                // replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    // Obtener el valor String normal
                    String myLastEx = getResources().getString(R.string.pausa);
                    // The message is R.string.pausa followed directly by the current exercise
                    // name.
                    String newWord = ejercicio;
                    String message = myLastEx + newWord;
                    ttsManager.initQueue(message);
                }

                // Going back loads a new P9 into content_main.
                P9 childFragment9 = new P9();

                loadFragment(childFragment9);

            }
        });

        ImageView rightImage = rootView.findViewById(R.id.right);
        rightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Skipping ahead stops the timer like the left button, announces ejercicioNext and
                // loads P10. That is the same result as a completed countdown.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    String myMyNextEx = getResources().getString(R.string.pausa);
                    String newWord = ejercicioNext;
                    String message = myMyNextEx + newWord;

                    ttsManager.initQueue(message);
                }

                P10 childPause10 = new P10();

                loadFragment(childPause10);

            }
        });


        // Looked up before any timer starts, since ticks write to these views. The rotation flips
        // the direction the bar fills.
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = (TextView) rootView.findViewById(R.id.timer);

        // Ready before the first timer starts; the cues are queued only from listeners and timer
        // callbacks.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());



        // Starts the set at duration × 1000 ms with a 100 ms interval; duration 20 gives 20,000
        // ms.
        new CountDownTimer( duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    M9.this.timeRemaining = millisUntilFinished;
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
     * Leaving the foreground pauses the count as well as the GIF. onStart restarts only the
     * animation, so the user must tap continue to resume counting.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Pause the animation when the fragment is paused
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Shared end of both timers. It zeroes the bar, plays the whistle if "pito" allows, announces
     * the next exercise if "voz" allows, and loads P10.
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

        P10 childFragment10 = new P10();

        loadFragment(childFragment10);

    }

    /**
     * Needs the fragment to be attached to an activity. The replace is not added to the back
     * stack, so back does not reopen this exercise.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
