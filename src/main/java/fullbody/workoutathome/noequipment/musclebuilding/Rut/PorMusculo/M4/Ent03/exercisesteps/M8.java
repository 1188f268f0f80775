/*
 * Runs one timed exercise step. It shows the step's name and animated image, taken from static
 * fields of M4_3Activity, then counts down timeSerie seconds while updating a text label and a
 * progress bar, and finally moves on to P9. Pausing, resuming, skipping back to P8 and skipping
 * forward to P9 all work through the shared isPaused and isCanceled flags and the timeRemaining
 * field, which each countdown's onTick reads or writes. A countdown is never stopped from outside:
 * it cancels itself on its first tick after either flag is set. Spoken cues and a whistle depend
 * on the "voz" and "pito" preferences, and both default to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent03.exercisesteps;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent03.M4_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent03.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent03.p.P9;

public class M8 extends Fragment {

    /**
     * Exercise data copied once in onCreateView. ejercicioNext is used only in spoken
     * announcements when moving forward.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Length of one set in seconds, parsed from M4_3Activity.timeSerie. It must be positive,
     * because each tick divides by duration * 10.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Either flag makes the running countdown cancel itself on its next tick. isPaused alone marks
     * a pause that continuar can undo, while isCanceled marks leaving the step.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    private SharedPreferences sharedPref;

    private GifImageView gifImageView;
    /**
     * Milliseconds left at the last tick that ran unpaused. continuar restarts from this value,
     * and it stays 0 until the first such tick.
     */
    private long timeRemaining = 0;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The current step reads slot 08 of the activity's static fields, and the next step's name
        // comes from slot 09.
        ejercicio = M4_3Activity.ejercicio08;
        desc = M4_3Activity.desc08;
        gif = M4_3Activity.gif08;
        video = M4_3Activity.video08;
        ejercicioNext = M4_3Activity.ejercicio09;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // These final copies let the anonymous listener below capture the values as they stand at
        // this point.
        final String titu, des, g, v;

        titu = ejercicio;
        des = desc;
        g = gif;
        v = video;

        ImageView ejer = (ImageView) view.findViewById(R.id.ejer8);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams heights are in pixels, so this is a fixed 100 px whatever the screen
        // density.
        ejer.getLayoutParams().height = 100;

        LinearLayout informacion = (LinearLayout) view.findViewById(R.id.info);
        informacion.setOnClickListener(new View.OnClickListener() {
            public void onClick(View clickedView) {
                // Opening the detail screen pauses the step first, so the countdown stops on its
                // next tick while the other activity is in front.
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

        // Throws NumberFormatException if timeSerie is not a plain integer string.
        duration = Integer.parseInt(M4_3Activity.timeSerie);

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // Reset canceled state
                // Resumes with a new countdown of timeRemaining milliseconds, asking for 100 ms
                // ticks. The earlier countdown object is not reused.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percent of the set left. For duration 30 the divisor is
                            // 300, so 15000 ms left yields 50 and the bar is half full.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();

                // The preference is read on every click, so a change to the voice setting takes
                // effect without recreating the fragment.
                if (sharedPref.getBoolean("voz", true)) {
                    // Acceder al recurso string.xml
                    String textContinue = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textContinue);
                }
            }
        });

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    // Acceder al recurso string.xml
                    String textPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textPause);
                }
                // The countdown keeps running until its next tick sees this flag and cancels,
                // which leaves timeRemaining at the last value shown.
                isPaused = true;
            }
        });


        ImageView goBack = (ImageView) view.findViewById(R.id.left);
        goBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // Cancelling keeps the old countdown from reaching onCountdownFinish and loading
                // P9 after this step has already been replaced.
                isCanceled = true; // Mark as canceled

                if (sharedPref.getBoolean("voz", true)) {
                    String textSkipped = getResources().getString(R.string.pausa);
                    // Appends the current exercise's name to the pausa string before switching to
                    // P8.
                    ttsManager.initQueue(textSkipped + ejercicio);
                }

                loadFragment(new P8());
            }
        });

        ImageView goNext = (ImageView) view.findViewById(R.id.right);
        goNext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true; // Mark as canceled

                if (sharedPref.getBoolean("voz", true)) {
                    String textSkipped = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(textSkipped + ejercicioNext);
                }

                // This is the same target a finished countdown loads, so skipping forward and
                // finishing end on the same fragment.
                loadFragment(new P9());
            }
        });


        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees draws the bar from its opposite end, so it shrinks from that
        // side as progress falls.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        // It is created before any listener can be clicked, and every listener that speaks relies
        // on it being non-null.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Start the countdown
        CountDownTimer timer = new CountDownTimer(duration * 1000, 100) {
            // The first countdown covers the whole set, duration * 1000 ms, for example 30000 ms
            // for 30 s. It is built only after progressBar and textView are looked up, because
            // onTick writes to both.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };
        timer.start();

        return view;
    }

    /**
     * Restarts only the animation. An isPaused set by onPause stays true, so the countdown resumes
     * only through continuar.
     */
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Leaving the foreground stops the countdown on its next tick by way of isPaused.
     */
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Runs when a countdown completes without being paused or cancelled. It empties the bar,
     * whistles and announces the next exercise if those preferences allow, then replaces this
     * fragment with P9.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            // Acceder al recurso string.xml
            String textSkipped = getResources().getString(R.string.pausa);
            ttsManager.initQueue(textSkipped + ejercicioNext);
        }
        loadFragment(new P9());
    }

    /**
     * Swaps the content_main container to the given fragment. getActivity() must be non-null, so
     * this only works while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
