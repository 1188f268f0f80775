/*
 * Runs the rest countdown shown before the exercise whose name, description, gif and video come
 * from the Dia01ActTime fields ending in 13, then moves on to M13. onCreateView parses the rest
 * length from Dia01ActTime.timePause, starts a countdown that ticks every 100 ms, and attaches
 * listeners for pause, continue, back, forward and info. The listeners and timers communicate only
 * through isPaused, isCanceled and timeRemaining. A set flag makes the live timer call cancel on
 * its next tick, and continue builds a new timer from the stored remainder. Voice cues require the
 * "voz" preference and the end whistle requires "pito"; both are on unless stored as false.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia1.p;

import android.annotation.SuppressLint;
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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia1.Dia01ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia1.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia1.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P13 extends Fragment {
    private ProgressBar progressBar;
    private int duration;
    private TextView textView;
    /**
     * A new instance is made for each view and shared by all listeners and by the timer's onFinish
     * for spoken cues.
     */
    private TTSManager ttsManager = null;
    /**
     * Every tick checks these flags. When either is true, the tick calls cancel and leaves the
     * text, bar and timeRemaining as they were.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the remaining milliseconds saved by the last live tick; the continue button's timer
     * starts from it.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    /**
     * ejercicio0Name is announced when going back to M12, and ejercicioName when skipping forward
     * to M13.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @SuppressLint({"ResourceAsColor", "CutPasteId"})
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // These are read once from the Dia01ActTime statics when the view is built; later
        // reassignments of those fields are not picked up.
        ejercicio0Name = Dia01ActTime.ejercicio12;
        ejercicioName = Dia01ActTime.ejercicio13;
        ejercicioDesc=  Dia01ActTime.desc13;
        ejercicioGif= Dia01ActTime.gif13;
        ejercicioVideo= Dia01ActTime.video13;
        TextView pause = view.findViewById(R.id.titulo);
        pause.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView i= view.findViewById(R.id.ejer13);
        i.setImageResource(R.drawable.ic_ejercicios);
        i.setColorFilter(ContextCompat.getColor(getContext(),
                R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ImageView imageView = view.findViewById(R.id.ejer13);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // This mutates the existing params, with the height in pixels. It is set before the first
        // layout, so no extra request is needed for it to apply.
        params.height = 100;

        // These effectively final copies are captured by the info click listener.
        String titu = ejercicioName;
        String desc =ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        // Viewing the details stops the gif and pauses the countdown silently. The timer only
        // resumes through continue.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", desc);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        pause = view.findViewById(R.id.textPausa);
        pause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause must parse as a whole number of seconds. Non-numeric text makes
        // Integer.parseInt throw, and 0 would make the progress calculation divide by zero.
        String dura = Dia01ActTime.timePause;
        duration = Integer.parseInt(dura);
        progressBar = view.findViewById(R.id.progressBar);

        // The bar is turned around because its value shrinks as the rest runs down, so it drains
        // from the other side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For example, a timePause of "20" gives 20000 ms.
        long totalTime = duration * 1000;
        ImageView pausa = view.findViewById(R.id.pausa);
        // The pause takes effect on the next tick, and the value already in timeRemaining is what
        // continue resumes from.
        pausa.setOnClickListener(v -> {
            gifImageView.stopAnimation();
            isPaused = true;
            if (sharedPref.getBoolean("voz", true)) {

                String sound = String.valueOf(getResources().getString(R.string.sn_pause));

                ttsManager.initQueue(sound);
            }
        });
        ImageView atras = view.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The countdown must stop updating before the switch back to M12; otherwise its
                // onFinish could still load M13.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);

                }
                loadFragment(new M12());
            }
        });
        ImageView adelante = view.findViewById(R.id.right);
        adelante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);

                }
                // Forward skips the rest of the pause and loads M13, the same target as both
                // timers' onFinish.
                loadFragment(new M13());
            }
        });
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {

                    String sound = String.valueOf(getResources().getString(R.string.sn_weiter));

                    ttsManager.initQueue(sound);
                }
                gifImageView.startAnimation();
                // Resetting both flags lets this new timer run, because the previous timer called
                // cancel on its first tick after the pause.
                isPaused = false;
                isCanceled = false;

                // The new timer resumes from the stored remainder. For example, pausing 8.3 s into
                // a 20 s rest restarts with 11700 ms.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the remaining share as a percentage. With duration 20,
                            // 5000 ms left gives 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // The resumed timer ends without the whistle or spoken name that the first
                    // timer's onFinish gives.
                    public void onFinish() {
                        loadFragment(new M13());
                    }
                };
                timer.start();

            }
        });

        // The first timer is started directly from onCreateView, so the rest begins counting as
        // soon as the view exists.
        CountDownTimer timer = new CountDownTimer(totalTime, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division rounds the shown seconds down, so 9950 ms displays 9.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }

            }

            public void onFinish() {
                if (sharedPref.getBoolean("pito", true))
                    SoundPool.playWhistle(getContext());
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);

                }
                // The bar is reset because the final tick can leave a small nonzero value.
                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        };

        timer.start();

        return view;
    }
    //animacion

    @Override
    public void onStart() {
        super.onStart();
        // The animation restarts when the fragment becomes visible, but the countdown still waits
        // for continue after any onPause.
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
        // Leaving the foreground pauses the countdown. Coming back does not restart the timer.
        isPaused = true;
    }

    //fin animacion

    public void loadFragment(Fragment fragment) {
        // get the activity's FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content container with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit queues the transaction for the main thread; it is not applied immediately.
        fragmentTransaction.commit(); // save the changes
    }
}
