/*
 * Shows the pause before cool-down stretch 09, using the same layout and flow as the previous
 * pause screen but reading the *09 fields of CoolEnt10. It loads the stretch's title, GIF and
 * detail extras, then counts down CoolEnt10.timePause seconds and hands over to M9. Three fields
 * link the timer to the buttons: isPaused and isCanceled make a running timer cancel itself on its
 * next tick, and timeRemaining lets continue start a fresh timer where the old one stopped. The
 * left arrow returns to M8, the right arrow skips to M9, and each switch goes through
 * loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est10.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est10.CoolEnt10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est10.stretchfragments.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est10.stretchfragments.M9;

public class P9 extends Fragment {

    private GifImageView gifImageView;

    private TTSManager ttsManager = null;

    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;

    /**
     * Seconds of pause. The progress formula divides by duration * 10, so a value of 0 would break
     * every tick.
     */
    private int duration;

    /**
     * Raised by pause, info, both arrows and onPause. Timers only notice it on their next tick and
     * then call cancel().
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows, which leave the screen, and reset only by continue.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the most recent running tick. Continue uses it as the length of the new
     * timer.
     */
    private long timeRemaining = 0;

    /**
     * Holds stretch 08's name, the one before this screen, and is spoken by the left arrow. The
     * fields below hold stretch 09.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = CoolEnt10.ejercicio08;
        ejercicioName = CoolEnt10.ejercicio09;
        ejercicioDesc = CoolEnt10.desc09;
        ejercicioGif = CoolEnt10.gif09;
        ejercicioVideo = CoolEnt10.video09;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);
        // ejer9 is the only icon touched. It is given the exercise drawable, tinted
        // color_rojo_dark with SRC_IN so the tint takes the drawable's shape.
        ImageView ic_ejercicios = view.findViewById(R.id.ejer9);
        ic_ejercicios.setImageResource(R.drawable.ic_ejercicios);
        ic_ejercicios.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Sets a raw pixel height. This works without requesting a layout because the view is not
        // laid out yet.
        ic_ejercicios.getLayoutParams().height = 100;

        // Values captured for the info listener, which passes them to DetailActCls as titulo,
        // desc, gif and video.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // The detail screen pauses both the GIF and the countdown. Coming back restarts
                // only the GIF, through onStart.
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

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Source of the "voz" and "pito" flags. An unset flag reads as true, so prompts and
        // whistle play by default.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A timePause that is not a plain integer makes parseInt throw, and the view is never
        // returned.
        duration = Integer.parseInt(CoolEnt10.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the fill starts from the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Inicializa el TTSManager
        ttsManager = new TTSManager();
        // Has to come before every initQueue call made by the listeners and timers below.
        ttsManager.init(getContext());

        // For example, "20" seconds becomes 20000 ms.
        long durationInMillis = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // isCanceled stays false here, which marks this as a pause that continue can
                // resume.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping the timer before the replace keeps it from reaching onFinish and
                // loading M9 after M8 is already shown.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // The back move speaks the previous stretch's name.
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                M8 fragment = new M8();
                loadFragment(fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same stop-then-leave order as the left arrow. The spoken text matches what
                // the first timer says when it ends.
                isPaused = true;
                isCanceled = true;
                // Verificar si el usuario ha activado el sonido de voz
                if (sharedPref.getBoolean("voz", true)) {
                    // Obtener el texto del título del ejercicio
                    String text = ejercicioName;
                    // Utilizar TTSManager para reproducir el texto
                    ttsManager.initQueue(text);
                }
                // Cargar el siguiente fragmento (M9)
                M9 fragment = new M9();
                loadFragment(fragment);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reproducir el mensaje de audio si la opción está habilitada
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                // Iniciar la animación GIF
                gifImageView.startAnimation();

                // Reiniciar estados y continuar el temporizador
                isPaused = false;
                isCanceled = false;
                // Still 0 if continue is pressed before the first tick, in which case the new
                // timer has no time to count.
                long countdown = timeRemaining; // Usar el tiempo restante almacenado
                // Shares the first timer's tick logic, so pause and the arrows stop this timer the
                // same way.
                new CountDownTimer(countdown, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent left: for a 20 s pause with 5000 ms left, 5000 / (20 * 10) =
                            // 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Almacenar el tiempo restante para reanudar en el momento adecuado
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Detener el temporizador si está pausado o se ha cancelado
                            cancel();
                        }
                    }

                    // Unlike the first timer, this path plays no whistle or name and does not zero
                    // the bar before loading M9.
                    public void onFinish() {
                        // Cuando el temporizador llega a cero, cargar el siguiente fragmento
                        M9 fragment = new M9();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // Starts right away with the full pause at a 100 ms interval. It is the only timer that
        // exists until continue is pressed.
        new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Almacenar el tiempo restante para reanudar en el momento adecuado
                    timeRemaining = millisUntilFinished;
                } else {
                    // Detener el temporizador si está pausado o se ha cancelado
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Reproducir el pito
                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle and voice checks are independent, so either sound can be off
                    // alone.
                    SoundPool.playWhistle(getContext());
                }

                // Reproducir el audio del título del ejercicio si el usuario ha activado el sonido de voz
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Iniciar el siguiente fragmento
                progressBar.setProgress(0);
                // Time running out leads to M9, the same place the right arrow goes.
                M9 pauseClaseEjercicio = new M9();
                loadFragment(pauseClaseEjercicio);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // No timer is restarted here, so after returning, the countdown resumes only through
        // continue.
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
        // Any ticking timer cancels itself on its next tick while the screen is away, and
        // timeRemaining keeps the resume point.
        isPaused = true;
    }

    public void loadFragment(Fragment nextFragment) {
        // Needs an attached fragment for getActivity(). The transaction swaps whatever is in
        // content_main and runs after commit returns.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, nextFragment);
        transaction.commit();
    }
}
