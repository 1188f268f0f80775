/*
 * Runs a timed rest screen before Dia23's twelfth exercise: it shows that exercise's name and GIF,
 * counts down Dia23.timePause seconds on a progress bar and text, then replaces itself with M12.
 * The click handlers, the lifecycle callbacks and the countdown timers coordinate through the
 * shared isPaused, isCanceled and timeRemaining fields. Pausing works by raising a flag so that
 * the running timer cancels itself on its next tick. Continue then starts a new timer from
 * timeRemaining. The left and right buttons stop the countdown and jump to M11 or M12, speaking an
 * exercise name when the "voz" preference is on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia23.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia23.Dia23;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia23.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia23.w.M12;

public class P12 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in whole seconds; it sets the initial millisecond budget and is the divisor that
     * scales the progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Every timer tick reads isPaused and isCanceled, and a tick that finds either one true
     * cancels its timer, so setting them is how handlers stop a countdown.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the last unpaused tick; continue restarts from this value, so it
     * stays 0 until a tick has run.
     */
    private long timeRemaining = 0;

    String ejercicioName;
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio11 is read only so the left button can announce the previous exercise.
        ejercicio0Name = Dia23.ejercicio11;
        ejercicioName = Dia23.ejercicio12;
        ejercicioDesc = Dia23.desc12;
        ejercicioGif = Dia23.gif12;
        ejercicioVideo = Dia23.video12;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);


        gifImageView = view.findViewById(R.id.gifImageView);
        // Carga el GIF usando Glide
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Gives the ejer12 view the exercise icon tinted red and a height of 100, a value layout
        // params take in pixels.
        ImageView ejerc = view.findViewById(R.id.ejer12);
        ejerc.setImageResource(R.drawable.ic_ejercicios);
        ejerc.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejerc.getLayoutParams().height = 100;


        // Local copies that the anonymous info listener captures for the intent extras.
        String tit = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    // Pauses before opening DetailActCls so the countdown stops on its next tick;
                    // after returning, the user resumes it with continue.
                    gifImageView.stopAnimation();
                    P12.this.isPaused = true;

                    Intent intent = new Intent(getContext(), DetailActCls.class);
                    intent.putExtra("titulo", tit);
                    intent.putExtra("desc", desc);
                    intent.putExtra("gif", gif);
                    intent.putExtra("video", video);
                    startActivity(intent);

            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        String Text = getString(R.string.preparate);
        textPausa.setText(Text);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer, so
        // the view is never returned in that case.
        duration = Integer.parseInt(Dia23.timePause); // time in seconds

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating 180 degrees makes the bar drain from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "10" gives 10000 ms.
        long millisInFuture = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only isPaused is raised, so the timer cancels itself on its next tick while
                // timeRemaining keeps the value that continue resumes from.
                gifImageView.stopAnimation();
                P12.this.isPaused = true;

                Boolean ss1 = sharedPref.getBoolean("voz", true);
                if (ss1) {
                    String nr = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(nr);
                }

            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(view1 -> {
            // Both flags are raised so the timer stops ticking before the fragment is swapped for
            // M11, and the announcement names ejercicio11.
            P12.this.isPaused = true;
            P12.this.isCanceled = true;

            Boolean ss1 = sharedPref.getBoolean("voz", true);
            if (ss1) {
                String nr = ejercicio0Name;
                ttsManager.initQueue(nr);
            }

            loadFragment(new M11());
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(view12 -> {
            // Skips the rest of the countdown: the timer is stopped, this exercise is announced
            // and M12 replaces the fragment at once.
            P12.this.isPaused = true;
            P12.this.isCanceled = true;

            Boolean ss1 = sharedPref.getBoolean("voz", true);
            if (ss1) {
                String nr = ejercicioName;
                ttsManager.initQueue(nr);
            }

            loadFragment(new M12());
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "voz" defaults to true, so the spoken cue plays unless the preference was turned
                // off.
                Boolean ss1 = sharedPref.getBoolean("voz", true);
                if (ss1) {
                    String nr = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(nr);
                }

                gifImageView.startAnimation();

                // The flags must be cleared before the new timer starts, or its first tick would
                // cancel it immediately.
                P12.this.isPaused = false;
                P12.this.isCanceled = false;

                long millisInFuture = timeRemaining; //esto son milis
                // A fresh timer is built because the earlier one cancelled itself. It keeps the
                // same 100 ms interval, but its onFinish plays no whistle and announces nothing
                // before moving to M12.
                new CountDownTimer(millisInFuture, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!P12.this.isPaused && !P12.this.isCanceled) {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the remaining time in hundredths of duration: with a
                            // duration of 10, 5000 ms left gives 5000 / 100 = 50, and the full
                            // 10000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }

                    }

                    public void onFinish() {
                        loadFragment(new M12());
                    }
                }.start();

            }
        });


        // The initial countdown starts as soon as the view is built and covers the whole rest
        // period, ticking every 100 ms.
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!P12.this.isPaused && !P12.this.isCanceled) {

                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }

            }

            public void onFinish() {
                // At the natural end of the rest, "pito" (default true) controls the whistle and
                // "voz" controls announcing the coming exercise.
                Boolean ss2 = sharedPref.getBoolean("pito", true);
                if (ss2) {
                    SoundPool.playWhistle(getContext());
                }
                Boolean ss1 = sharedPref.getBoolean("voz", true);
                if (ss1) {
                    String nr = ejercicioName;
                    ttsManager.initQueue(nr);
                }
                // The bar is emptied explicitly because the last tick can leave it above zero.
                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; the countdown resumes only through continue.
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
        // Raising isPaused makes the running timer cancel itself on its next tick once the
        // fragment leaves the foreground.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever is in content_main with the given fragment through getActivity(), so
        // this fragment must still be attached to an activity when the call is made.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

}
