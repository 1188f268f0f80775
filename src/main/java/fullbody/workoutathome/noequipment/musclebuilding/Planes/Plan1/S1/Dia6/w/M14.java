/*
 * Runs the timed screen for the fourteenth exercise of the day. It reads name, description, GIF
 * and video from static fields of Dia06ActTime, shows the title and animated GIF, and counts down
 * Dia06ActTime.timeSerie seconds on a label and a reversed progress bar. Each tick checks the
 * shared isPaused and isCanceled flags, so the pause, info, back and forward handlers halt a
 * countdown by setting them, while continue starts a new timer from timeRemaining. Running out of
 * time or tapping forward loads P15; back loads P14. Voice and whistle depend on the "voz" and
 * "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia6.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia6.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia6.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M14 extends Fragment {

    /**
     * Queried at every prompt, so preference changes apply at once; "voz" and "pito" count as on
     * when absent.
     */
    private SharedPreferences sharedPref;
    /**
     * Countdown length in seconds from timeSerie. It must parse as an int and be above zero, since
     * the progress formula divides by duration * 10.
     */
    private int duration;
    String gif,desc,ejercicio,video,ejercicioNext;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Raised by pause, info, back, forward and onPause. The live timer cancels itself on the next
     * tick that sees it, at most about 100 ms later.
     */
    private boolean isPaused = false;
    /**
     * Raised only by back and forward and lowered by continue; ticks act on it like isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Time left as of the last tick that ran normally. Cancelled ticks leave it unchanged, so
     * continue resumes from where the pause hit.
     */
    private long timeRemaining = 0;

    public M14() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Index 14 is shown here; index 15 is used only for the spoken name of the next exercise.
        ejercicio = Dia06ActTime.ejercicio14;
        desc = Dia06ActTime.desc14;
        gif = Dia06ActTime.gif14;
        video = Dia06ActTime.video14;
        ejercicioNext = Dia06ActTime.ejercicio15;

        TextView tituloEj = rootView.findViewById(R.id.titulo);
        tituloEj.setText(ejercicio);
        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide loads the GIF URL into gifImageView and follows this fragment's lifecycle.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final locals so the anonymous info listener can capture them.
        final String title = ejercicio;
        final String description = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView ej = rootView.findViewById(R.id.ejer14);
        ej.setImageResource(R.drawable.ic_tool_8);
        // Gives ejer14 a new drawable and a height of 100 pixels, set before the first layout pass
        // so no requestLayout is needed.
        ej.getLayoutParams().height = 100;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation(); // Stop the GIF animation
                // Stops the running countdown at its next tick. onPause sets this again once
                // DetailActCls is in front, so the user resumes with continue.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);

            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        ///////////////// TIMER /////////////////
        duration = Integer.parseInt(Dia06ActTime.timeSerie);
        // Botón continuar
        ImageView btnWeiter = rootView.findViewById(R.id.continuar);
        // Builds a fresh timer from timeRemaining rather than reusing the cancelled one. Both
        // flags are cleared beforehand, or the new timer would cancel on its first tick.
        btnWeiter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Percent left: duration 40 with 10000 ms to go gives 10000 / 400 =
                            // 25, and the label reads 10.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                timer.start();
                // Play the voice-over prompt
                if (sharedPref.getBoolean("voz", true)) {
                    String menssage = getResources().getString(R.string.sn_weiter);
                    // ttsManager is assigned further down in onCreateView, but any click comes
                    // after the view is returned, so it exists by then.
                    ttsManager.initQueue(menssage);
                }
            }
        });

        // Botón pausa
        ImageView stopBtn = rootView.findViewById(R.id.pausa);
        stopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Play the voice-over prompt
                if (sharedPref.getBoolean("voz", true)) {
                    String menssage = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(menssage);
                }
                // Pause the timer
                isPaused = true;
            }
        });

        //cancel
        ImageView leftImageBtn = rootView.findViewById(R.id.left);
        leftImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags force the active timer to cancel at its next tick rather than keep
                // running behind P14. The prompt is R.string.pausa plus this exercise's name.
                isPaused = true;
                isCanceled = true;
                // Play the voice-over prompt
                if (sharedPref.getBoolean("voz", true)) {
                    String menssage = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(menssage);
                }
                // Load the previous fragment
                Fragment fragment = new P14();
                loadFragment(fragment);
            }
        });

        ImageView rightImageBtn = rootView.findViewById(R.id.right);
        rightImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause the timer
                isPaused = true;
                // Stops the timer like back does, but announces the next exercise and loads P15,
                // the same screen onCountdownFinish opens.
                isCanceled = true;
                // Play the voice-over prompt
                if (sharedPref.getBoolean("voz", true)) {
                    String menssage = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(menssage);
                }
                // Load the next fragment
                Fragment fragment = new P15();
                loadFragment(fragment);
            }
        });

        // Initialize the progress bar and timer text views
        progressBar = rootView.findViewById(R.id.progressBar);
        // Flipped 180 degrees so the percent-remaining value drains toward the other end.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // Initialize the TTS manager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Initial countdown of duration seconds at 100 ms ticks, started once the view exists;
        // continue recreates it from timeRemaining.
        CountDownTimer timer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        ///////////////// TIMER /////////////////

        timer.start();

        return rootView;
    }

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
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Going to the background pauses the countdown too, and resuming does not restart it;
        // continue is required.
        isPaused = true;
    }

    /**
     * End path of either timer: clears the bar, whistles and announces the next exercise when
     * enabled, then opens P15.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        // Play whistle sound
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());

        }

        // Play the voice-over prompt
        if (sharedPref.getBoolean("voz", true)) {
            String vorbereitung = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(vorbereitung);
        }

        // Load the next fragment
        Fragment fragment = new P15();
        loadFragment(fragment);
    }

    /**
     * Replaces the fragment in content_main without a back-stack entry. It needs a non-null
     * getActivity(), so it works only while attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }


}
