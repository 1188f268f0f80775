/*
 * Runs one timed exercise screen: onCreateView copies the sixth exercise's name, description, GIF
 * and video, plus the shared series length, from static fields of Ent06Act, then displays them and
 * starts a countdown that updates a seconds label and a reversed progress bar every 100 ms.
 * isPaused is set by the pause button, the info panel and onPause, and isCanceled is also set by
 * both arrow buttons, so a running timer cancels itself on its next tick. Tapping continuar clears
 * the flags and starts a new timer from timeRemaining. At the end of the countdown, an optional
 * whistle and spoken cue play and P7 takes over; the left and right arrows speak a cue and load P6
 * or P7 directly.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent06.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent06.Ent06Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent06.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent06.p.P7;

public class M6 extends Fragment {

    /**
     * Exercise data copied from Ent06Act when the view is built; ejercicioNext is the name spoken
     * in the cues that lead on to P7.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Every timer reads both flags on each tick and cancels itself if either is true. isCanceled
     * is set only by the arrows, while isPaused is also set by pause, info and onPause.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the most recent unpaused tick, which is where continuar's new timer
     * starts; it is 0 until the first tick has run.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    /**
     * Series length in seconds, which serves both as the starting total and as the divisor when
     * computing progress.
     */
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Sixth exercise's values; ejercicio07 is used only to name the following exercise in
        // spoken cues.
        ejercicio=Ent06Act.ejercicio06;
        desc=Ent06Act.desc06;
        gif=Ent06Act.gif06;
        video=Ent06Act.video06;
        ejercicioNext=Ent06Act.ejercicio07;


        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide only loads the gif string into the view; the start and stop calls in this class
        // control playback.
        Glide.with(this).load(gif).into(gifImageView);


        // Final copies so the anonymous info listener can send the values captured here in its
        // Intent.
        final String titu=ejercicio;
        final String des=desc;
        final String g=gif;
        final String v=video;
        ImageView subime_ballack = view.findViewById(R.id.ejer6);
        subime_ballack.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = subime_ballack.getLayoutParams();
        // The view is not yet laid out, so editing its current params object is enough for the
        // first layout to use a height of 100 pixels.
        layoutParams.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener la animación del GIF
                gifImageView.stopAnimation();

                // The running timer cancels itself once it sees this flag, which keeps the
                // countdown still while the details screen is open.
                isPaused = true;

                // DetailActCls is given the title, description, gif and video under the keys
                // titulo, desc, gif and video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless timeSerie holds a plain integer;
        // for example "20" gives 20 seconds.
        duration = Integer.parseInt(Ent06Act.timeSerie); // Duración total en segundos

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Iniciar la animación del GIF
                gifImageView.startAnimation();

                isPaused = false;
                // Clearing the flags lets the timer below run from timeRemaining; a timer that
                // already saw a flag set has cancelled itself and is not reused.
                isCanceled = false;

                // Usar el tiempo restante para crear un nuevo temporizador
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualizar la interfaz de usuario del temporizador
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Calcular el progreso como porcentaje del tiempo restante
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // The remaining percentage: with duration 20, 20000 ms / 200 gives
                            // 100, 10000 ms gives 50, and under 200 ms integer division gives 0.
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Seeing either flag stops this timer permanently, and resuming always
                            // builds a fresh timer from timeRemaining.
                            cancel();  // Cancelar el temporizador
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Because "voz" defaults to true, the spoken cue plays unless the user has
                // switched it off.
                if (sharedPref.getBoolean("voz", true)) {
                    // Reproducir el sonido
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Detener la animación del GIF
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    // Reproducir el sonido
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

                // This flag alone halts the countdown, which the timer acts on at its next tick.
                isPaused = true;
            }
        });

        ImageView ejer_izquierda = view.findViewById(R.id.left);
        ejer_izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags go up before the fragment is replaced, so this screen's timer stops
                // instead of ticking on after navigation.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Reproducir el sonido
                    String text = getResources().getString(R.string.pausa);
                    // The spoken cue is the pausa string followed by the current exercise's name.
                    text = text + ejercicio;
                    ttsManager.initQueue(text);
                }

                // Reemplazar el fragmento actual con el nuevo fragmento
                loadFragment(new P6());
            }
        });

        ImageView ejer_derecha = view.findViewById(R.id.right);
        ejer_derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Reproducir el sonido
                    String text = getResources().getString(R.string.pausa);
                    // This cue names the next exercise, the same cue that onCountdownFinish
                    // speaks.
                    text = text + ejercicioNext;
                    ttsManager.initQueue(text);
                }

                // Reemplazar el fragmento actual con el nuevo fragmento
                loadFragment(new P7());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree turn makes the bar drain from the opposite side as the computed progress
        // falls toward 0.
        progressBar.setRotation(180);  // Invertir la barra de progreso
        textView = view.findViewById(R.id.timer);
        // The listeners above go through this field, so creating the manager here, before the view
        // is returned, still comes before any tap needs it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed as an int and then widened to long; 20 seconds gives 20000 ms.
        long totalTime = duration * 1000;  // Convertir a milisegundos
        // This tick body matches the resumed timer in continuar, so any change to the tick logic
        // has to be made in both places.
        CountDownTimer countDownTimer = new CountDownTimer(totalTime, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualizar la interfaz de usuario del temporizador
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Calcular el progreso como porcentaje del tiempo restante
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();  // Cancelar el temporizador
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };
        countDownTimer.start();

        return view;
    }




    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; isPaused from onPause stays true, so the countdown does not
        // resume until continuar is tapped.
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
        // Detener la animación del GIF cuando el fragmento pasa a estar en segundo plano
        gifImageView.stopAnimation();

        // Moving to the background pauses the countdown together with the GIF.
        isPaused = true;
    }

    /**
     * Called from either timer's onFinish: it empties the bar, whistles if "pito" (default true)
     * allows it, and speaks the next exercise if "voz" allows it, then hands over to P7.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0); // Reiniciar la barra de progreso

        if (sharedPref.getBoolean("pito", true)) {
            // Reproducir el sonido del silbato
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            // Reproducir el sonido
            String text = getResources().getString(R.string.pausa);
            text = text + ejercicioNext;
            ttsManager.initQueue(text);
        }

        loadFragment(new P7());
    }


    /**
     * Puts the given fragment into R.id.content_main with a plain commit and no back-stack entry;
     * the fragment must be attached, because getActivity supplies the support fragment manager.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);  // Reemplazar el fragmento en R.id.content_main
        transaction.commit();
    }

}
