/*
 * Runs a timed rest screen that leads into the exercise in WaEnt04.ejercicio14. onCreateView fills
 * in the title and GIF, then starts a countdown of WaEnt04.timePause seconds that updates a
 * seconds label and a progress bar. The click handlers, both timers and onPause share the flags
 * isPaused and isCanceled. Handlers only set these flags, and the running timer cancels itself on
 * its next tick when it sees them. A finished countdown or the right arrow loads M14, the left
 * arrow loads M13, and Continue builds a new timer from timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est04.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est04.WaEnt04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est04.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est04.w.M14;

public class P14 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    String ejercicio0Name,ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, the arrows and onPause, and cleared only by Continue; true makes the
     * active timer cancel on its next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; Continue restarts counting from this
     * value.
     */
    private long timeRemaining = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // ejercicio0Name holds exercise 13, spoken when going back; the other four fields describe
        // exercise 14.
        ejercicio0Name = WaEnt04.ejercicio13;
        ejercicioName = WaEnt04.ejercicio14;
        ejercicioDesc = WaEnt04.desc14;
        ejercicioGif = WaEnt04.gif14;
        ejercicioVideo = WaEnt04.video14;


        //Títulos
        TextView titul = view.findViewById(R.id.titulo);
        titul.setText(ejercicioName);

        //GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //Marcar ejercicio actual
        ImageView l00 = view.findViewById(R.id.ejer14); l00.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN replaces the icon's colours with the red tint but keeps its shape; the height
        // below is in pixels.
        l00.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = l00.getLayoutParams();
        params.height = 100;

        //Info
        String titu = ejercicioName ;
        String des = ejercicioDesc ;
        String gif = ejercicioGif ;
        String video = ejercicioVideo;

        LinearLayout infoLayout = view.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening details pauses the countdown, and nothing resumes it on return, so the
                // user must press Continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent infoActivity = new Intent(getContext(), DetailActCls.class);
                infoActivity.putExtra("titulo", titu);
                infoActivity.putExtra("desc", des);
                infoActivity.putExtra("gif", gif);
                infoActivity.putExtra("video", video);
                startActivity(infoActivity);
            }
        });

        //Texto
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Duración de la pausa
        duration = Integer.parseInt(WaEnt04.timePause);
        //ProgressBar
        progressBar = view.findViewById(R.id.progressBar);
        // Half a turn makes the bar drain toward the opposite side.
        progressBar.setRotation(180);

        //TextView
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Initialised before any handler or timer can queue speech.
        ttsManager.init(getContext());

        // For example, a timePause of "10" gives 10000 ms.
        long timeInMilliseconds = duration*1000;

        //Timer
        CountDownTimer countDownTimer = new CountDownTimer(timeInMilliseconds, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 4900 ms left shows "4".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Scales the time left to the range 0 to 100: with duration 10 the divisor is
                    // 100, so 10000 ms gives 100 and 5000 ms gives 50.
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                } else {
                    // Handlers only flip flags, so the timer stops itself here.
                    cancel();
                }
            }

            public void onFinish() {
                // If the "pito" or "voz" preference is missing, it counts as enabled.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M14());
            }
        };

//PAUSA
        ImageView pausar = view.findViewById(R.id.pausa);
        // Pause does not cancel the timer directly; the tick handler does that within about 100
        // ms.
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    Resources resources = getResources();
                    String pausa= resources.getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
            }
        });

        ImageView back = view.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the old timer cancels instead of reaching onFinish and
                // loading a fragment again.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M13());
            }
        });

        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Does the same as a natural finish, except there is no whistle.
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M14());
            }
        });

        //CONTINUAR
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    Resources resources = getResources();
                    String continuar= resources.getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuar);
                }
                // The flags must be cleared before the new timer starts, or its first tick would
                // cancel it.
                gifImageView.startAnimation();
                // Reanudar el timer
                isPaused = false;
                isCanceled = false;
                // Crear un nuevo CountDownTimer con el tiempo restante
                CountDownTimer newCountDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M14());
                    }
                };
                newCountDownTimer.start();
            }
        });
        countDownTimer.start();
        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // gifImageView is assigned in onCreateView, which runs before onStart.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Detener la animación cuando el fragmento ya no es visible
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Detener la animación al pausar
        // The countdown also stays paused after the fragment resumes, until Continue is pressed.
        isPaused = true;
    }
    public void loadFragment(Fragment fragment) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // commit schedules the swap in content_main instead of applying it at once.
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
