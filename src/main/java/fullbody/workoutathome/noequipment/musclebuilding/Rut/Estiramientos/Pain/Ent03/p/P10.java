/*
 * Runs the rest countdown shown before exercise 10 of the PainEnt03 sequence and then moves on to
 * the M10 screen. onCreateView reads the exercise data from static fields of PainEnt03, wires the
 * buttons and starts a countdown whose ticks update a seconds label and a progress bar. The
 * buttons and lifecycle callbacks share the isPaused, isCanceled and timeRemaining fields with the
 * countdown. A tick that finds either flag set cancels its own timer, and the continue button
 * starts a fresh timer from the last stored remainder. Moving to another step goes through
 * loadFragment, which swaps this fragment out of R.id.content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent03.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent03.PainEnt03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent03.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent03.w.M9;

public class P10 extends Fragment {

    /**
     * Rest length in seconds, parsed from PainEnt03.timePause; it is also the divisor that turns
     * remaining milliseconds into progress.
     */
    private int duration;

    /**
     * Name of the preceding exercise (ejercicio09), spoken when the left button goes back to M9.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private TTSManager ttsManager = null;

    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Set by pause, info, left, right and onPause, and checked on every tick so a running timer
     * stops itself; only the continue button clears it.
     */
    private boolean isPaused = false;
    /**
     * Raised when left or right navigate away, so a timer still running cannot keep writing to the
     * replaced view.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; continue restarts from this value. It stays
     * 0 until the first tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name takes the previous exercise, while the other four fields describe
        // exercise 10.
        ejercicio0Name = PainEnt03.ejercicio09;
        ejercicioName = PainEnt03.ejercicio10;
        ejercicioDesc = PainEnt03.desc10;
        ejercicioGif = PainEnt03.gif10;
        ejercicioVideo = PainEnt03.video10;

        TextView title = fragmentView.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = fragmentView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights the ejer10 icon: SRC_IN keeps the drawable's shape but paints it in
        // color_rojo_dark, and its height is set to 100 pixels.
        ImageView exerciseIcon = fragmentView.findViewById(R.id.ejer10);
        exerciseIcon.setImageResource(R.drawable.ic_ejercicios);
        exerciseIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        exerciseIcon.getLayoutParams().height = 100;

        // Final local copies let the anonymous listener below read these values as they were when
        // the view was built.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = fragmentView.findViewById(R.id.info);
        // Opening the detail screen stops the GIF and sets isPaused, so the countdown halts at its
        // next tick and stays halted after returning until continue is pressed.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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


        TextView txPausa = fragmentView.findViewById(R.id.textPausa);
        txPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a whole number, and a
        // value of 0 would make duration * 10 zero in the tick's division.
        duration = Integer.parseInt(PainEnt03.timePause);

        progressBar = fragmentView.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees mirrors it, so its fill is drawn from the opposite side.
        progressBar.setRotation(180);

        textView = fragmentView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration * 1000 is computed in int and only then widened to long; for example, 20
        // seconds gives 20000 ms.
        long timeInMilliseconds = duration * 1000;

        //*********************general buttons*************************//

        ImageView pause = fragmentView.findViewById(R.id.pausa);
        // Pause only stops the animation and sets the flag. The countdown cancels itself on its
        // next tick, and timeRemaining keeps the value from the last tick before that.
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }

            }
        });

        ImageView left = fragmentView.findViewById(R.id.left);
        // Going back raises both flags so the countdown stops, speaks the previous exercise's name
        // if voice is on, and replaces this screen with M9.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String voiceLeft = ejercicio0Name;
                    ttsManager.initQueue(voiceLeft);
                }

                loadFragment(new M9());
            }
        });

        ImageView right = fragmentView.findViewById(R.id.right);
        // Skips the rest of the pause: stops the countdown in the same way and goes straight to
        // M10, announcing exercise 10.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String voiceRight = ejercicioName;
                    ttsManager.initQueue(voiceRight);
                }

                loadFragment(new M10());
            }
        });

        ImageView weiter = fragmentView.findViewById(R.id.continuar);
        // Resumes by building a new timer from timeRemaining, because the original one has already
        // cancelled itself.
        weiter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String weiterText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiterText);
                }

                gifImageView.startAnimation();
                // Both flags must be cleared before the new timer starts, or its first tick would
                // see them and cancel it at once.
                isPaused = false;
                isCanceled = false;

                // Creamos un nuevo CountDownTimer para el tiempo restante
                CountDownTimer cT = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long l) {

                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(l / 1000));
                            // Same progress formula as the first timer, so the bar continues from
                            // where it stopped.
                            int prog = (int) (l / (duration * 10));
                            progressBar.setProgress(prog);
                            timeRemaining = l;
                        } else {
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, finishing here goes to M10 without the whistle,
                        // the spoken name or resetting the bar.
                        loadFragment(new M10());
                    }
                };
                cT.start();
            }
        });

        // Initial countdown over the full rest time, ticking every 100 ms.
        CountDownTimer timer = new CountDownTimer(timeInMilliseconds, 100) {
            @Override
            public void onTick(long l) {

                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(l / 1000));
                    // Remaining ms divided by duration * 10 gives the percentage left; with
                    // duration 30 and l 15000, 15000 / 300 = 50. The label truncates, so 15999 ms
                    // shows 15.
                    int prog = (int) (l / (duration * 10));
                    progressBar.setProgress(prog);
                    timeRemaining = l;
                } else {
                    // The timer is not kept in a field, so this self-cancel is the only way pause
                    // and navigation stop it.
                    this.cancel();
                }

            }

            @Override
            public void onFinish() {
                // sonido del silbato cuando termina el reloj
                if (sharedPref.getBoolean("pito", true)) {
                    // The "pito" and "voz" preferences both default to true when unset.
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String voice = ejercicioName;
                    ttsManager.initQueue(voice);
                }

                // Clears the bar, since the last tick can leave it above zero.
                progressBar.setProgress(0);

                loadFragment(new M10());
            }
        };

        // The countdown starts as soon as the view is created, before onStart runs.
        timer.start();

        return fragmentView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Only the GIF restarts here; a countdown paused earlier stays paused.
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

        // Leaving the foreground also pauses the countdown, and nothing resumes it except the
        // continue button.
        gifImageView.stopAnimation();

        isPaused = true;
    }

    /**
     * Replaces whatever R.id.content_main holds with the given fragment. The fragment must be
     * attached, because getActivity() is used directly, and commit schedules the change rather
     * than running it immediately.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fT = getActivity().getSupportFragmentManager().beginTransaction();
        fT.replace(R.id.content_main, fragment);
        fT.commit();
    }
}
