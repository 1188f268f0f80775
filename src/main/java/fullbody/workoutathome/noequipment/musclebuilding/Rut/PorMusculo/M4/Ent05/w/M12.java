/*
 * Presents the twelfth exercise step. It takes this slot's exercise name, description, GIF and
 * video from static fields of M4_5Activity and counts down timeSerie seconds on a text label and a
 * progress bar, then replaces itself with P13. All controls change two shared flags, isPaused and
 * isCanceled, instead of touching the timer. The timer reads those flags on each tick and cancels
 * itself. timeRemaining stores the last ticked value so continue can start again from it. Speech
 * and the end whistle follow the "voz" and "pito" preferences, both defaulting to true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent05.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent05.M4_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent05.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent05.p.P13;

public class M12 extends Fragment {

    /**
     * Name of this step's exercise, taken with desc, gif and video from slot 12 of M4_5Activity;
     * the left control speaks it.
     */
    String ejercicio;
    String desc;
    String gif;
    private GifImageView gifImageView;

    String video;
    String ejercicioNext;

    private ProgressBar progressBar;
    private TextView textView;

    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, onPause and both arrows; the timer tick, not these handlers, does the
     * actual cancelling.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds saved by each active tick; continue resumes from this value, not from
     * the full duration.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read once from static fields, which M4_5Activity must have filled before this fragment
        // inflates.
        ejercicio = M4_5Activity.ejercicio12;
        desc = M4_5Activity.desc12;
        gif = M4_5Activity.gif12;
        video = M4_5Activity.video12;
        ejercicioNext = M4_5Activity.ejercicio13;

        TextView mTitle = view.findViewById(R.id.titulo);
        mTitle.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Copies fixed at creation time, captured by the info click listener for the DetailActCls
        // extras.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView mImageView = (ImageView) view.findViewById(R.id.ejer12);
        mImageView.setImageResource(R.drawable.ic_tool_8);
        // Assigns ic_tool_8 to ejer12 and sets its layout height to 100 pixels.
        mImageView.getLayoutParams().height = 100;

        LinearLayout mLinearLayout = (LinearLayout) view.findViewById(R.id.info);
        mLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Pausing before opening details means the countdown stops on its next tick and
                // stays stopped until continue is pressed.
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


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timeSerie makes parseInt throw NumberFormatException here.
        duration = Integer.parseInt(M4_5Activity.timeSerie);

        ImageView continueButton = view.findViewById(R.id.continuar);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh timer is needed because the paused one cancelled itself; both flags are
                // cleared before it starts so its first tick is not treated as a pause.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long time) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(time / 1000));

                            // Share of the step left: with duration 45, time 9000 gives 9000 / 450
                            // = 20, and time 45000 gives 100.
                            int progress = (int) (time / (duration * 10));
                            progressBar.setProgress(progress);

                            // Save the remaining time
                            timeRemaining = time;
                        } else {
                            // Any set flag ends the timer on this tick, leaving timeRemaining at
                            // the last value shown.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String nextExersice = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(nextExersice);
                }
            }
        });

        ImageView PauseButton = view.findViewById(R.id.pausa);
        PauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String nextExersice = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(nextExersice);
                }
                isPaused = true;
            }
        });

        ImageView leftImageView = (ImageView) view.findViewById(R.id.left);
        leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so the old countdown cancels itself rather than later
                // finishing and loading P13 over the new screen.
                isPaused = true;
                isCanceled = true;
                P12 nextFragment = new P12();
                if (sharedPref.getBoolean("voz", true)) {
                    // Going back to P12 speaks the pausa string followed by this step's exercise
                    // name.
                    String nextExersice = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(nextExersice);
                }
                loadFragment(nextFragment);
            }
        });

        ImageView rightImageView = (ImageView) view.findViewById(R.id.right);
        rightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                P13 nextFragment = new P13();
                if (sharedPref.getBoolean("voz", true)) {
                    String nextExercise = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(nextExercise);
                }
                loadFragment(nextFragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        // Created after the listeners are registered but before any can fire, so ttsManager is
        // already set when a cue is queued.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds; for example, a timeSerie of 45 gives 45000.
        int millisInFuture = duration * 1000;

        // Initialize the timer
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long time) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(time / 1000));

                    int progress = (int) (time / (duration * 10));
                    progressBar.setProgress(progress);

                    // Save the remaining time
                    timeRemaining = time;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };

        // Start the timer
        countDownTimer.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The animation resumes on start, but the countdown does not; a timer paused by onPause
        // needs continue.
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
        // Leaving the screen sets the shared flag, so the countdown halts on its next tick.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Zeroes the bar, whistles if "pito" is set, and queues the pausa string with the next
        // exercise's name if "voz" is set, then shows P13.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String noch = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(noch);
        }
        // Cambiar al siguiente fragment al finalizar la cuenta atrás
        Fragment nextFragment = new P13();
        loadFragment(nextFragment);
    }

    public void loadFragment(Fragment fragment) {
        // Replaces content_main in the host activity; this needs the fragment to be attached, or
        // getActivity() gives nothing to work with.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
