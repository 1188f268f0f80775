/*
 * Runs a rest countdown before a cool-down exercise, using the name, description, GIF and video
 * that CoolEnt02 holds in its index-14 fields, then hands over to M14. onCreateView fills the
 * screen, wires the info, pause, back, skip and continue controls, and starts a CountDownTimer of
 * CoolEnt02.timePause seconds. The listeners and the timers share isPaused, isCanceled and
 * timeRemaining: pausing or navigating sets the flags, so the running timer cancels itself on its
 * next tick, and continuing starts a new timer from timeRemaining. Spoken cues play only while the
 * "voz" preference is true, and the whistle only while "pito" is true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est02.CoolEnt02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est02.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est02.w.M14;

public class P14 extends Fragment {
    private GifImageView gifImageView;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Created and initialised with the context in onCreateView, before any listener or timer can
     * queue speech on it.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private TextView textView;
    /**
     * Whole seconds of rest, parsed from CoolEnt02.timePause; it also scales the progress value on
     * each tick.
     */
    private int duration;
    private ProgressBar progressBar;
    /**
     * The pause, info, back and skip controls and onPause set this, and only continue clears it; a
     * tick that sees it set cancels its timer.
     */
    private boolean isPaused = false;
    /**
     * Only back and skip set this, so a running timer stops after the user has already chosen
     * another screen.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as seen by the last tick that ran unpaused; it stays 0 until the first
     * tick, and continue resumes from it.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause,
                container, false);
        // The previous exercise's name (index 13), which is spoken when the user goes back.
        ejercicio0Name =  CoolEnt02.ejercicio13;
        ejercicioName =  CoolEnt02.ejercicio14;
        ejercicioDesc =  CoolEnt02.desc14;
        ejercicioGif =  CoolEnt02.gif14;
        ejercicioVideo =  CoolEnt02.video14;
        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView ejercicioImagen = view.findViewById(R.id.ejer14);
        ejercicioImagen.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImagen.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Raw pixels, not dp. It is set before the view is laid out, so the first layout already
        // uses it.
        ejercicioImagen.getLayoutParams().height = 100;
        // Final copies for the info listener, fixed at the moment the view is created.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details stops the GIF and the countdown. Nothing restarts the
                // countdown on return, so the user must press continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",  titu);
                intent.putExtra("desc",  des);
                intent.putExtra("gif",  g);
                intent.putExtra("video",  v);
                startActivity(intent);
            }
        });
        TextView textInfo = view.findViewById(R.id.textPausa);
        textInfo.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Read again each time the view is created; Integer.parseInt throws NumberFormatException
        // unless timePause is a plain decimal integer.
        duration = Integer.parseInt(fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est02.CoolEnt02.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar, so it empties toward the opposite end as the
        // progress falls.
        progressBar.setRotation(180);
        textView = (TextView)view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Converts seconds to the timer's milliseconds, for example timePause "20" gives 20000.
        long timer = duration*1000;
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The default is true, so the spoken cue plays if the preference was never saved.
                if (sharedPref.getBoolean("voz", true)) {
                    String preparate = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(preparate);
                }
            }
        });
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so the running timer cancels itself on its next tick and
                // stops updating the text and bar of this screen as it is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String workOut = ejercicio0Name;
                    ttsManager.initQueue(workOut);
                }
                // Back replaces this screen with M13 and announces the previous exercise's name.
                loadFragment(new M13());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String workOut = ejercicioName;
                    ttsManager.initQueue(workOut);
                }
                // Skip goes straight to M14 and says the exercise name, with no whistle and no
                // wait for the countdown.
                loadFragment(new M14());
            }
        });
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String preparate = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(preparate);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Each press builds a new timer from timeRemaining, ticking every 100 ms. An
                // earlier timer has already cancelled itself on the tick after the pause flag was
                // set.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualizar el contador
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The result is the share of rest left, from 0 to 100. For example,
                            // duration 10 and 7500 ms left gives 7500 / (10 * 10) = 75.
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progress); // Actualizar el progreso (gira gradualmente)
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante en milisegundos
                        } else {
                            // Si el temporizador se pausa, cancela el temporizador
                            cancel();
                        }

                    }
                    public void onFinish() {
                        // When a resumed countdown ends, it only switches to M14: no whistle, no
                        // spoken name and no reset of the bar.
                        loadFragment(new M14());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built, covering the full duration.
        new CountDownTimer(timer, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualizar el contador
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progress); // Actualizar el progreso (gira gradualmente)
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante en milisegundos
                } else {
                    // Si el temporizador se pausa, cancela el temporizador
                    cancel();
                }
            }
            public void onFinish() {
                // The whistle and the spoken name mark the end of a countdown that ran without a
                // pause.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String workOut = ejercicioName;
                    ttsManager.initQueue(workOut);
                }
                // The bar is cleared before the screen is replaced, since the last tick can leave
                // it above 0.
                int progress = 0;
                progressBar.setProgress(progress);
                loadFragment(new M14());
            }
        }.start();
        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Each time the fragment becomes visible the GIF restarts. isPaused is not cleared, so the
        // countdown stays stopped until continue is pressed.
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
        // Leaving the app pauses the countdown the same way the pause button does, minus the
        // spoken cue.
        isPaused = true; // Si se pausa desde la app para el temporizador.
    }
    /**
     * Swaps the fragment shown in R.id.content_main for the one given. getActivity() must be
     * non-null, so this works only while the fragment is attached. commit() schedules the change
     * rather than applying it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction
                = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
