/*
 * Runs one timed exercise screen built from Ent04Act's ejercicio10, desc10, gif10 and video10
 * fields. It counts down Ent04Act.timeSerie seconds on a text label and a rotated progress bar.
 * The timers and click listeners share the isPaused and isCanceled flags and timeRemaining: any
 * timer stops itself once a flag is set, and continue starts a new one from the saved remaining
 * time. The left arrow replaces this fragment with a new P10. The right arrow and the end of the
 * countdown both replace it with a new P11 in content_main, each after optional spoken and whistle
 * cues.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent04.Ent04Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent04.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent04.p.P11;

public class M10 extends Fragment {
    String gif;
    String video;
    String desc;
    private TextView textView;
    private ProgressBar progressBar;
    String ejercicio;
    String ejercicioNext;
    private int duration;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Set by pause, info, both arrows and onPause, and cleared only by continue; a running timer
     * reads it on each tick.
     */
    private boolean isPaused = false;
    /**
     * Set only when an arrow leaves this screen, so the running timer stops touching views that
     * are being replaced.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining milliseconds seen by an unpaused tick; 0 until the first tick and the start
     * value for continue.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read once at view creation; ejercicioNext is used only in the spoken cue before moving
        // on.
        ejercicio = Ent04Act.ejercicio10;
        desc = Ent04Act.desc10;
        gif = Ent04Act.gif10;
        video = Ent04Act.video10;
        ejercicioNext = Ent04Act.ejercicio11;

        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Copies captured by the info click listener so the detail screen gets the values read at
        // creation.
        String titulo = ejercicio;
        String descripcion = desc;
        String urlImagen = gif;
        String urlVideo = video;

        ImageView imageView = view.findViewById(R.id.ejer10);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = 100;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pausing here means the countdown stops at its next tick while the detail screen
                // is shown, and resumes only through continue.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", urlImagen);
                intent.putExtra("video", urlVideo);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The series length in whole seconds, parsed from text; non-numeric text throws
        // NumberFormatException and the view is not built.
        duration = Integer.parseInt(Ent04Act.timeSerie);

        final ImageView startButton = view.findViewById(R.id.continuar);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Start the timer again from where it was paused
                long remainingTime = timeRemaining;
                // The old timer has already cancelled itself because a flag was set, so this one
                // picks up from timeRemaining. For example, 8300 ms saved resumes at 8300.
                new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The share of the series still left, on a 0–100 scale. With duration
                            // 45, 22500 ms left gives 22500 / 450 = 50.
                            int progress = (int)((millisUntilFinished / (duration * 10)));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Cues are spoken only while the "voz" preference is on; when it has never been
                // set it counts as on.
                if (sharedPref.getBoolean("voz", true)) {
                    // TTSManager initialized in onCreateView
                    String weiterText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiterText);
                }
            }
        });

        final ImageView pauseButton = view.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    // TTSManager initialized in onCreateView
                    String weiterText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(weiterText);
                }
                // Setting the flag last still stops the timer within 100 ms, and timeRemaining
                // keeps the point where it stopped.
                isPaused = true;
            }
        });

        final ImageView leftButton = view.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags stop the running timer before the fragment is swapped.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // TTSManager initialized in onCreateView
                    String weiterText = getResources().getString(R.string.pausa);
                    // Unlike the right arrow, this cue names this screen's own exercise rather
                    // than the next one.
                    weiterText += ejercicio;
                    ttsManager.initQueue(weiterText);
                }

                // Going back loads a fresh P10, not a previous instance from the back stack.
                loadFragment(new P10());
            }
        });


        final ImageView rightButton = view.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // TTSManager initialized in onCreateView
                    String weiterText = getResources().getString(R.string.pausa);
                    // The pausa string and the next exercise's name are joined without any
                    // separator.
                    weiterText += ejercicioNext;
                    ttsManager.initQueue(weiterText);
                }

                loadFragment(new P11());
            }
        });

        //Progress
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar shrinks toward the other side as time runs out.
        progressBar.setRotation(180);


        textView = view.findViewById(R.id.timer);

        // Listeners set up above reach this only after a click, which happens after onCreateView
        // returns, so it is set by then.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds; timeSerie "45" gives 45000.
        long milisegundos = duration * 1000;

        // Starts counting as soon as the view is built, with a 100 ms interval, so the label and
        // the bar refresh ten times a second.
        new CountDownTimer(milisegundos, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds, rounded down: 4999 ms shows 4.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int)((millisUntilFinished / (duration * 10)));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; the isPaused flag set in onPause stays set until continue
        // is tapped.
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
        // Leaving the foreground stops the countdown as well as the animation.
        isPaused = true;
    }

    /**
     * Called when a timer finishes. It empties the bar, whistles if "pito" is on (on by default),
     * speaks the next exercise if "voz" is on, then loads P11.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            // TTSManager initialized in onCreateView
            String weiterText = getResources().getString(R.string.pausa);
            weiterText += ejercicioNext;
            ttsManager.initQueue(weiterText);
        }

        // Needs the fragment to still be attached, since getActivity is used to reach the fragment
        // manager.
        loadFragment(new P11());

    }
    /**
     * Puts the given fragment into content_main without addToBackStack, so Back does not reopen
     * this exercise.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
