/*
 * Runs the timed screen for exercise 15 of Ent09Act. It shows the exercise name and GIF from
 * Ent09Act's static fields, counts down Ent09Act.timeSerie seconds with a text label and a
 * progress bar, and then hands over to MFinal. Pausing, the info screen and the back button all
 * work through two shared flags, isPaused and isCanceled, which a running timer checks on each
 * tick before cancelling itself. Resuming starts a fresh timer from timeRemaining, the value
 * stored by the last tick that ran. Voice prompts and the closing whistle depend on the "voz" and
 * "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent09.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent09.Ent09Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent09.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent09.countdown.MFinal;

public class M15 extends Fragment {
    /**
     * Exercise name, description, GIF source and video value, copied from Ent09Act's entries
     * numbered 15 in onCreateView.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Shared by every timer this fragment starts. No field keeps a reference to a timer, so once
     * either flag is true, the next onTick call cancels that timer instead of updating the views.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran while both flags were false; it starts at 0,
     * and the continue button restarts counting from this value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Obtener el ejercicio seleccionado
        ejercicio = Ent09Act.ejercicio15;
        desc = Ent09Act.desc15;
        gif = Ent09Act.gif15;
        video = Ent09Act.video15;
        // Actualizar el TextView con el ejercicio seleccionado
        TextView tituloView = root.findViewById(R.id.titulo);
        tituloView.setText(ejercicio);

        gifImageView = root.findViewById(R.id.gifImageView);
        // Glide loads whatever Ent09Act.gif15 held into the GIF view; playback is then driven by
        // the startAnimation and stopAnimation calls below and in the lifecycle methods.
        Glide.with(this).load(gif).into(gifImageView);
        // Cargar el GIF utilizando Glide

        final String titulo = ejercicio;
        // Final copies for the info listener to capture; they keep the values read above.
        final String desc1 = desc;
        final String gif1 = gif;
        final String video1 = video;

        ImageView imageView = root.findViewById(R.id.ejer15);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Ajustar el tamaño de la imagen
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // LayoutParams heights are in pixels, so this sets 100 px on the params the inflated view
        // already carries.
        layoutParams.height = 100;

        LinearLayout botonInfo = root.findViewById(R.id.info);
        botonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details screen stops the animation and raises isPaused, so the
                // running timer cancels at its next tick; counting only resumes through the
                // continue button.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Pasar los datos adicionales usando Intent
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc1);
                intent.putExtra("gif", gif1);
                intent.putExtra("video", video1);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Series length in seconds; Integer.parseInt throws NumberFormatException if timeSerie is
        // not a plain integer, which would abort view creation.
        duration = Integer.parseInt(Ent09Act.timeSerie);

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A new timer starts from the saved remainder rather than restarting an old one;
                // pausing with 12400 ms left, for example, resumes a 12400 ms countdown.
                long continueTime = timeRemaining;
                new CountDownTimer(continueTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps remaining time to a 0–100 value. With duration 30 the divisor
                            // is 300, so 15000 ms left gives 50 and the full 30000 ms gives 100.
                            int progress = (int)(millisUntilFinished / (duration * 10));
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
                // A missing preference key counts as true, so voice prompts play unless the user
                // has turned them off.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_continue = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_continue);
                }
            }
        });

        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
                // Only the flag changes here; the timer stops on its next tick, and timeRemaining
                // keeps the last value it stored.
                isPaused = true;
            }
        });

        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised before the replacement, so the running timer's next tick
                // cancels it instead of updating views of the replaced fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    // The pausa string and the exercise name are joined directly, with no
                    // separator added here.
                    ttsManager.initQueue(text + ejercicio);
                }
                // Reemplazar el fragmento actual con el fragmento de pausa
                loadFragment(new P15());
            }
        });

        ImageView right = root.findViewById(R.id.right);
        // Hidden because this screen has no next-exercise step; the finish path leads to MFinal
        // instead.
        right.setVisibility(View.GONE);

        progressBar = root.findViewById(R.id.progressBar);
        // Rotating by 180 degrees draws the bar from the opposite end, so it shrinks in that
        // direction as progress falls toward 0.
        progressBar.setRotation(180);

        textView = root.findViewById(R.id.timer);

        // Inicializar y usar el TTSManager
        ttsManager = new TTSManager();
        // The click listeners above use ttsManager, progressBar and textView although they are
        // assigned later in source order. This works because no click can arrive until
        // onCreateView has returned.
        ttsManager.init(getContext());

        // Iniciar el temporizador de cuenta atrás
        long millisInFuture = duration * 1000; // segundos en milisegundos
        long countDownInterval = 100; // Actualizar cada 100 ms

        // The first timer runs the whole series: 30 s becomes 30000 ms, updated every 100 ms. Note
        // that duration * 1000 is computed as an int before it is widened to long.
        new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division in the label truncates, so 2999 ms shows as 2.
                if (!isPaused && !isCanceled) {
                    // Actualizar el TextView con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualizar el progreso del ProgressBar
                    int progress = (int)(millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelar el temporizador si está en pausa o se ha seleccionado "Atrás"
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();


        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF animation restarts here; a timer stopped by onPause stays stopped until
        // continue is pressed.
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
        // Raising isPaused makes the running timer cancel at its next tick once the fragment
        // leaves the foreground.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Se activa justo después de la cuenta atrás.

        // Reiniciar el progreso y mostrar el texto de fin
        progressBar.setProgress(0);
        // The end string replaces the countdown digits, and the same string is spoken below when
        // voice is on.
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        // Si las opciones de sonido y voz están activadas, se reproduce un mensaje con un pito y un texto
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.end);
            ttsManager.initQueue(text);
        }

        // Reemplazar el fragmento actual con el siguiente fragmento
        loadFragment(new MFinal());
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever fragment is in content_main and commits. It relies on getActivity()
        // being non-null, so it only works while this fragment is attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
