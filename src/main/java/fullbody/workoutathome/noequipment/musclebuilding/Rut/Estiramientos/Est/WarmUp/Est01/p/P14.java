/*
 * Counts down the rest period before a warm-up exercise, then replaces itself with the exercise
 * screen M14. onCreateView copies this step's names, description, GIF and video from static fields
 * on WaEnt01, wires the buttons, and starts a countdown that ticks every 100 ms. The buttons and
 * onPause only set the shared isPaused and isCanceled flags. On each tick the running timer reads
 * those flags and cancels itself if either is set, keeping its last reading in timeRemaining for
 * Continue to resume from. Spoken cues and the whistle play only while the "voz" and "pito"
 * preferences are on, and both default to true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est01.p;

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

import androidx.annotation.NonNull;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est01.WaEnt01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est01.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est01.w.M14;

public class P14 extends Fragment {
    /**
     * Name of the previous exercise, spoken when the user steps back to M13.
     */
    String ejercicio0Name;

    String ejercicioName;
    String ejercicioDesc;
    private GifImageView gifImageView;
    String ejercicioGif;
    String ejercicioVideo;
    private SharedPreferences sharedPref;

    private TextView textView;
    private ProgressBar progressBar;

    private int duration;

    private TTSManager ttsManager = null;

    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons and cleared again by Continue; while true, any running timer
     * cancels itself instead of updating the view.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused. It stays 0 until the first timer has
     * ticked, and Continue restarts from this value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = WaEnt01.ejercicio13;
        ejercicioName = WaEnt01.ejercicio14;
        ejercicioDesc = WaEnt01.desc14;
        ejercicioGif = WaEnt01.gif14;
        ejercicioVideo = WaEnt01.video14;


        //Obtener los elementos
        TextView tituloTextView = fragmentView.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicioName);

        gifImageView = fragmentView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks step 14 with the red-tinted exercise icon, forced to a height of 100 pixels.
        ImageView ejer6img = fragmentView.findViewById(R.id.ejer14);
        int requiredColor = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        ejer6img.setImageResource(R.drawable.ic_ejercicios);
        ejer6img.setColorFilter(requiredColor, PorterDuff.Mode.SRC_IN);
        ejer6img.getLayoutParams().height = 100;


        // Final copies let the anonymous listener below capture the values as they are at this
        // point.
        final String titu= ejercicioName;
        final String des= ejercicioDesc;
        final String g= ejercicioGif;
        final String v= ejercicioVideo;
        LinearLayout linearLayout = fragmentView.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // Pausing keeps the countdown from finishing while the detail screen is open; only
                // Continue resumes it.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif",g );
                intent.putExtra("video",v );
                startActivity(intent);
            }
        });

        TextView textPausa = fragmentView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Rest length in whole seconds. Integer.parseInt throws NumberFormatException if
        // WaEnt01.timePause is not a plain integer.
        duration = Integer.parseInt(WaEnt01.timePause);
        //Metodos para el progreso
        progressBar = fragmentView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = fragmentView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts the rest to milliseconds: 15 seconds gives 15000.
        long millisInFuture = duration * 1000;

        ImageView pause = fragmentView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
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

        ImageView left = fragmentView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // Setting both flags makes the running timer cancel on its next tick rather than
                // keep drawing on this view.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the previous exercise, since that is where the user is going.
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M13());
            }
        });

        ImageView right = fragmentView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M14 ());
            }
        });
        ImageView cont = fragmentView.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                // Both flags are cleared before the new timer starts, so its first tick runs
                // instead of cancelling at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining share of the full rest on a 0 to 100 scale. With duration
                            // 10 the divisor is 100, so 7000 ms left gives 70.
                            int scaledProgress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(scaledProgress);
                            timeRemaining = millisUntilFinished;

                        } else {
                            // A pause or a navigation ends this timer; resuming always builds a
                            // new one from timeRemaining.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, this finish loads the exercise without a whistle
                        // or voice cue.
                        loadFragment(new M14());
                    }
                }.start();
            }
        });

        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    // Shows whole seconds, rounded down: 4900 ms shows 4.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int scaledProgress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(scaledProgress);
                    timeRemaining = millisUntilFinished;

                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Empties the bar explicitly, because ticks come only every 100 ms and the last
                // one may not reach zero.
                progressBar.setProgress(0);
                loadFragment(new M14());
            }
        }.start();

        return fragmentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart restarts only the GIF; it does not clear isPaused, so after onPause the
        // countdown waits for Continue.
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

    /**
     * Swaps the given fragment into content_main. getActivity() is used, so the fragment must
     * still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
