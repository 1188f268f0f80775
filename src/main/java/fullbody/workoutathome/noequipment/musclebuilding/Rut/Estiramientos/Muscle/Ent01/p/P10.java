/*
 * Runs a timed pause screen before an exercise. It reads that exercise's name, description, GIF
 * and video from static fields of M01Act, shows the GIF, and counts down from M01Act.timePause
 * seconds, updating a number and a progress bar. When the countdown ends it replaces itself with
 * M10. Button listeners and timer callbacks share the isPaused, isCanceled and timeRemaining
 * fields: a listener sets a flag, and the timer reads it on its next tick. onCreateView must run
 * before onStart, because it assigns gifImageView.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent01.M01Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent01.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent01.exercise.M9;

public class P10 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Pause length in seconds. It also serves as the divisor that scales milliseconds left into
     * progress-bar units.
     */
    private int duration;
    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info, back and next buttons and by onPause. Each timer checks it on every
     * tick and cancels itself when it is true; this is how any pause takes effect.
     */
    private boolean isPaused = false;
    /**
     * Set only by back and next, and cleared again by continue.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused. Continue restarts the countdown
     * from this value, and it stays 0 until the first such tick.
     */
    private long timeRemaining = 0;

    /**
     * ejercicio0Name is spoken when going back. ejercicioName is shown as the title and spoken on
     * next or when the countdown ends.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;

    public P10() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These are read from M01Act's static fields each time the view is created, so they
        // reflect whatever M01Act holds at that moment.
        ejercicio0Name = M01Act. ejercicio09;
        ejercicioName = M01Act. ejercicio10;
        ejercicioDesc = M01Act. desc10;
        ejercicioGif = M01Act. gif10;
        ejercicioVideo = M01Act. video10;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);

        // Glide only loads the GIF here. Playback is started in onStart and by the continue
        // button.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView imagenEjercicio = v.findViewById(R.id.ejer10);
        imagenEjercicio.setImageResource(R.drawable.ic_ejercicios);
        int colorResId = R.color.color_rojo_dark;
        PorterDuff.Mode mode = PorterDuff.Mode.SRC_IN;
        imagenEjercicio.setColorFilter(ContextCompat.getColor(getContext(), colorResId), mode);
        // This value is raw pixels, not dp, so the icon's on-screen size varies with screen
        // density.
        int heightInPx = 100;
        imagenEjercicio.getLayoutParams().height = heightInPx;

        // Local copies that the info listener below captures.
        String ejerName = ejercicioName;
        String ejerDesc = ejercicioDesc;
        String ejerGif = ejercicioGif;
        String ejervideo = ejercicioVideo;

        LinearLayout imageLayout = v.findViewById(R.id.info);
        imageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Opening DetailActCls also makes this fragment pause, so onPause sets isPaused as
                // well.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", ejerName);
                intent.putExtra("desc", ejerDesc);
                intent.putExtra("gif", ejerGif);
                intent.putExtra("video", ejervideo);
                startActivity(intent);
            }
        });

        TextView textoParaEntrenamiento = v.findViewById(R.id.textPausa);
        textoParaEntrenamiento.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // M01Act.timePause must be a plain decimal integer string, or parseInt throws
        // NumberFormatException and the view is never built.
        duration = Integer.parseInt(M01Act.timePause);
        progressBar = v.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it drain from the opposite side as the progress
        // value falls.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For example, a timePause of "30" gives 30 * 1000 = 30000 ms.
        long milliseconds = duration * 1000;

        ImageView botonPausar = v.findViewById(R.id.pausa);
        botonPausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown is not stopped directly. Its next tick sees the flag and cancels,
                // and timeRemaining keeps the value from the tick before.
                isPaused = true;
                boolean isVoiceEnabled = sharedPref.getBoolean("voz", true);
                if (isVoiceEnabled) {
                    String motivationText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(motivationText);
                }
            }
        });

        ImageView botonAtras = v.findViewById(R.id.left);
        botonAtras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the running timer cancels at its next tick instead of
                // carrying on after M9 replaces this fragment.
                isPaused = true;
                isCanceled = true;

                boolean isVoiceEnabled = sharedPref.getBoolean("voz", true);
                if (isVoiceEnabled) {
                    String ejercicioTitulo= ejercicio0Name;
                    ttsManager.initQueue( ejercicioTitulo);
                }

                loadFragment(new M9());
            }
        });

        ImageView botonSiguiente = v.findViewById(R.id.right);
        botonSiguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                boolean isVoiceEnabled = sharedPref.getBoolean("voz", true);
                if (isVoiceEnabled) {
                    String ejercicioTitulo= ejercicioName;
                    ttsManager.initQueue( ejercicioTitulo);
                }

                loadFragment(new M10());
            }
        });

        ImageView botonContinuar = v.findViewById(R.id.continuar);
        botonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Announces resuming when the "voz" preference is on, which is the default if it
                // was never saved.
                boolean isVoiceEnabled = sharedPref.getBoolean("voz", true);
                if (isVoiceEnabled) {
                    String motivationText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(motivationText);
                }
                gifImageView.startAnimation();
                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it at once.
                isPaused = false;
                isCanceled = false;

                long time = timeRemaining;
                // A fresh timer covers only the time left. Unlike the first timer, its finish
                // skips the whistle and the voice and goes straight to M10.
                new CountDownTimer(time, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Milliseconds left divided by duration*10 gives a value from 100 down
                            // to 0. For example, with duration 30, 15000 ms left gives 15000 / 300
                            // = 50.
                            int progress = (int) ((millisUntilFinished / (duration * 10)));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    public void onFinish() {
                        loadFragment(new M10());
                    }
                }.start();
            }
        });


        // The initial countdown starts as soon as the view is created and covers the full pause
        // length.
        CountDownTimer timer;
        {
            timer = new CountDownTimer(milliseconds, 100) {
                public void onTick(long millisUntilFinished) {
                    if (!isPaused && !isCanceled) {
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        int progress = (int) ((millisUntilFinished / (duration * 10)));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    } else {
                        cancel();
                    }
                }
                // Plays the whistle if "pito" is on and speaks the exercise name if "voz" is on;
                // both default to true. It then empties the bar and moves on to M10.
                public void onFinish() {
                    boolean isBeepEnabled = sharedPref.getBoolean("pito", true);
                    if (isBeepEnabled) {
                        SoundPool.playWhistle(getContext());
                    }
                    boolean isVoiceEnabled = sharedPref.getBoolean("voz", true);
                    if (isVoiceEnabled) {
                        String name = ejercicioName;
                        ttsManager.initQueue(name);
                    }
                    progressBar.setProgress(0);
                    loadFragment(new M10());
                }
            };
        }
        timer.start();
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. The countdown stays stopped until continue is pressed.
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
        // Stops the countdown whenever the fragment leaves the foreground, for example when the
        // detail screen opens.
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main. Because the transaction is not added to the back
     * stack, the system back button does not return to this screen.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction trans = getActivity().getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.content_main, fragment);
        trans.commit();
    }
}
