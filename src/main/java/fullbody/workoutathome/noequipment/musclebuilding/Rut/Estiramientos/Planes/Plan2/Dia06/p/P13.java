/*
 * Shows the countdown screen that leads into exercise entry 13 of Dia06, using that entry's name,
 * description, GIF and video read from Dia06's static fields. A countdown of Dia06.timePause
 * seconds ticks every 100 ms, writing whole seconds to a text view, a 0 to 100 value to the
 * progress bar, and the remaining milliseconds to timeRemaining. The button handlers steer the
 * timers only through the shared isPaused and isCanceled flags. Back loads M12; next, or the end
 * of either countdown, loads M13 through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia06.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia06.Dia06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia06.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia06.w.M13;

public class P13 extends Fragment {

    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    /**
     * ejercicio0Name is the entry-12 name, spoken when going back to M12; the other four strings
     * describe entry 13.
     */
    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;

    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * A timer that finds either flag true on a tick cancels itself, so setting a flag is how every
     * handler stops the countdown.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Starts at 0 and is refreshed on each running tick; resume reads it to size the replacement
     * timer.
     */
    private long timeRemaining = 0;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Copied from Dia06's static fields when the view is built, so later changes to Dia06 do
        // not reach this screen.
        ejercicio0Name = Dia06.ejercicio12;
        ejercicioName = Dia06.ejercicio13;
        ejercicioDesc = Dia06.desc13;
        ejercicioGif = Dia06.gif13;
        ejercicioVideo = Dia06.video13;

        TextView ejercicio = view.findViewById(R.id.titulo);
        ejercicio.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Acceder al icono por su Id y cambiar su color en tiempo de ejecución
        ImageView iconoInfo = view.findViewById(R.id.ejer13);
        iconoInfo.setImageResource(R.drawable.ic_ejercicios);
        iconoInfo.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Pixel height set before the first layout pass; together with the red tint, it marks icon
        // ejer13 as the current step.
        iconoInfo.getLayoutParams().height = 100;

        String titulo = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        // Captures the local copies titulo, desc, gif and video, since an anonymous class can only
        // use effectively final locals.
        info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail activity pauses the countdown; returning does not resume it.
                isPaused = true;

                Intent launchNewIntent = new Intent(getContext(), DetailActCls.class);
                launchNewIntent.putExtra("titulo", titulo);
                launchNewIntent.putExtra("desc", desc);
                launchNewIntent.putExtra("gif", gif);
                launchNewIntent.putExtra("video", video);
                // DetailActCls receives the entry-13 data under the keys "titulo", "desc", "gif"
                // and "video".
                startActivity(launchNewIntent);
            }
        });

        TextView textButton = view.findViewById(R.id.textPausa);
        textButton.setText(R.string.preparate);

        // Init sharedpreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // For example, "30" yields a 30-second pause and startTime of 30000 ms; a non-numeric
        // value throws NumberFormatException.
        duration = Integer.parseInt(Dia06.timePause);

        // Spin bar
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        //Init textview
        textView = view.findViewById(R.id.timer);

        // Init text to speech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total countdown time in milliseconds
        long startTime = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        // Implementar onclick que detenga el hilo
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The running timer stops at its next tick; timeRemaining keeps the last value it
                // stored.
                isPaused = true;

                // Tts button pause
                if (sharedPref.getBoolean("voz", true)){
                    String prepare = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(prepare);
                }
            }
        });

        //Atrás
        ImageView atras = view.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so the current timer cancels on its next tick instead of
                // updating views after the fragment is replaced.
                isCanceled = true;
                //TTS follow leyend
                if (sharedPref.getBoolean("voz", true)){
                    String descanso = ejercicio0Name;
                    ttsManager.initQueue(descanso);
                }
                loadFragment(new M12());
            }
        });

        // Saltar al siguiente ejercicio
        ImageView siguiente = view.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                //TTS follow leyend
                if (sharedPref.getBoolean("voz", true)){
                    // The name of entry 13 is announced while moving on to M13.
                    String descanso = ejercicioName;
                    ttsManager.initQueue(descanso);
                }
                loadFragment(new M13());
            }
        });
        ImageView resume = view.findViewById(R.id.continuar);
        // Implementar onclick que reanude el hilo

        resume.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //TTS resume button
                if (sharedPref.getBoolean("voz", true)){
                    String n = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(n);
                }
                gifImageView.startAnimation();
                isPaused = false;
                // Both flags must be false before the new timer starts, or its first tick would
                // cancel it.
                isCanceled = false;
                // Resume the countdown timer
                long timeRemain = timeRemaining;
                // A fresh timer resumes from timeRemaining; its onFinish loads M13 without the
                // whistle, speech or progress reset that the first timer performs.
                new CountDownTimer(timeRemain, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled){
                            String text = String.valueOf(millisUntilFinished / 1000);
                            textView.setText(text);
                            // Update progress bar position based on timer status
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            //Guardar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        }
                        else {
                            // The timer ends itself here; nothing outside it calls cancel.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M13());
                    }}.start();
            }
        });

        // Begin the countdown timer
        new CountDownTimer(startTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled){
                    // Whole seconds by truncation: 29950 ms shows "29".
                    String text = String.valueOf(millisUntilFinished / 1000);
                    textView.setText(text);
                    // Update progress bar position based on timer status
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    //Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;
                }
                else {
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                //Sound whistle final
                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle depends on the "pito" preference, which counts as on when the
                    // key is unset.
                    SoundPool.playWhistle(getContext());
                }
                //TTS follow leyend
                if (sharedPref.getBoolean("voz", true)){
                    String descanso = ejercicioName;
                    ttsManager.initQueue(descanso);
                }
                // Cleared because the last tick can leave a small nonzero progress value.
                progressBar.setProgress(0);
                // The first timer's onFinish plays the whistle, speaks entry 13's name, then swaps
                // to M13.
                loadFragment(new M13());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        // Restarts the GIF animation; the countdown itself is restarted only by the resume button.
        super.onStart();
        // Codigo para ejecutar el gif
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
        // Sets isPaused so a timer that is still running cancels itself rather than finishing and
        // switching fragments while this one is in the background.
        isPaused = true;
    }

    //Load Fragment
    public void loadFragment(Fragment fragment) {
        // Replace fragment
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        // Swaps content_main to the given fragment; commit queues the transaction, and
        // getActivity() returns null if this fragment is no longer attached.
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
