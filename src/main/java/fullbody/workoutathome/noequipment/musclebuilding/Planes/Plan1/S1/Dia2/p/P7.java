/*
 * Runs the rest countdown shown before the seventh exercise of this day's routine, then moves on
 * to the M7 fragment. onCreateView pulls the exercise texts and the pause length from static
 * fields of Dia02ActTime, fills the pause layout and starts a countdown ticking every 100 ms. The
 * listeners, onPause and the timers communicate only through isPaused, isCanceled and
 * timeRemaining: a raised flag makes the running timer cancel itself on its next tick, and
 * continue starts a new timer from the stored remaining time. Speech is queued through TTSManager
 * whenever the "voz" preference is on or unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia2.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia2.Dia02ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia2.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia2.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public  class P7 extends Fragment {

    /**
     * ejercicio0Name names exercise 06, spoken by the back arrow; the others belong to exercise
     * 07, which comes after this pause.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Read on each tick of the active timer; a true value in either makes it call cancel(). Only
     * the arrow buttons set isCanceled.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Remaining milliseconds from the latest unpaused tick, which is where continue restarts; 0
     * before any tick has run.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the same pause layout as P6.
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise 06 is the back-arrow target; exercise 07 supplies the title, description, GIF
        // and video.
        ejercicio0Name = Dia02ActTime.ejercicio06;
        ejercicioName = Dia02ActTime.ejercicio07;
        ejercicioDesc = Dia02ActTime.desc07;
        ejercicioGif = Dia02ActTime.gif07;
        ejercicioVideo = Dia02ActTime.video07;

        TextView tituloText = rootView.findViewById(R.id.titulo);
        tituloText.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // The GIF is fetched by Glide in the background and drawn into the view when ready.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks step ejer7 by tinting its icon red and setting its height to 100 pixels.
        ImageView tipoAct = rootView.findViewById(R.id.ejer7);
        tipoAct.setImageResource(R.drawable.ic_ejercicios);
        tipoAct.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        tipoAct.getLayoutParams().height = 100;

        // Values captured for the info-card listener when the view is built.
        String title = ejercicioName;
        String description = ejercicioDesc;
        String gifUrl = ejercicioGif;
        String videoUrl = ejercicioVideo;

        LinearLayout infoCard = rootView.findViewById(R.id.info);
        infoCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Halts the countdown before the detail activity opens; it stays halted on return
                // until continue is pressed, because onStart only restarts the GIF.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Whole seconds parsed from a string; Integer.parseInt throws on text that is not a
        // number.
        duration = Integer.parseInt(Dia02ActTime.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it empty toward the other side.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        // Each call to onCreateView builds its own speech helper, used by all cues below.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds converted to milliseconds, e.g. 20 becomes 20000.
        long duration2 = duration * 1000;

        ImageView pause = rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The "voz" preference is read with true as its default.
                if (sharedPref.getBoolean("voz", true)) {
                    String textoV = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textoV);
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags makes the running timer cancel on its next tick, so it never
                // loads M7 once the user has gone back to M6.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textoV = ejercicio0Name;
                    ttsManager.initQueue(textoV);
                }
                M6 next = new M6();
                loadFragment(next);
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer is stopped first so it cannot load a further M7 on finishing.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textoV = ejercicioName;
                    ttsManager.initQueue(textoV);
                }
                M7 next = new M7();
                loadFragment(next);
            }
        });
        ImageView continuar = rootView.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String textoV = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textoV);
                }

                // The new timer's ticks only run while both flags are false.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // E.g. paused at 8700 ms of a 20 second pause, the new timer shows 8 and its bar
                // starts at 8700 / 200 = 43.
                long remainingDuration = timeRemaining;

                new CountDownTimer(remainingDuration, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            String strCounter = String.valueOf(millisUntilFinished / 1000);
                            textView.setText(strCounter);

                            int accProgressBar = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(accProgressBar);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // The resumed countdown goes straight to M7 when it ends, skipping the whistle
                    // and spoken name of the first timer.
                    public void onFinish() {
                        M7 next = new M7();
                        loadFragment(next);
                    }
                }.start();
            }
        });

        // The initial countdown, running from the moment the view is created.
        new CountDownTimer(duration2, 100) {
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 19999 ms displays 19.
                    String strCounter = String.valueOf(millisUntilFinished / 1000);
                    textView.setText(strCounter);

                    // Dividing by duration * 10, one hundredth of the pause in milliseconds, maps
                    // the remaining time onto 100 down to 0; e.g. 20 seconds with 5000 ms left
                    // gives 5000 / 200 = 25.
                    int accProgressBar = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(accProgressBar);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Calling cancel() inside onTick ends the ticking, and timeRemaining keeps the
                    // last unpaused value.
                    cancel();
                }
            }

            public void onFinish() {
                // Plays the whistle when "pito" is true or unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String textoV = ejercicioName;
                    ttsManager.initQueue(textoV);
                }

                // Clears the bar, which the final tick may have left just above zero.
                progressBar.setProgress(0);
                // mueve al siguiente fragment
                M7 next = new M7();
                loadFragment(next);
            }
        }.start();

        return rootView;
    }

    // Al iniciar el Fragment
    @Override
    public void onStart() {
        super.onStart();

        // Runs on every return to visibility, restarting only the GIF and not the countdown.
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
        // Whenever the fragment pauses, the shared flag stops the countdown, and only continue
        // lowers it again.
        isPaused = true;

    }

    //  Cargar fragment
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content_main container with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // Swaps the fragment in R.id.content_main of the host activity, which requires the
        // fragment to be attached; the change applies asynchronously once the current callback has
        // returned.
        fragmentTransaction.commit(); // save the changes
    }
}
