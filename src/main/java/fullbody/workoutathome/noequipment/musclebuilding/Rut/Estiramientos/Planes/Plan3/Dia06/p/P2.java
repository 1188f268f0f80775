/*
 * Runs the rest break before the second exercise of the day's plan. It shows that exercise's name
 * and animated GIF and counts down the rest time from Dia06.timePause, updating a number and a
 * progress bar. When the countdown ends it plays a whistle and speaks the exercise name, if those
 * preferences are on, and then swaps in M2. Pausing, opening the detail screen, leaving the screen
 * or navigating only raise flags, and the running timer cancels itself on its next tick. The
 * continue button starts a new timer from timeRemaining, the last position a live tick recorded.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia06.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia06.Dia06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia06.exercise.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia06.w.M2;

/**
 * isPaused and isCanceled are the only way any countdown here is stopped, so every handler that
 * must halt the timer sets one of them rather than holding a timer reference.
 */
public class P2 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager =null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the latest live tick, used by continuar to resume; it stays 0 until
     * the first tick has run.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name is the exercise before this rest, spoken when going back; the other four
     * describe the upcoming exercise shown here.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    public P2() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read once from Dia06's static fields when the view is built: slot 01 precedes this rest
        // and slot 02 follows it.
        ejercicio0Name = Dia06.ejercicio01;
        ejercicioName = Dia06.ejercicio02;
        ejercicioDesc = Dia06.desc02;
        ejercicioGif = Dia06.gif02;
        ejercicioVideo = Dia06.video02;

        TextView ejercicioName2 = view.findViewById(R.id.titulo);
        ejercicioName2.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        final ImageView imgEjerc2 = view.findViewById(R.id.ejer2);
        imgEjerc2.setImageResource(R.drawable.ic_ejercicios);
        // Tints the ejer2 indicator with the dark red colour and sets its layout height to 100
        // pixels.
        imgEjerc2.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imgEjerc2.getLayoutParams().height = 100;

        // Final copies fix the exercise details as they were at view creation for the anonymous
        // listener below.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details stops the GIF and raises isPaused, so the countdown cancels
                // itself on its next tick and the user resumes with continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                //Intent
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must parse as a decimal integer number of seconds, or parseInt throws
        // NumberFormatException and no view is returned.
        duration = Integer.parseInt(Dia06.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Establecer que el progress bar comience vacío
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Inicializa que se hable en texto
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds: a timePause of "10" gives 10000.
        final long timeInMillis = duration * 1000;
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag changes here; the timer stops at its next tick and its position
                // stays in timeRemaining.
                isPaused = true;
                Boolean voz;
                voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String tText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(tText);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags go up before the replacement so the countdown cancels on its next
                // tick rather than running on to onFinish.
                isCanceled = true;
                Boolean voz;
                // Obtenemos la preferencia voz
                voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    // Going back announces the previous exercise by name before M1 takes the
                    // container.
                    String tText = ejercicio0Name;
                    ttsManager.initQueue(tText);
                }
                loadFragment(new M1());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                Boolean voz;
                // Obtenemos la preferencia voz
                voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    // Skipping ahead announces the upcoming exercise and loads M2 without waiting
                    // out the rest.
                    String tText = ejercicioName;
                    ttsManager.initQueue(tText);
                }
                loadFragment(new M2());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Boolean voz;
                voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String tText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(tText);
                }

                // Both flags are cleared before the new timer starts, because the new timer checks
                // them on every tick just as the first one does.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long tmr = timeRemaining;
                // Resumes from the saved position, e.g. 6400 ms left shows 6; its onFinish goes
                // straight to M2 without the whistle or spoken name.
                new CountDownTimer(tmr, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales milliseconds left to hundredths of the full rest: with
                            // duration 10, 10000 ms gives 100 and 5000 ms gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;

                        }
                    }
                    @Override
                    public void onFinish() {
                        loadFragment(new M2());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built and asks for a tick every 100
        // ms.
        new CountDownTimer(timeInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(isPaused || isCanceled){
                    cancel();
                }else{
                    // Integer division truncates the shown seconds, so 9950 ms displays 9.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Saved on each live tick so a later continuar resumes from here.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {

                Boolean onSound;
                // The whistle preference defaults to on when it has never been set.
                onSound = sharedPref.getBoolean("pito", true);
                if (onSound) {
                    SoundPool.playWhistle(getContext());
                }

                Boolean voz;
                // Obtenemos la preferencia voz
                voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String tText = ejercicioName;
                    ttsManager.initQueue(tText);
                }
                // Ponemos el progress bar vacio
                progressBar.setProgress(0);
                // Moving on to the exercise this rest introduced.
                loadFragment(new M2());
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts; the countdown stays stopped until continuar.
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
        // Leaving the screen raises isPaused so the countdown stops on its next tick instead of
        // moving on in the background.
        isPaused = true;
    }

    /**
     * Replaces whatever occupies content_main in the host activity; getActivity() is only non-null
     * while this fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commit schedules the transaction on the fragment manager instead of applying it
        // immediately.
        transaction.commit();

    }
}
