/*
 * Runs the rest countdown shown before the exercise stored in Dia21.ejercicio05, displaying its
 * title, animation and an info link while counting down Dia21.timePause seconds. A timer started
 * in onCreateView updates the seconds text and progress bar every 100 ms and stores the time left
 * in timeRemaining. Pause, info, back, next and onPause stop it only by setting isPaused or
 * isCanceled, which the next tick reads before cancelling itself, and continue starts a new timer
 * from timeRemaining. On finish, loadFragment moves to M5; back moves to M4.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia21.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia21.Dia21;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia21.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia21.w.M5;

public class P5 extends Fragment {

    /**
     * Set up in onCreateView and shared by every listener and timer callback that speaks.
     */
    private TTSManager ttsManager = null;
    /**
     * True after pause, info, back, next or onPause; only the continue button clears it, and each
     * tick cancels its timer while it is true.
     */
    private boolean isPaused = false;
    /**
     * Raised by the back and next buttons only, so the timer still running stops on its next tick
     * once the user has navigated away.
     */
    private boolean isCanceled = false;

    /**
     * Milliseconds left at the last unpaused tick; the continue button starts its timer from this
     * value, which is still 0 if no tick has run yet.
     */
    private long timeRemaining = 0;


    private ProgressBar progressBar;
    private TextView textView;

    /**
     * Rest length in seconds from Dia21.timePause, used for both the total count and the progress
     * scale.
     */
    private int duration;

    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    /**
     * Copied from Dia21's static fields: ejercicio0Name is the previous exercise, spoken on going
     * back; the other four describe the one about to start.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        //Init tools
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Indices are shifted by one relative to the previous step: 04 is spoken on going back and
        // 05 is shown here.
        ejercicio0Name  = Dia21.ejercicio04;
        ejercicioName = Dia21.ejercicio05;
        ejercicioDesc = Dia21.desc05;
        ejercicioGif = Dia21.gif05;
        ejercicioVideo = Dia21.video05;

        //Init UI
        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        // Highlights the step icon with id ejer5 by tinting it and setting its height to 100
        // pixels, marking this position among the step icons.
        ImageView imageView = root.findViewById(R.id.ejer5);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;

        //STEP DESC
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout info = root.findViewById(R.id.info);
        // Pausing before opening the detail activity keeps the rest time from running down while
        // the user reads or watches.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        //Init preparate
        TextView textPreparete = root.findViewById(R.id.textPausa);
        textPreparete.setText(R.string.preparate);

        //Set sound & views
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Set Settings Duration
        duration = Integer.parseInt(Dia21.timePause);

        //Set Progress
        progressBar = root.findViewById(R.id.progressBar);
        // The half-turn rotation makes the falling 100-to-0 value empty the bar from the opposite
        // side.
        progressBar.setRotation(180);

        //Set progress
        textView = root.findViewById(R.id.timer);

        // Initialised here, before any listener or timer can queue speech.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total milliseconds for the first timer, for example 20000 when timePause is "20".
        long count = duration * 1000;

        //PAUSE
        final ImageView pausar = root.findViewById(R.id.pausa);
        // Only stops the animation and raises the flag; the timer cancels itself on its next tick,
        // so the displayed time freezes at the last value.
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        //BACK BUTTON
        final ImageView left = root.findViewById(R.id.left);
        // Sets both flags so the current countdown halts, announces the previous exercise if "voz"
        // is on (default true) and shows M4.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M4());
            }
        });

        //NEXT BUTTON
        final ImageView right = root.findViewById(R.id.right);
        // Jumps directly to M5, the same destination the countdown reaches, announcing the
        // upcoming exercise.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M5());
            }
        });

        //WEITER
        final ImageView continuar = root.findViewById(R.id.continuar);
        // A timer that cancelled itself is not reused: continuing clears the flags and starts a
        // new one from the saved time.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Read once before the new timer starts, since its own ticks will then keep
                // overwriting timeRemaining.
                long timeResume = timeRemaining;
                new CountDownTimer(timeResume, 100) {
                    @Override
                    public void onTick(long l) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(l / 1000));
                            // Uses the same 0–100 scale as the first timer, so the bar resumes
                            // where it stopped.
                            int progress = (int)(l / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = l;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This finish path moves on without the whistle or spoken name that the
                        // first timer's finish provides.
                        loadFragment(new M5());
                    }
                }.start();
            }
        });

        //SHOW PROGRESS
        new CountDownTimer(count, 100) {
            // Fires every 100 ms; the flag check here is the only place a countdown is stopped.
            @Override
            public void onTick(long millisUntilFinished) {

                //Check if paused
                if (!isPaused && !isCanceled) {

                    //Update progress
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Percentage left: milliseconds divided by duration × 10, so with duration 20
                    // and 5000 ms left the bar shows 25.
                    int progress = (int)(millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Saved on each unpaused tick so the continue button resumes exactly where the
                    // pause took effect.
                    timeRemaining = millisUntilFinished;
                } else {
                    // Reached on the first tick after any flag is raised, stopping further
                    // updates.
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                // Whistle signals the end of the rest when "pito" is on, which is the default.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Cleared explicitly because the final tick may leave a value just above zero.
                progressBar.setProgress(0);
                //OPEN NEXT FRAGMENT
                loadFragment(new M5());
            }
        }.start();

        return root;
    }

    /**
     * Restarts the GIF whenever the fragment becomes visible; the countdown stays stopped until
     * continue is pressed.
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
     * Covers leaving the screen, for example to the detail activity, by pausing the countdown
     * through the shared flag.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Without this flag the countdown would keep running and navigate to M5 while another
        // screen is shown.
        isPaused = true;
    }

    /**
     * Replaces whatever fills the activity's content_main container with the given fragment; every
     * navigation in this class uses it.
     */
    public void loadFragment(Fragment fragment) {
        // get the activity's FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);

        // Commits with no back-stack entry.
        fragmentTransaction.commit(); // save the changes
    }
}
