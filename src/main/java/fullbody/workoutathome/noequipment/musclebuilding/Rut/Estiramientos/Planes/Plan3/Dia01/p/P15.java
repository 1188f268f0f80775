/*
 * Runs the timed rest before the day's second exercise. It shows that exercise's name and
 * animation, counts Dia01.timePause seconds down on a text field and a flipped progress bar, and
 * then swaps itself for M2. The click handlers, both countdowns and the lifecycle callbacks share
 * isPaused, isCanceled and timeRemaining. A running countdown cancels itself on the first tick
 * that sees a flag set, and the continue button starts a new countdown from timeRemaining. The
 * back arrow opens ExerciseTimerFragment1 and the forward arrow opens M2, both through
 * loadFragment. Spoken cues and the whistle depend on the "voz" and "pito" preferences, which are
 * read on each use and default to true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia01.Dia01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia01.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia01.w.M15;

public class P15 extends Fragment {

    /**
     * Assigned in onCreateView before any listener or timer that reads it can run.
     */
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in whole seconds; it also turns remaining milliseconds into a percentage for
     * the progress bar.
     */
    private int duration;
    /**
     * Polled on every tick, since the countdowns are never stored in fields and can only be
     * stopped through these two flags.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused, from either countdown; stays 0 until
     * the first such tick.
     */
    private long timeRemaining = 0;

    /**
     * ejercicio0Name belongs to the exercise before this pause, while the other four describe the
     * one that follows it.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia01.ejercicio14;
        ejercicioName = Dia01.ejercicio15;
        ejercicioDesc = Dia01.desc15;
        ejercicioGif = Dia01.gif15;
        ejercicioVideo = Dia01.video15;

        // Final locals captured by the info handler; they keep the values read above, as they
        // stood when the view was created.
        final String titu = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        TextView titulo = (TextView) root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imagen = root.findViewById(R.id.ejer15);
        imagen.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape but replaces its colors with the dark red.
        imagen.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams layoutParams = imagen.getLayoutParams();
        // The height, in pixels, is written into the existing params before the first layout pass,
        // so no setLayoutParams call is needed.
        layoutParams.height = 100;

        LinearLayout linear = root.findViewById(R.id.info);
        // Opening the detail screen stops the countdown; after returning, the user resumes it with
        // the continue button.
        linear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timePause throws NumberFormatException here, before any timer is created.
        duration = Integer.parseInt(Dia01.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        // The 180-degree turn makes the falling progress shrink from the opposite side.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();

        ttsManager.init(getContext());

        int interval = 100;
        // For a 20-second pause: 20 * 1000 = 20000 ms, ticked every 100 ms.
        long mili = duration*1000;

        ImageView terminar = root.findViewById(R.id.pausa);
        terminar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Only the animation and countdown stop; the remaining time is kept for the
                // continue button.
                boolean voz = sharedPref .getBoolean("voz", true);

                if (voz == true){
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView izquierda = root.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                boolean voz = sharedPref .getBoolean("voz", true);

                if (voz == true){
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                Fragment fragment = new M14();
                loadFragment(fragment);
            }
        });

        ImageView derecha = root.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                boolean voz = sharedPref .getBoolean("voz", true);

                if (voz == true){
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                Fragment fragment = new M15();
                loadFragment(fragment);
            }
        });

        ImageView continuar= root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                boolean voz = sharedPref .getBoolean("voz", true);

                if (voz == true){
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                new CountDownTimer(timeRemaining, interval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        }
                        else{
                            long finishedSeconds = millisUntilFinished / 1000;
                            String text = String.valueOf(finishedSeconds);
                            textView.setText(text);
                            int total = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(total);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        Fragment fragment = new M15();
                        loadFragment(fragment);
                    }

                }.start();
            }
        });

        new CountDownTimer(mili, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                }
                else{
                    long finishedSeconds = millisUntilFinished / 1000;
                    String text = String.valueOf(finishedSeconds);
                    textView.setText(text);
                    int total = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(total);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                boolean pito = sharedPref .getBoolean("pito", true);
                if (pito == true){
                    SoundPool.playWhistle(getContext());
                }

                boolean voz= sharedPref .getBoolean("voz", true);
                if (voz == true){
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);

                Fragment fragment = new M15();
                loadFragment(fragment);
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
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
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
