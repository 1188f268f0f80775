/*
 * Runs the rest countdown shown before exercise 7 of Dia20. It reads that exercise's name,
 * description, GIF and video from Dia20's static fields, plays the GIF, and counts down
 * Dia20.timePause seconds on a label and a progress bar. The timers and click listeners share
 * isPaused, isCanceled and timeRemaining. Pause, info and the skip arrows set a flag, and the
 * running timer cancels itself on its next 100 ms tick, keeping timeRemaining at the last value
 * shown. Continuar starts a new timer from timeRemaining. A finished countdown or the right arrow
 * swaps in M7, and the left arrow returns to M6.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia20.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia20.Dia20;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia20.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia20.w.M7;

public class P7 extends Fragment {

    private ProgressBar progressBar;
    /**
     * Rest length in seconds from Dia20.timePause; it sets the first timer's length and divides
     * the remaining time for the progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TextView textView;
    private TTSManager ttsManager = null;

    /**
     * ejercicio0Name is the previous exercise's name (Dia20.ejercicio06), used only as the spoken
     * cue for the left arrow.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private GifImageView gifImageView;

    /**
     * Raised by pause, info, both arrows and onPause; each tick checks it and the timer cancels
     * itself when it is true. Only continuar lowers it.
     */
    private boolean isPaused = false;

    /**
     * Raised only by the skip arrows so the live timer stops before the swap; continuar lowers it
     * again.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the last unpaused tick. Continuar counts down from here, so it
     * is 0 if no such tick has happened.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia20.ejercicio06;
        ejercicioName = Dia20.ejercicio07;
        ejercicioDesc = Dia20.desc07;
        ejercicioGif = Dia20.gif07;
        ejercicioVideo = Dia20.video07;

        TextView titulo = (TextView) root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);
        Glide
                .with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ejercicioimg = root.findViewById(R.id.ejer7);
        ejercicioimg.setImageResource(R.drawable.ic_ejercicios);
        // Marks step indicator ejer7 with the exercise icon tinted color_rojo_dark; SRC_IN keeps
        // the icon's outline and recolors it.
        ejercicioimg.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejercicioimg.getLayoutParams();
        // Mutates the existing layout params, setting the height to 100 pixels.
        params.height = 100;

        // Final copies captured by the info listener and passed to DetailActCls as extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;


        final LinearLayout info = (LinearLayout) root.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();

                // The countdown halts while the detail screen is shown and does not restart on
                // return; continuar is needed.
                isPaused = true;

                Intent act = new Intent(getContext(), DetailActCls.class);
                act.putExtra("titulo", titu);
                act.putExtra("desc", des);
                act.putExtra("gif", g);
                act.putExtra("video", v);
                startActivity(act);
            }
        });


        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Dia20.timePause);

        progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
        // Turns the bar 180 degrees, so it is drawn mirrored while its value drops from about 100
        // to 0.
        progressBar.setRotation(180);

        textView = (TextView) root.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Countdown length in milliseconds; a timePause of "20" gives 20000.
        long l = duration * 1000;
        ImageView pausarImg = root.findViewById(R.id.pausa);
        pausarImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();

                // Pause leaves isCanceled false; either flag by itself is enough to stop the timer
                // on its next tick.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

            }
        });

        ImageView izq = root.findViewById(R.id.left);
        izq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                // Raising both flags first makes the live timer cancel on its next tick rather
                // than keep counting.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the earlier exercise the user is going back to.
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                loadFragment(new M6());
            }
        });

        ImageView derch = root.findViewById(R.id.right);
        derch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the exercise that comes next.
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                loadFragment(new M7());
            }
        });

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Continues from the last displayed time, not the full length; stopped at 8300 ms,
                // the new timer runs 8300 ms.
                long l = timeRemaining;
                new CountDownTimer(l, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Percent of time left. With duration 20, 10000 ms gives 10000 / 200 =
                            // 50, falling to 0 at the end.
                            int i = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(i);
                            timeRemaining = millisUntilFinished;

                        } else {
                            // A cancelled timer is not reused; continuar always creates another.
                            cancel();
                        }

                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, this finish moves to M7 with no whistle, spoken
                        // name or progress reset.
                        loadFragment(new M7());
                    }
                }.start();


            }
        });


        // The first countdown begins as soon as the view is built, before onStart.
        new CountDownTimer(l, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {

                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int i = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(i);
                    timeRemaining = millisUntilFinished;

                } else {
                    cancel();
                }

            }

            @Override
            public void onFinish() {

                // Both "pito" and "voz" default to true, so sound and voice are on unless switched
                // off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Empties the bar before M7 takes over the container.
                progressBar.setProgress(0);

                loadFragment(new M7());
            }
        }.start();

        return root;

    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF on becoming visible but does not clear isPaused, so a countdown halted
        // by onPause waits for continuar.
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
        // Halts the countdown whenever the fragment leaves the foreground; the timer cancels on
        // its next tick.
        isPaused = true;
    }



    /**
     * Puts the given fragment into R.id.content_main in place of this one. It goes through
     * getActivity(), so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction mFragmentTransaction = fragmentManager.beginTransaction();
        mFragmentTransaction.replace(R.id.content_main, fragment);
        mFragmentTransaction.commit();

    }

}
