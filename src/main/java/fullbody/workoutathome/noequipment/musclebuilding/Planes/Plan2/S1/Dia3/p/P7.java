/*
 * Shows the rest countdown before exercise 07. Its title, GIF, description, video and pause length
 * come from static fields of Dia03ActTime. One CountDownTimer, ticking every 100 ms, updates the
 * shared textView, progressBar and timeRemaining. The controls and onPause stop it only
 * indirectly: they set isPaused or isCanceled, and the timer cancels on its next tick. Play
 * launches a new timer from the saved remaining time. The end of a countdown, or forward, puts M7
 * in the content area, and rewind puts M6 there.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia3.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia3.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia3.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P7 extends Fragment {

    private GifImageView gifImageView;
    /**
     * Pause length in seconds from Dia03ActTime.timePause. It sets both the total countdown and
     * the progress scaling.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Checked by every tick of whichever timer is running. Setting it true makes that timer cancel
     * itself at the next tick.
     */
    private boolean isPaused = false;
    /**
     * Raised only by rewind and forward, alongside isPaused, and lowered by play.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining-millisecond value written by an unpaused tick, which play resumes from. It is
     * 0 until the first tick runs.
     */
    private long timeRemaining = 0;

    /**
     * Only rewind uses this name, as its spoken cue.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    public P7() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio06 feeds the rewind cue; every other label and the info screen use the 07
        // fields.
        ejercicio0Name = Dia03ActTime.ejercicio06;

        ejercicioName = Dia03ActTime.ejercicio07;
        ejercicioDesc = Dia03ActTime.desc07;
        ejercicioGif = Dia03ActTime.gif07;
        ejercicioVideo = Dia03ActTime.video07;

        // Titulo

        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicioName);

        // GIF

        gifImageView = view.findViewById(R.id.gifImageView);
        // The image comes from ejercicioGif through Glide. Animation is toggled separately on the
        // GifImageView.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Ejercicios List
        int ITEM_SIZE = 100;
        // ejer7 marks this exercise's place in the list with the red-tinted list icon, at a height
        // of ITEM_SIZE pixels.
        ImageView listimagen = (ImageView) view.findViewById(R.id.ejer7);
        listimagen.setImageResource(R.drawable.ic_ejercicios);
        listimagen.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = listimagen.getLayoutParams();
        params.height = ITEM_SIZE;

        // Click Info
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout infoIcon = (LinearLayout) view.findViewById(R.id.info);
        infoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Info stops the animation and pauses the timer without a spoken cue, and opens
                // DetailActCls with the four values as extras.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView descanso = view.findViewById(R.id.textPausa);
        descanso.setText(R.string.preparate);

        // "voz" controls the spoken cues and "pito" the whistle. Both default to on when unset and
        // are read at the moment of use.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-integer timePause makes this throw NumberFormatException.
        duration = Integer.parseInt(Dia03ActTime.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The half-turn makes the bar drain from the other end as progress drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Every spoken cue in this fragment goes through this single TTSManager, created anew with
        // each view.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of 20 becomes 20000 ms.
        final long convertedDuration = duration * 1000;
        final long interval = 100;

        //Button PAUSA
        ImageView buttonPause = view.findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // Stops at the next tick, and timeRemaining keeps the last written value for play.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });


        //Button REWIND
        ImageView buttonRewind = view.findViewById(R.id.left);
        buttonRewind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags cancels the running timer on its next tick, so it does not
                // continue after M6 is shown.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String exercise = ejercicio0Name;
                    ttsManager.initQueue(exercise);
                }

                // Goes back by replacing the content with a new M6, after speaking the previous
                // exercise's name.
                loadFragment(new M6());


            }
        });

        //Button FORWARD
        ImageView buttonForward = view.findViewById(R.id.right);
        buttonForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String exercise = ejercicioName;
                    ttsManager.initQueue(exercise);
                }

                // Ends the pause early and shows M7 with no whistle.
                loadFragment(new M7());
            }
        });


        //Button PLAY
        ImageView buttonPlay = view.findViewById(R.id.continuar);
        buttonPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuar);
                }

                gifImageView.startAnimation();
                // Cleared first, or the new timer's first tick would cancel it.
                isPaused = false;
                isCanceled = false;

                // Resumes from the saved value. For example, a pause with 8600 ms left restarts at
                // 8600 ms and shows 8.
                final long convertedTimeRemaining = timeRemaining;

                new CountDownTimer(convertedTimeRemaining, interval) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled)
                        {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // With duration 20, 8600 / 200 gives 43.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // This finish loads M7 directly, without the whistle, spoken name or progress
                    // reset of the first timer.
                    public void onFinish() {
                        loadFragment(new M7());
                    }
                }.start();
            }
        });


        // Starts at once, for the full pause length.
        new CountDownTimer(convertedDuration, interval) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled)
                {
                    cancel();

                } else {
                    // Whole seconds, truncated: 19950 ms shows 19.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Remaining ms / (duration*10) gives 0–100. With duration 20, 20000 ms gives
                    // 100 and 5000 ms gives 25.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Kept up to date so that pause, info or onPause can later resume from here.
                    timeRemaining = millisUntilFinished;
                }
            }

            // On completion: the whistle if enabled, the exercise name if voice is on, an empty
            // bar, then M7.
            public void onFinish() {

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String exercise = ejercicioName;
                    ttsManager.initQueue(exercise);
                }
                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        }.start();


        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // The animation restarts on every return to the screen, while the countdown stays stopped
        // until play.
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
        // Pausing the fragment stops the countdown at its next tick.
        isPaused = true;
    }

    /**
     * Swaps content_main through the activity's support FragmentManager. The fragment must be
     * attached for getActivity() to return the host.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
