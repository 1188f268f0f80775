/*
 * Runs the rest countdown shown before the exercise stored in Dia21.ejercicio04, displaying its
 * title, animation and an info link while counting down Dia21.timePause seconds. A timer started
 * in onCreateView refreshes the seconds text and progress bar every 100 ms and saves the
 * milliseconds left in timeRemaining. The pause, info, back and next buttons and onPause stop it
 * only through the isPaused and isCanceled flags, which each tick checks before cancelling itself.
 * The continue button starts a fresh timer from timeRemaining. On finish, loadFragment swaps in
 * M4; the back button swaps in M3.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia21.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia21.w.M4;

public class P4 extends Fragment {

    /**
     * Created and initialised in onCreateView; every spoken prompt goes through initQueue on this
     * instance.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, back, next and onPause and cleared only by the continue button; a
     * running timer reads it on each tick and cancels itself when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the back and next buttons, so a countdown still running stops at its next tick
     * rather than keep updating this screen after navigation.
     */
    private boolean isCanceled = false;

    /**
     * Last millisecond count seen by an unpaused tick; the continue button resumes from here, so
     * pressing it before any tick has run starts a zero-length timer.
     */
    private long timeRemaining = 0;


    private ProgressBar progressBar;
    private TextView textView;

    /**
     * Rest length in whole seconds, parsed from Dia21.timePause; it scales both the total count
     * and the progress percentage.
     */
    private int duration;

    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    /**
     * Read from Dia21's static fields when the view is created: ejercicio0Name is the previous
     * exercise, spoken when going back, and the rest describe the upcoming one.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        //Init tools
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name  = Dia21.ejercicio03;
        ejercicioName = Dia21.ejercicio04;
        ejercicioDesc = Dia21.desc04;
        ejercicioGif = Dia21.gif04;
        ejercicioVideo = Dia21.video04;

        //Init UI
        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        // Tints the step icon with id ejer4 and sets it to 100 pixels high to mark the current
        // position among the layout's step icons.
        ImageView imageView = root.findViewById(R.id.ejer4);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;

        //STEP DESC
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout info = root.findViewById(R.id.info);
        // Opening the detail screen pauses the countdown first, so the rest time does not run out
        // while the description or video is shown; the values are copied into locals above so the
        // listener can capture them.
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
        // Rotating the bar half a turn makes it fill from the opposite side, since its value falls
        // from 100 toward 0.
        progressBar.setRotation(180);

        //Set progress
        textView = root.findViewById(R.id.timer);

        // Must be initialised before any listener or timer callback calls initQueue.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total milliseconds for the first timer: with timePause "30", duration is 30 and count is
        // 30000.
        long count = duration * 1000;

        //PAUSE
        final ImageView pausar = root.findViewById(R.id.pausa);
        // Pausing only stops the animation and sets the flag; the timer then cancels itself on its
        // next tick, at most 100 ms later, leaving timeRemaining at the last shown value.
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Spoken prompts depend on the "voz" preference, which counts as on when never
                // set.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        //BACK BUTTON
        final ImageView left = root.findViewById(R.id.left);
        // Going back announces the previous exercise and replaces this fragment with M3; both
        // flags are set first so the running timer stops at its next tick.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M3());
            }
        });

        //NEXT BUTTON
        final ImageView right = root.findViewById(R.id.right);
        // Skipping ahead announces the upcoming exercise and goes straight to M4, the same screen
        // the countdown leads to.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M4());
            }
        });

        //WEITER
        final ImageView continuar = root.findViewById(R.id.continuar);
        // Resumes after a pause by clearing both flags and starting a new timer, because a timer
        // that cancelled itself cannot be restarted.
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

                // Captured before the new timer starts so its ticks, which overwrite
                // timeRemaining, begin from the value the paused timer left.
                long timeResume = timeRemaining;
                new CountDownTimer(timeResume, 100) {
                    @Override
                    public void onTick(long l) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(l / 1000));
                            // Same percentage formula as the first timer, so the bar continues
                            // smoothly from where it stopped.
                            int progress = (int)(l / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = l;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's finish, this path plays no whistle and speaks
                        // no exercise name before moving on.
                        loadFragment(new M4());
                    }
                }.start();
            }
        });

        //SHOW PROGRESS
        new CountDownTimer(count, 100) {
            // Runs every 100 ms; any set flag makes the timer cancel itself, so pause and
            // navigation never call cancel() directly.
            @Override
            public void onTick(long millisUntilFinished) {

                //Check if paused
                if (!isPaused && !isCanceled) {

                    //Update progress
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Converts milliseconds left into a 0–100 percentage by dividing by duration ×
                    // 10: with duration 30 and 15000 ms left, 15000 / 300 gives 50.
                    int progress = (int)(millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Kept current on every unpaused tick so the continue button can resume from
                    // the exact point of pausing.
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                // The whistle follows the "pito" preference, on by default, and marks the end of
                // the rest.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the exercise that is about to start, the one shown on this screen.
                    ttsManager.initQueue(ejercicioName);
                }

                // Empties the bar explicitly, because the last tick can leave it just above zero.
                progressBar.setProgress(0);
                //OPEN NEXT FRAGMENT
                loadFragment(new M4());
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The animation restarts whenever the fragment becomes visible, but the countdown does
        // not; it resumes only through the continue button.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the GIF while the fragment is not visible.
        gifImageView.stopAnimation();
    }

    /**
     * Leaving the screen, for example by opening the detail activity, pauses the countdown through
     * the same flag the pause button uses.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Swaps the given fragment into the activity's content_main container, replacing this one;
     * every navigation in this class goes through here.
     */
    public void loadFragment(Fragment fragment) {
        // get the activity's FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);

        // Commits without adding to the back stack.
        fragmentTransaction.commit(); // save the changes
    }
}
