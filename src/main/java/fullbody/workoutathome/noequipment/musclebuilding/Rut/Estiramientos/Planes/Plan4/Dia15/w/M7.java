/*
 * Runs one timed exercise of a Dia15 routine. It reads exercise seven's name, description, GIF and
 * video, plus exercise eight's name, from static fields of Dia15, and counts down Dia15.timeSerie
 * seconds. Each tick updates the seconds label and progress bar and saves the time left in
 * timeRemaining. The pause, info and lifecycle paths only set flags, and the running timer cancels
 * itself when it next sees them; continue starts a new timer from timeRemaining. At the end of the
 * count, or on next, the fragment is replaced by P8, and previous loads P7.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia15.w;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia15.Dia15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia15.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia15.p.P8;

public class M7 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;

    //Marca si el timer esta pausado
    private boolean isPaused = false;
    /**
     * Set by the previous and next buttons so the running timer stops before the fragment is
     * replaced; continue clears it again.
     */
    private boolean isCanceled = false;

    private long timeRemaining = 0; // tiempo restante en milisegundos

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // These are read once, when the view is created, so later changes to the Dia15 fields do
        // not reach a screen that is already open.
        ejercicio = Dia15.ejercicio07;
        desc = Dia15.desc07;
        gif = Dia15.gif07;
        video = Dia15.video07;
        ejercicioNext = Dia15.ejercicio08;
        TextView titulo=view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        String titulo5 = ejercicio;
        String desc5 = desc;
        String gif5 = gif;
        String video5 = video;
        ImageView image = (ImageView) view.findViewById(R.id.ejer7);
        image.setImageResource(R.drawable.ic_tool_8);
        // Layout params height is in pixels, not dp; no relayout call is needed because the
        // freshly inflated view is not yet attached.
        image.getLayoutParams().height = 100;
        LinearLayout info=view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the GIF and sets isPaused, so the countdown
                // cancels on its next tick and the user resumes with continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo5);
                intent.putExtra("desc", desc5);
                intent.putExtra("gif", gif5);
                intent.putExtra("video",video5);
                startActivity(intent);
            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must parse as a positive whole number of seconds: a non-number throws
        // NumberFormatException here, and zero would divide by zero in the progress formula.
        duration = Integer.parseInt(Dia15.timeSerie);
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // reanudar CountDownTimer con el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the percent of the set still left: with duration 30,
                            // 15000 ms left gives 15000 / 300 = 50, so the value falls from 100
                            // toward 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Pause, info and onPause only set flags; the timer sees them here at
                            // its next 100 ms tick and cancels itself, leaving timeRemaining at
                            // the last shown value.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // "voz" defaults to true, so cues are spoken until the preference is turned off.
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }
            }
        });
        ImageView pausa=view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
                isPaused = true;
            }
        });
        ImageView preview=view.findViewById(R.id.left);
        preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the transaction so the old timer stops at its next
                // tick instead of running on behind the new screen.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.pausa);
                    // The cue is the pausa string followed directly by the exercise name, with no
                    // separator added here.
                    texto += ejercicio;
                    ttsManager.initQueue(texto);
                }
                loadFragment(new P7());
            }
        });
        ImageView next=view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.pausa);
                    texto+= ejercicioNext;
                    ttsManager.initQueue(texto);
                }
                loadFragment(new P8());
            }
        });
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees flips the side it drains from as progress falls.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        // The listeners above only touch ttsManager when clicked, so creating it here is early
        // enough; the timer starts last because its ticks write to textView and progressBar.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // The first run covers the whole set, e.g. 30 seconds becomes 30000 ms, ticking every 100
        // ms.
        new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return view;
    }
    /**
     * Restarts only the GIF; a countdown stopped by onPause stays stopped until continue is
     * pressed.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Iniciar la animación GIF
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación GIF
        gifImageView.stopAnimation();
    }
    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación GIF
        gifImageView.stopAnimation();
        // Leaving the foreground pauses the countdown the same way the pause button does.
        isPaused = true;
    }


    /**
     * Clears the bar, plays the whistle when "pito" is on (default true), speaks pausa plus the
     * next exercise name when "voz" is on, then moves on to P8.
     */
    private void onCountdownFinish() {
        // Aquí va el código que quieres que se ejecute cuando el temporizador se acabe.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String texto = getResources().getString(R.string.pausa);
            texto+= ejercicioNext;
            ttsManager.initQueue(texto);
        }

        loadFragment(new P8());
    }

    /**
     * Replaces whatever is in content_main with the given fragment; this fragment must still be
     * attached, since getActivity is used to reach the fragment manager.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }
}
