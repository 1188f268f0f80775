/*
 * Counts down a rest before the exercise in Dia19's fourth slot, showing its name and gif and a
 * shrinking progress bar, then replaces itself with M4 in content_main. onCreateView wires the
 * buttons and starts the first countdown. The buttons and onPause never stop a timer directly:
 * they set isPaused or isCanceled, and each running timer checks those flags on its ticks and then
 * cancels itself. Each tick also stores the time left in timeRemaining, so the continue button can
 * start a fresh timer from that point. The left and right buttons leave at once for M3 or M4.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia19.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia19.Dia19;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia19.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia19.w.M4;

public class P4 extends Fragment {

    /**
     * ejercicio0Name holds the previous exercise's name and is used only for the left button's
     * announcement; the other four describe the upcoming exercise.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * These are stop flags shared by every countdown. When either one is set, a running timer
     * calls cancel() at its next tick instead of updating the display, so the stop takes effect
     * one tick late.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that did not cancel; continuar starts its new timer from
     * this value.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These values are copied from Dia19's static fields each time the view is built. The
        // third slot supplies only the name spoken by the left button.
        ejercicio0Name = Dia19.ejercicio03;
        ejercicioName = Dia19.ejercicio04;
        ejercicioDesc = Dia19.desc04;
        ejercicioGif = Dia19.gif04;
        ejercicioVideo = Dia19.video04;

        TextView titleView = (TextView) view.findViewById(R.id.titulo);
        titleView.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView exer = view.findViewById(R.id.ejer4);
        exer.setImageResource(R.drawable.ic_ejercicios);
        exer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The ejer4 icon is tinted with color_rojo_dark through SRC_IN and given a 100 pixel
        // height on its layout params, which the first layout pass uses.
        exer.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        // Final copies let the anonymous listener hand DetailActCls the values as they were when
        // the view was built.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Opening the detail screen stops the countdown at its next tick. Returning does
                // not restart it; only continuar does.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Dia19.timePause is the rest length in whole seconds and must parse as an integer, or
        // parseInt throws NumberFormatException. For example, "30" gives duration 30 and a
        // totalTime of 30000 ms.
        duration = Integer.parseInt(Dia19.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn from its opposite end as the progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is computed in int and only then widened to long.
        long totalTime = duration * 1000;

        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Announcements are made only while the "voz" preference is on, and it is on by
                // default.
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString
                            (R.string.sn_pause);
                    ttsManager.initQueue(message);
                }
            }
        });

        ImageView anterior = view.findViewById(R.id.left);
        anterior.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // Without this flag the running timer would keep ticking, and its onFinish would
                // later load M4 over M3.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String message = ejercicio0Name;
                    ttsManager.initQueue(message);
                }
                loadFragment(new M3());
            }
        });

        ImageView siguiente = view.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String message = ejercicioName;
                    ttsManager.initQueue(message);
                }
                // Loads M4 at once; the flags set above stop the countdown from loading it a
                // second time.
                loadFragment(new M4());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString
                            (R.string.sn_weiter);
                    ttsManager.initQueue(message);
                }
                gifImageView.startAnimation();
                // Both flags are cleared before the new timer starts; otherwise its first tick
                // would cancel it.
                isPaused = false;
                isCanceled = false;

                // This local shadows the field. Ticks still write the field through P4.this, so a
                // later pause and resume continues from the newest value.
                long timeRemaining = P4.this.timeRemaining;

                // Unlike the first timer, this one's onFinish plays no whistle, makes no
                // announcement and leaves the progress bar where the last tick set it.
                new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This is the percentage of the rest still left. With duration 30, a
                            // tick at 12000 ms gives 12000 / 300 = 40, and the text shows 12
                            // because the seconds are truncated.
                            int i = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(i);
                            P4.this.timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M4());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built, from the full totalTime.
        new CountDownTimer(totalTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int i = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(i);
                    P4.this.timeRemaining = millisUntilFinished;
                }

            }

            @Override
            public void onFinish() {
                // The whistle plays only while the "pito" preference is on, and it is on by
                // default.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String message = ejercicioName;
                    ttsManager.initQueue(message);
                }
                // Zeroed so the bar ends empty, whatever small value the last tick left.
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts here; a countdown stopped by onPause stays stopped until continuar
        // is pressed.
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
        // Whenever the fragment leaves the foreground, the running countdown cancels itself on its
        // next tick.
        isPaused = true;
    }

    /**
     * Swaps whatever is in content_main of the host activity. getActivity() is dereferenced
     * directly, so this must only be called while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
