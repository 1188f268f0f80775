/*
 * Drives the rest pause ahead of the fifth exercise of this day. It displays that exercise's title
 * and animation, counts the pause length from Dia04ActTime.timePause down in 100 ms steps, and
 * finally hands over to the M5 fragment. Buttons and timers talk through isPaused, isCanceled and
 * timeRemaining: any pause or jump sets a flag, the active timer cancels itself on its next tick,
 * and continue creates a new timer from the stored remainder. Speech follows the "voz" preference
 * and the end whistle follows "pito", both enabled unless set to false.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia4.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia4.Dia04ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia4.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia4.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P5 extends Fragment {
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    private ProgressBar progressBar;
    private TextView textView;

    private int duration;

    /**
     * Raised by pause, info, navigation and onPause; the active timer reads it every tick and
     * cancels itself rather than drawing.
     */
    private boolean isPaused = false;
    /**
     * Raised only when moving to a neighbouring exercise fragment; continue lowers it along with
     * isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last live tick; continue starts its timer from here, so it is still
     * 0 before any tick has run.
     */
    private long timeRemaining = 0;

    /**
     * ejercicio0Name is the fourth exercise's name, announced when stepping back; the rest belong
     * to the fifth exercise.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Depends on Dia04ActTime's static fields having been filled before this fragment is
        // built; entry 04 is used for going back and entry 05 for the rest.
        ejercicio0Name = Dia04ActTime.ejercicio04;
        ejercicioName = Dia04ActTime.ejercicio05;
        ejercicioDesc = Dia04ActTime.desc05;
        ejercicioGif = Dia04ActTime.gif05;
        ejercicioVideo = Dia04ActTime.video05;

        TextView tv = view.findViewById(R.id.titulo);
        tv.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Colours the ejer5 marker dark red and sets its height to 100 pixels through its layout
        // params object.
        ImageView iv_ejer = view.findViewById(R.id.ejer5);
        iv_ejer.setImageResource(R.drawable.ic_ejercicios);
        iv_ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = iv_ejer.getLayoutParams();
        params.height = 100;

        // Final locals so the anonymous listener below can capture them.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout linearLayoutcaja = view.findViewById(R.id.info);
        linearLayoutcaja.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The countdown is paused before the detail screen opens, so it cannot expire in
                // the background; it stays paused after returning.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent myIntent = new Intent(getContext(), DetailActCls.class);
                myIntent.putExtra("titulo", title);
                myIntent.putExtra("desc", desc);
                myIntent.putExtra("gif", gif);
                myIntent.putExtra("video", video);
                startActivity(myIntent);
            }
        });

        TextView textviewPausa = view.findViewById(R.id.textPausa);
        textviewPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // duration counts seconds; a timePause that is not an integer string makes
        // Integer.parseInt throw NumberFormatException.
        duration = Integer.parseInt(Dia04ActTime.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // A half-turn makes the bar empty from the other side as the pause runs down.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // The product is formed in int and then widened; 20 seconds becomes 20000 ms.
        long durationInMs = duration * 1000;
        ImageView ivPausa = view.findViewById(R.id.pausa);
        ivPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the animation stops here; the timer cancels on its next tick and
                // timeRemaining is left for continue to use.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView ivLeft = view.findViewById(R.id.left);
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags stop the countdown so it cannot load M5 on top of M4; the fourth
                // exercise's name is spoken.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M4());
            }
        });
        ImageView ivRight = view.findViewById(R.id.right);
        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ends the pause early and opens M5, speaking the fifth exercise's name.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M5());
            }
        });

        ImageView ivContinuar = view.findViewById(R.id.continuar);
        ivContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh timer picks up from timeRemaining; both flags are cleared so its ticks
                // may update the screen.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Divides by the full pause length rather than timeRemaining, keeping
                            // the bar's scale the same after resuming.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed countdown that runs out opens M5 directly, with no whistle, no
                        // spoken name and no bar reset.
                        loadFragment(new M5());
                    }
                };
                timer.start();
            }
        });

        // Begins counting right away when the view is built, with a tick every 100 ms.
        CountDownTimer timer = new CountDownTimer(durationInMs, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // As soon as either flag is raised, the next tick cancels this timer, so pausing
                // keeps it from reaching onFinish.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // remaining time as a percentage of the pause length
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // For a 20-second pause with 5000 ms left, progress is 5000 / 200 = 25; at the
                    // start it is 20000 / 200 = 100.
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Whistle and spoken exercise name close the rest, then the bar is zeroed and M5
                // takes this fragment's place.
                if (sharedPref.getBoolean("pito", true)) SoundPool.playWhistle(getContext());
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        };
        timer.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The animation restarts whenever the fragment is shown again, though the countdown may
        // still be paused.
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
        // Going off screen pauses the countdown; only the continue button resumes it.
        isPaused=true;
    }

    /**
     * Puts the given fragment into R.id.content_main; the fragment must still be attached, because
     * getActivity() returns null after detaching.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
