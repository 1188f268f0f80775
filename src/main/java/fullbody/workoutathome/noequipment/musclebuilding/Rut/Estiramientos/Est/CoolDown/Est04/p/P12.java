/*
 * Shows a countdown rest screen before the exercise held in CoolEnt04's ejercicio12, desc12, gif12
 * and video12 fields, then swaps itself in content_main for M12. onCreateView reads those static
 * fields, starts a timer of CoolEnt04.timePause seconds that refreshes a seconds label and a
 * progress bar every 100 ms, and wires the info, pause, left, right and continue buttons. The
 * timers and the buttons share the isPaused, isCanceled and timeRemaining fields. Setting either
 * flag makes a running timer cancel itself at its next tick, and timeRemaining keeps the last
 * remaining milliseconds so continue can start a new timer from that point. Speech plays only
 * while the "voz" preference is true and the whistle only while "pito" is true; both default to
 * true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est04.CoolEnt04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est04.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est04.w.M12;

public class P12 extends Fragment {

    /**
     * The first name is spoken when leaving through the left button; the other four describe the
     * upcoming exercise and feed the title, gif and detail screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    private TextView textView;

    /**
     * Set by the pause, info and navigation buttons and by onPause, and checked on every timer
     * tick; both flags start false, so the first timer runs at once.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished stored by a running tick, used as the length of the timer that
     * continue creates; stays 0 until the first tick.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = CoolEnt04.ejercicio11;
        ejercicioName = CoolEnt04.ejercicio12;
        ejercicioDesc = CoolEnt04.desc12;
        ejercicioGif = CoolEnt04.gif12;
        ejercicioVideo = CoolEnt04.video12;

        TextView txtWorkoutName = view.findViewById(R.id.titulo);
        txtWorkoutName.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageView = view.findViewById(R.id.ejer12);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        // The view is not laid out yet, so the 100-pixel height written into its existing layout
        // params is used at its first layout.
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = 100;

        // Local copies that the info listener captures and sends as the titulo, desc, gif and
        // video extras.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout infoLayout = view.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the detail screen pauses the countdown and the gif; only continue
                // restarts the timer afterwards.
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

        TextView textView1 = view.findViewById(R.id.textPausa);
        textView1.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Duration in seconds; a non-numeric timePause throws NumberFormatException here, before
        // any view is wired.
        duration = Integer.parseInt(CoolEnt04.timePause);
        progressBar = view.findViewById(R.id.progressBar);

        // Rotated by 180 degrees, the bar drains from the opposite end as progress falls from 100
        // to 0.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        long milliseconds = duration * 1000;

        ImageView imageView1 = view.findViewById(R.id.pausa);
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView imageView2 = view.findViewById(R.id.left);
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the running timer cancels itself at its next tick instead
                // of going on to its own onFinish.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                loadFragment(new M11());
            }
        });

        ImageView imageView3 = view.findViewById(R.id.right);
        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                loadFragment(new M12());
            }
        });

//      Boton continuar
        ((ImageView) view.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                // Resuming clears both flags and starts a new timer from timeRemaining, because a
                // flagged timer cancels itself rather than waiting.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long milis = timeRemaining;;

                // Unlike the first timer, this one's onFinish plays no whistle or speech and only
                // loads M12.
                new CountDownTimer(milis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {

                            // Integer division truncates, so 4900 ms left shows as 4.
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));

                            // Remaining ms divided by duration × 10 gives the percent left: with
                            // duration 30, 30000 ms gives 100, 15000 gives 50 and 0 gives 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M12());
                    }
                }.start();
            }
        });

        // Starts as soon as the view is created and runs the full duration in 100 ms ticks.
        new CountDownTimer(milliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {

                    long seconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(seconds));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();
                }

            }

            @Override
            public void onFinish() {

                // Only a countdown that runs out here plays the whistle and speaks the exercise
                // name before switching to M12.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                progressBar.setProgress(0);

                loadFragment(new M12());
            }

        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Only the gif restarts here; a timer stopped by onPause stays stopped until continue is
        // pressed.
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
        // Leaving the screen flags a pause, so the timer cancels itself at its next tick.
        isPaused = true;
    }


    /**
     * Replaces whatever fragment sits in content_main of the host activity; it needs the fragment
     * still attached for getActivity(), and commit() schedules the swap rather than running it at
     * once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
