/*
 * Shows the rest countdown before the third exercise of the FlexEnt03 routine, taking exercise
 * 03's name, description, GIF and video and exercise 02's name from static fields of FlexEnt03. A
 * timer of timePause seconds, started in onCreateView, shows whole seconds and a percentage bar
 * and saves the milliseconds left on each tick. When it ends it whistles, speaks the exercise name
 * and swaps in M3. Pause, info and onPause only raise isPaused, so the timer stops itself on a
 * later tick, and the continue button starts a new timer from the saved time. The left and right
 * buttons raise both flags and open M2 or M3.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent03.FlexEnt03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent03.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent03.w.M3;

public class P3 extends Fragment {
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private int duration;
    private GifImageView gifImageView;
    private TextView textView;
    /**
     * Checked on each 100 ms tick by both timers here; when true the timer cancels itself.
     */
    private boolean isPaused = false;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private SharedPreferences sharedPref;
    /**
     * Raised only by the left and right buttons before leaving, and lowered again by continue.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the latest tick that ran; the continue button resumes from it, and
     * it is 0 before any tick.
     */
    private long timeRemaining = 0;

    public P3() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

            // The previous exercise's name is used only as the spoken cue for the left button; the
            // other fields describe exercise 03.
            ejercicio0Name = FlexEnt03.ejercicio02;
            ejercicioName = FlexEnt03.ejercicio03;
            ejercicioDesc = FlexEnt03.desc03;
            ejercicioGif = FlexEnt03.gif03;
            ejercicioVideo = FlexEnt03.video03;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Highlights the third step icon; the height is in pixels and is set before the first
        // layout pass.
        ImageView iconoEjer = view.findViewById(R.id.ejer3);
        iconoEjer.setImageResource(R.drawable.ic_ejercicios);
        iconoEjer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = iconoEjer.getLayoutParams();
        params.height = 100;

        // Values captured for the info click listener.
        final String titu = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout moreInfo = view.findViewById(R.id.info);
        moreInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();

                // Stops the countdown while the detail screen is open; isPaused stays true on
                // return, so continue must be pressed to go on.
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", desc);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });



        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Parsed as whole seconds; a value that is not a plain integer makes Integer.parseInt
        // throw NumberFormatException.
        duration = Integer.parseInt(FlexEnt03.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Flipped so the bar empties toward the opposite side as time runs out.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, "15" gives 15000 ms.
        long finalDuration = duration * 1000;

        ImageView btnPausa = view.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                isPaused = true;

                // Voice prompts are on unless "voz" was stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }

            }
        });

        ImageView btnClose = view.findViewById(R.id.left);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raising both flags cancels the running countdown on its next tick, so its
                // onFinish cannot later replace M2 with M3.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String sn_prev = ejercicio0Name;
                    ttsManager.initQueue(sn_prev);
                }

                M2 fragment = new M2();
                loadFragment(fragment);
            }
        });

        ImageView btnNext = view.findViewById(R.id.right);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the countdown so its onFinish does not load M3 again after this click
                // already has.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String nextExe = ejercicioName;
                    ttsManager.initQueue(nextExe);
                }

                M3 fragment = new M3();
                loadFragment(fragment);
            }
        });

        ImageView btnContinuar = view.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Resumes from the last saved tick and still divides by the full duration, so the
                // bar picks up where it stopped: 6200 ms left of 10 s gives 62.
                long variable = timeRemaining;

                 new CountDownTimer(variable, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            long secondsRemaining = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(secondsRemaining));

                            // duration * 10 equals total milliseconds divided by 100, so this is
                            // the percent of time left: 15 s with 9000 ms left gives 9000 / 150 =
                            // 60.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }

                    }

                    // This resumed timer ends without whistle or speech and does not clear the
                    // bar, unlike the first timer.
                    public void onFinish() {

                        M3 fragment = new M3();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // Runs from view creation, ticking every 100 ms.
        new CountDownTimer(finalDuration, 100) {

            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    long secondsRemaining = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(secondsRemaining));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }

            }

            public void onFinish() {
                // "pito" defaults to true, like "voz".
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // The final tick may leave a small nonzero value, so the bar is reset before
                // moving on.
                progressBar.setProgress(0);

                M3 fragment = new M3();
                loadFragment(fragment);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment is visible again; the countdown stays as it was.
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
        // Detener la reproducción del GIF cuando el fragmento se pausa
        gifImageView.stopAnimation();
        // Also stops the countdown, which stays stopped until continue is pressed.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces content_main in the host activity without adding to the back stack, so Back
        // does not come back to this rest screen.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
