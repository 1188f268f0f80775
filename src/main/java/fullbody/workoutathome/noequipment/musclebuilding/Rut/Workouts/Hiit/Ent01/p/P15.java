/*
 * Runs the rest countdown that comes before the exercise described by Hiit01Act's ejercicio15,
 * desc15, gif15 and video15 fields. onCreateView fills the screen and starts a countdown of
 * Hiit01Act.timePause seconds; when it ends, the fragment whistles, speaks the exercise name and
 * replaces itself in content_main with M15. The pause, info, back, next and continue controls
 * reach the running countdown only through isPaused, isCanceled and timeRemaining. A tick that
 * finds either flag set cancels its own timer, and continue starts a new timer from the remaining
 * time saved by the last tick. The lifecycle callbacks drive the GIF, and onPause also halts the
 * countdown.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent01.p;

import android.annotation.SuppressLint;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent01.Hiit01Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent01.w.M15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent01.w.M9;

public class P15 extends Fragment {
    /**
     * Shows the whole seconds left, rewritten on every tick.
     */
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    /**
     * Pause, info, back, next and onPause all set this flag; a stop takes effect within one 100 ms
     * tick, because timers only check the flags when they tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the milliseconds left as of the last tick; only running timers write it, and continue
     * resumes from it.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name is the name spoken when going back to M9, and the other four describe the
     * exercise that follows this rest.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioVideo, ejercicioGif;

    private SharedPreferences sharedPref;

    /**
     * The pause length in seconds, parsed once and reused for the millisecond total and for the
     * progress scale.
     */
    private int duration;

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater getInflater, ViewGroup viewGroup, Bundle bundle) {
        View pauseFragment = getInflater.inflate(R.layout.fragment_clase_ejercicio_hiit_pause, viewGroup, false);

        // The static values are copied here, once, when the view is created, and the listeners
        // below use these copies.
        ejercicio0Name = Hiit01Act.ejercicio09;
        ejercicioName = Hiit01Act.ejercicio15;
        ejercicioDesc = Hiit01Act.desc15;
        ejercicioGif = Hiit01Act.gif15;
        ejercicioVideo = Hiit01Act.video15;

        final TextView titulo = pauseFragment.findViewById(R.id.titulo);

        titulo.setText(ejercicioName);

        gifImageView = pauseFragment.findViewById(R.id.gifImageView);
        // Glide loads the GIF addressed by the gif15 string into the animated view.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Imagen del ejercicio
        ImageView imageEjercicio = pauseFragment.findViewById(R.id.ejer15);
        // Marks ejer15 with a red SRC_IN tint and sets its height to 100 pixels, the unit of
        // layout params.
        imageEjercicio.setImageResource(R.drawable.ic_ejercicios);
        imageEjercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imageEjercicio.getLayoutParams().height = 100;

        final String titleAnimation = ejercicioName;
        final String descAnimation = ejercicioDesc;
        final String imageAnimation = ejercicioGif;
        final String videoAnimation = ejercicioVideo;
        final LinearLayout iInfo = pauseFragment.findViewById(R.id.info);
        // Opening the detail screen sets isPaused, so the countdown stops at its next tick and
        // stays stopped until continue is pressed; the four extras carry the title, description,
        // GIF and video of the coming exercise.
        iInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleAnimation);
                intent.putExtra("desc", descAnimation);
                intent.putExtra("gif", imageAnimation);
                intent.putExtra("video", videoAnimation);
                startActivity(intent);
            }
        });

        // Texto Prepárate
        TextView textPause = pauseFragment.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());

        // timePause must hold a decimal integer; Integer.parseInt throws NumberFormatException on
        // anything else, before any timer starts.
        duration = Integer.parseInt(Hiit01Act.timePause);

        progressBar = pauseFragment.findViewById(R.id.progressBar);
        // The half-turn rotation flips the bar, so its shrinking fill runs from the opposite side.
        progressBar.setRotation(180);

        textView = pauseFragment.findViewById(R.id.timer);

        // Text to Speech
        ttsManager = new TTSManager();
        // Every spoken cue in this fragment is queued through this instance.
        ttsManager.init(this.getContext());

        // Duración pausa
        long milisegundos = (duration * 1000);

        // Botón pausar
        final ImageView buttonPausa = pauseFragment.findViewById(R.id.pausa);
        // Pausing stops the GIF and sets only isPaused, and it announces the pause when the "voz"
        // preference is on (it is on when the key is absent).
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textoReproducir = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textoReproducir);
                }
            }
        });

        // Botón ejercicio anterior
        final ImageView buttonAnterior = pauseFragment.findViewById(R.id.left);
        // Both flags are set before the swap to M9, so the live countdown cancels at its next tick
        // and stops driving this screen after it is replaced.
        buttonAnterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textoReproducir = ejercicio0Name;
                    ttsManager.initQueue(textoReproducir);
                }
                loadFragment(new M9());
            }
        });

        // Botón siguiente ejercicio
        final ImageView buttonSiguiente = pauseFragment.findViewById(R.id.right);
        // Skips the rest of the pause, speaks the coming exercise's name and opens M15, the same
        // screen a finished countdown reaches.
        buttonSiguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textoReproducir = ejercicioName;
                    ttsManager.initQueue(textoReproducir);
                }
                loadFragment(new M15());
            }
        });

        // Botón continuar
        final ImageView buttonContinuar = pauseFragment.findViewById(R.id.continuar);
        // Continue clears both flags and starts a new 100 ms countdown from timeRemaining. For
        // example, pausing with 4,300 ms left resumes at 4,300 and shows "4". Its onFinish goes
        // straight to M15, without the whistle or the spoken name.
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String textoReproducir = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textoReproducir);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                final long timer = timeRemaining;
                new CountDownTimer(timer, 100) {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            String counterText = String.valueOf((millisUntilFinished / 1000));
                            // The remaining time as a share of the whole pause on a 0 to 100
                            // scale; a duration of 20 gives a divisor of 200, so 15,000 ms left
                            // yields 75.
                            int steeper = (int) (millisUntilFinished / (duration * 10));
                            textView.setText(counterText);
                            progressBar.setProgress(steeper);
                            // Saved on every tick, so a later continue resumes from this point.
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M15());
                    }
                }.start();
            }
        });

        // Inicio cuenta atrás
        new CountDownTimer(milisegundos, 100) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division floors the seconds, so 2,999 ms shows "2".
                    String counterText = String.valueOf((millisUntilFinished / 1000));
                    int steeper = (int) (millisUntilFinished / (duration * 10));
                    textView.setText(counterText);
                    progressBar.setProgress(steeper);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Ejecutar Sonido
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                // Ejecutar voz
                if (sharedPref.getBoolean("voz", true)) {
                    String textoReproducir = ejercicioName;
                    ttsManager.initQueue(textoReproducir);
                }
                progressBar.setProgress(0);
                loadFragment(new M15());
            }
        }.start();

        return pauseFragment;
    }

    // Animación
    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts on each start, but the countdown does not; once paused, it waits for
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
        // Leaving the foreground, for example by opening the info screen, stops the countdown
        // through isPaused; the user then has to press continue.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever fills content_main and does not add to the back stack; it needs the
        // fragment to be attached, because the result of getActivity() is used directly.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
