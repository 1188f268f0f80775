/*
 * Runs one timed exercise screen: it shows the exercise held in Dia19's 07 fields with its GIF,
 * counts down Dia19.timeSerie seconds on a label and progress bar, and then goes on to P8. Pause,
 * info and lifecycle pause set isPaused, which the running timer sees on its next tick and cancels
 * itself, saving the last remaining time in timeRemaining. The continue button starts a fresh
 * timer from that value. The left and right buttons stop the timer and load P7 or P8 through
 * loadFragment, and the "voz" and "pito" preferences gate the voice and whistle cues.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia19.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia19.Dia19;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia19.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia19.p.P8;

public class M7 extends Fragment {

    private TextView textView;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Taken from Dia19 in onCreateView; ejercicioNext is only announced, never displayed, when
     * leaving forward.
     */
    String ejercicio, desc, gif, ejercicioNext, video;
    private TTSManager ttsManager = null;
    /**
     * Stop flags checked by each timer tick: isPaused is set by pause, info, navigation and
     * onPause and cleared only by continue; isCanceled is set only by navigation and also cleared
     * by continue.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Countdown length in seconds, which also scales the progress divisor.
     */
    private int duration;
    /**
     * Milliseconds left at the last uncancelled tick; 0 until such a tick happens, and the length
     * of the continue button's timer.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The 07 fields describe this screen, and the 08 name is announced when moving on.
        ejercicio = Dia19.ejercicio07;
        desc = Dia19.desc07;
        gif = Dia19.gif07;
        video = Dia19.video07;
        ejercicioNext = Dia19.ejercicio08;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads gif into the view asynchronously; its animation is controlled separately.
        Glide.with(this).load(gif).into(gifImageView);

        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        // Marks this exercise's slot (ejer7) with the ic_tool_8 icon; the height of 100 is in raw
        // pixels.
        ImageView nuevoImagen = view.findViewById(R.id.ejer7);
        nuevoImagen.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = nuevoImagen.getLayoutParams();
        layoutParams.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        // Opening details pauses the GIF and countdown first, so the timer cancels itself on its
        // next tick; the strings are sent as titulo, desc, gif and video.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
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

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException unless timeSerie is an integer string; "20" gives a
        // 20-second countdown.
        duration = Integer.parseInt(Dia19.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reiniciar el GIF
                gifImageView.startAnimation();
                // Reiniciar la animación
                isPaused = false;
                isCanceled = false;

                // Continues from the last recorded tick: 5,700 ms left at pause gives a new 5,700
                // ms timer, and the earlier timer object is not restarted.
                long remainingTime = timeRemaining;

                CountDownTimer countDownTimer = new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                // Voice cues are on by default when "voz" is unset.
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }
            }
        });

        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener el GIF
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
                // Pausar la animación
                isPaused = true;
            }
        });

        ImageView anterior = view.findViewById(R.id.left);
        anterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags make the running timer cancel itself on its next tick, so it does not
                // reach onCountdownFinish once this screen is replaced.
                isPaused = true;
                isCanceled = true;
                // Obtener el valor de la preferencia compartida

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the pausa string followed directly by this exercise's name, with no
                    // separator, then loads P7.
                    String texto = getResources().getString(R.string.pausa);
                    String ejercicio = M7.this.ejercicio; // Acceder a la variable de la clase externa
                    ttsManager.initQueue(texto + ejercicio);
                }
                // Volver al fragmento anterior
                loadFragment(new P7());
            }
        });

        ImageView siguente = view.findViewById(R.id.right);
        siguente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Obtener el valor de la preferencia compartida

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the next exercise's name the same way, then loads P8.
                    String texto = getResources().getString(R.string.pausa);
                    String ejercicioNext = M7.this.ejercicioNext; // Acceder a la variable de la clase externa
                    ttsManager.initQueue(texto + ejercicioNext);
                }
                // Cambiar al siguiente fragmento
                loadFragment(new P8());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn, so the bar is drawn mirrored as it empties.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Listeners and timer callbacks run only after onCreateView returns, so ttsManager exists
        // before any of them speaks.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds: duration 20 gives 20,000; the product is computed as int before
        // widening to long.
        long timeInMills = duration * 1000;

        // Initial countdown, started once the view is built, sharing the tick logic of the
        // continue button's timer.
        CountDownTimer countDownTimer = new CountDownTimer(timeInMills, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Flags are read only here, so a pause takes effect on the following tick.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds left, truncated: 19,800 ms shows 19.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Share of the full duration left: with duration 20 the divisor is 200, so
                    // 20,000 ms gives 100, 10,000 gives 50 and 199 gives 0; duration must be above
                    // 0 for this division.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Updated each tick so a later pause keeps the latest value for continue.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };

        countDownTimer.start();

        return view;
    }
    /**
     * Restarts the GIF only; the countdown stays as the flags left it.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Iniciar el GIF cuando el fragmento esté visible
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener el GIF cuando el fragmento esté oculto
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausar el GIF cuando el fragmento esté en pausa
        gifImageView.stopAnimation();
        // The flag stays set after returning, so only the continue button resumes the countdown.
        isPaused = true;
    }

    /**
     * Runs when a timer ends uncancelled: empties the bar, plays the whistle and announcement if
     * allowed, and moves to P8 as the right button does.
     */
    private void onCountdownFinish() {
        // Aquí puedes poner el código que se ejecutará cuando el contador termine

        progressBar.setProgress(0);

        // "pito" also defaults to on when unset.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String texto = getResources().getString(R.string.pausa);
            String ejercicioNext = M7.this.ejercicioNext; // Acceder a la variable de la clase externa
            ttsManager.initQueue(texto + ejercicioNext);
        }
        // Cambiar al siguiente fragmento
        loadFragment(new P8());
    }

    /**
     * Replaces the content of content_main with the given fragment; getActivity() must not be
     * null, so the fragment has to be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
