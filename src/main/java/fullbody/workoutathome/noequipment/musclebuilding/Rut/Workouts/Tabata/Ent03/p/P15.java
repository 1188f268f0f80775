/*
 * Shows the rest countdown before the exercise stored in Tabata03Act's ejercicio15, desc15, gif15
 * and video15 static fields, then replaces itself with the M15 fragment. A timer ticking every 100
 * ms updates the seconds text and progress bar and saves the time left in timeRemaining. The pause
 * button, the detail panel, onPause and both arrows stop it indirectly: they set isPaused or
 * isCanceled, which the timer checks on its next tick. The continue button starts a fresh timer
 * from timeRemaining. Voice prompts go through TTSManager and the whistle through SoundPool, each
 * gated by a preference that defaults to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent03.Tabata03Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent03.w.M15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent03.exercise.M7;

/**
 * The two flags and timeRemaining are the only link between the timer callbacks and the click
 * handlers, so they must stay fields rather than locals.
 */
public class P15 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;

    /**
     * Rest length in whole seconds; it sets both the first timer's length and the progress
     * divisor.
     */
    private int duration;
    private SharedPreferences sharedPref;

    /**
     * Milliseconds left as of the last tick that passed the flag check; only those ticks write it,
     * and it starts at 0.
     */
    private long timeRemaining = 0;
    /**
     * Set by pause, the detail panel, both arrows and onPause; only the continue button clears it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    private TTSManager ttsManager = null;

    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata_pause, container, false);



        // Name spoken when the left arrow loads M7.
        ejercicio0Name = Tabata03Act.ejercicio07;

        ejercicioName = Tabata03Act.ejercicio15;
        ejercicioDesc = Tabata03Act.desc15;
        ejercicioGif = Tabata03Act.gif15;
        ejercicioVideo = Tabata03Act.video15;

        TextView textTitulo = view.findViewById(R.id.titulo);
        textTitulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide fills the view from the gif15 source; the animation itself is started and stopped
        // by the lifecycle methods below.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks this exercise's slot (ejer15) with a red-tinted icon; the height is set on the
        // layout params before the first layout pass, in pixels.
        final ImageView gif = view.findViewById(R.id.ejer15);
        gif.setImageResource(R.drawable.ic_ejercicios);
        gif.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        gif.getLayoutParams().height = 100;



        LinearLayout detail = view.findViewById(R.id.info);

        // Final copies so the anonymous listener can capture them.
        final String titu = ejercicioName;
        final String desc = ejercicioDesc;
        final String gific = ejercicioGif;
        final String video = ejercicioVideo;



        detail.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Opening the detail screen pauses the rest; on return onStart restarts only the
                // GIF, so the user must press continue to resume counting.
                gifImageView.stopAnimation();

                isPaused = true;
                Intent detailMode = new Intent(getContext(), DetailActCls.class);
                detailMode.putExtra("titulo", titu);
                detailMode.putExtra("desc", desc);
                detailMode.putExtra("gif", gific);
                detailMode.putExtra("video", video);
                startActivity(detailMode);
            }
        });

        final TextView rest = view.findViewById(R.id.textPausa);
        rest.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timePause is not a whole number; for example "20" gives
        // duration 20 and defaultTime 20000 ms.
        duration = Integer.parseInt(Tabata03Act.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a turn so the bar empties from the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        final long defaultTime = duration * 1_000;

        final ImageView intro = view.findViewById(R.id.pausa);
        intro.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // The timer is not cancelled here directly; it sees isPaused within 100 ms and
                // cancels itself, keeping the last shown value in timeRemaining.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String speak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speak);
                }
            }
        });

        final ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                isPaused = true;
                // Both flags stop the countdown on its next tick, so its onFinish cannot later
                // load M15 over the fragment chosen here.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String speech = ejercicio0Name;
                    ttsManager.initQueue(speech);
                }
                loadFragment(new M7());
            }
        });

        final ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String speech = ejercicioName;
                    ttsManager.initQueue(speech);
                }
                loadFragment(new M15());
            }
        });

        final ImageView intro2 = view.findViewById(R.id.continuar);
        intro2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String speak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(speak);
                }

                gifImageView.startAnimation();

                // Clearing both flags before start lets the new timer's ticks pass the check; the
                // earlier timer has already cancelled itself.
                isPaused = false;
                isCanceled = false;

                // Resumes from the last saved value; its onFinish goes straight to M15 with
                // neither the whistle nor the spoken name that the first timer plays.
                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();

                        } else {

                            textView.setText(String.valueOf(millisUntilFinished / 1_000)); // seconds
                            // percent of the pause still left
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Example: duration 20 gives divisor 200, so 15000 ms left sets 75.
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {

                        loadFragment(new M15());
                    }

                }.start();
            }
        });


        // First countdown, started as soon as the view is built.
        new CountDownTimer(defaultTime, 100) {

            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();

                } else {

                    textView.setText(String.valueOf(millisUntilFinished / 1_000)); // seconds
                    // percent of the pause still left
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Saved so continue can resume from here after a pause.
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {

                // Whistle and spoken name each depend on a preference that counts as true when
                // never set.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String speech = ejercicioName;
                    ttsManager.initQueue(speech);
                }

                // Empties the bar before switching to the exercise.
                progressBar.setProgress(0);

                loadFragment(new M15());
            }

        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Only the GIF restarts here; a countdown stopped by onPause stays stopped until continue
        // is pressed.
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
        // Makes the running countdown cancel itself on its next tick when the fragment leaves the
        // foreground.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {

        // Replaces whatever sits in content_main; the fragment must still be attached, since
        // getActivity() is dereferenced.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
