/*
 * Runs the rest countdown shown before the exercise whose data sits in M2_3Activity's ejercicio15,
 * desc15, gif15 and video15 fields. It loops that exercise's GIF and counts timePause seconds down
 * in a text view and a reversed progress bar, ticking every 100 ms. If the countdown runs out it
 * whistles when "pito" is on and speaks the name when "voz" is on, then swaps M15 into
 * content_main. The pause, info, left and right handlers work only through the shared isPaused and
 * isCanceled flags, which each timer checks on its next tick before cancelling itself. Continuar
 * builds a new timer from mMilisUntilFinished, the time left at the last tick.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent03.M2_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent03.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent03.w.M15;

public class P15 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Seconds of rest from M2_3Activity.timePause; also used to turn remaining milliseconds into a
     * percentage.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Read by the timers on each tick, so setting either one stops a timer at its next tick rather
     * than at once.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Time left in milliseconds from the most recent tick; it is 0 before any tick and is the
     * starting point for continuar.
     */
    private long mMilisUntilFinished = 0;

    /**
     * Name of the preceding entry (ejercicio14), spoken by the left handler before it returns to
     * M14.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        TextView titulo = root.findViewById(R.id.titulo);

        ejercicio0Name = M2_3Activity.ejercicio14;
        ejercicioName = M2_3Activity.ejercicio15;
        ejercicioDesc = M2_3Activity.desc15;
        ejercicioGif = M2_3Activity.gif15;
        ejercicioVideo = M2_3Activity.video15;

        titulo.setText(ejercicioName);
        gifImageView = root.findViewById(R.id.gifImageView);
        // The GIF named by gif15 is loaded here; its animation is started and stopped in onStart
        // and onStop.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks the ejer15 icon with a dark red SRC_IN tint and a layout height of 100 pixels.
        ImageView ejerImg = root.findViewById(R.id.ejer15);
        ejerImg.setImageResource(R.drawable.ic_ejercicios);
        ejerImg.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejerImg.getLayoutParams().height = 100;

        // Final locals for capture by the info listener; later changes to the fields do not reach
        // them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen gets title, description, GIF and video under the keys titulo,
                // desc, gif and video; isPaused stops the countdown until continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent explanationActivity = new Intent(getContext(), DetailActCls.class);
                explanationActivity.putExtra("titulo", titu);
                explanationActivity.putExtra("desc", des);
                explanationActivity.putExtra("gif", g);
                explanationActivity.putExtra("video", v);
                startActivity(explanationActivity);
            }
        });

        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Unset "voz" and "pito" preferences read as true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-integer timePause makes parseInt throw here; duration * 1000 gives the countdown
        // length, so 15 gives 15000 ms.
        duration = Integer.parseInt(M2_3Activity.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        // The 180 degree rotation reverses the side from which the bar empties.
        progressBar.setRotation(180);

        textView = root.findViewById(R.id.timer);

        // Spoken text is queued on this manager only when "voz" is true.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Timer for the timer pause fragment
        long timerPause = duration * 1000;

        ImageView pausa = root.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag and the GIF change here; the time left stays in
                // mMilisUntilFinished.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausaText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausaText);
                }
            }
        });

        ImageView left = root.findViewById(R.id.left);

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back cancels the countdown, speaks the preceding exercise's name and shows M14
                // again.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejer = ejercicio0Name;
                    ttsManager.initQueue(ejer);
                }
                loadFragment(new M14());
            }
        });

        ImageView right = root.findViewById(R.id.right);

        // add onClick on right
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping cancels the countdown, speaks this exercise's name and shows M15
                // immediately, with no whistle.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejer = ejercicioName;
                    ttsManager.initQueue(ejer);
                }
                loadFragment(new M15());
            }
        });

        ImageView continuar = root.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String weiterText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiterText);
                }
                // The flags must be cleared before start, or the new timer would cancel on its
                // first tick; pausing at 3200 ms left resumes with 3200 ms, showing 3 and, with
                // duration 10, progress 32.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Create a new timer with the remaining time
                long remainingTime = mMilisUntilFinished;
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished1) {
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        textView.setText(String.valueOf(millisUntilFinished1 / 1000));
                        // Percentage remaining: with duration 20, 15000 ms gives 15000 / 200 = 75.
                        int progress = (int) (millisUntilFinished1 / (duration * 10));
                        progressBar.setProgress(progress);
                        mMilisUntilFinished = millisUntilFinished1;
                    }

                    @Override
                    public void onFinish() {

                        // Finishing after a resume only shows M15; no whistle, no speech and no
                        // reset of the bar.
                        loadFragment(new M15());
                    }
                }.start();

            }
        });

        // This first timer is started at the end of onCreateView, before the view is returned.
        CountDownTimer countDownTimer = new CountDownTimer(timerPause, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                // Whole seconds by truncation: 4950 ms shows 4.
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                mMilisUntilFinished = millisUntilFinished;

            }

            @Override
            public void onFinish() {
                // Runs only when the first countdown reaches zero uncancelled.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String ejer = ejercicioName;
                    ttsManager.initQueue(ejer);
                }

                progressBar.setProgress(0);
                // move on to the exercise itself
                loadFragment(new M15());
            }
        };
        countDownTimer.start();

        return root;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts; the countdown needs continuar after onPause has stopped it.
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
        // isPaused makes the running timer cancel itself at its next tick once the fragment leaves
        // the foreground.
        isPaused = true;
    }


    // Load selected fragment into the frameLayout
    public void loadFragment(Fragment fragment) {
        // No addToBackStack is called, so this replacement is not recorded on the back stack.
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
