/*
 * Runs the last timed step of the sequence. It shows the exercise read from the *15 static fields
 * of M1_2Activity and counts down timeSerie seconds, with a seconds label and a progress bar. The
 * shared isPaused and isCanceled flags, set by Pause, the info card, onPause and the left arrow,
 * make the running timer cancel itself; Continue starts a new timer from timeRemaining. The right
 * arrow is hidden, so when the count ends the screen shows and speaks the end string and then
 * loads MFinal; the left arrow goes back to P15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent02.w;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent02.M1_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent02.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent02.exercise.MFinal;

public class M15 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    /**
     * There is no next-exercise title here, because no exercise follows this step.
     */
    String ejercicio, desc, gif, video;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Series length in seconds, parsed from timeSerie; it is also the divisor for the progress
     * percentage.
     */
    private int duration;
    /**
     * Any timer that reads this flag as true on a tick cancels itself, and only Continue clears
     * it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * The remaining milliseconds as of the last tick that ran unpaused; Continue starts its new
     * timer from this value.
     */
    private long timeRemaining = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // The static *15 fields of M1_2Activity must be filled before this view is created.
        ejercicio = M1_2Activity.ejercicio15;
        desc = M1_2Activity.desc15;
        gif = M1_2Activity.gif15;
        video = M1_2Activity.video15;

        // Configuración del título del ejercicio
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        // Configuración del GIF del ejercicio
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF; the lifecycle methods and the buttons control its animation.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // These values are captured for the info card when the view is built.
        final String tittleLocal = ejercicio;
        final String descLocal = desc;
        final String gifLocal = gif;
        final String videoLocal = video;
        ImageView imageView = view.findViewById(R.id.ejer15);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams1 = imageView.getLayoutParams();
        // The height of 100 is in pixels, written to the params the view already holds.
        layoutParams1.height = 100;

        LinearLayout cardView = view.findViewById(R.id.info);
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The GIF stops and the timer cancels at its next tick. Only Continue resumes the
                // series, because onStart leaves isPaused set.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent detailExercise = new Intent(getContext(), DetailActCls.class);
                detailExercise.putExtra("titulo", tittleLocal);
                detailExercise.putExtra("desc", descLocal);
                detailExercise.putExtra("gif", gifLocal);
                detailExercise.putExtra("video", videoLocal);
                startActivity(detailExercise);
            }
        });


        // Configurar las preferencias y la duración de la serie en segundos
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timeSerie is not a plain integer.
        duration = Integer.parseInt(M1_2Activity.timeSerie);

        ImageView butCont = view.findViewById(R.id.continuar);
        butCont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears both flags and starts a new timer from timeRemaining, because the earlier
                // one stopped itself.
                gifImageView.startAnimation();
                isPaused = false; // Restablecer el estado de pausa
                isCanceled = false; // Restablecer el estado de cancelación
                long staTime = timeRemaining;
                new CountDownTimer(staTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Porcentaje restante de la serie
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // A cancelled timer does not restart; Continue always creates a new
                            // one.
                            cancel();

                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Obtener la preferencia de voz del SharedPreferences
                boolean isVoz = sharedPref.getBoolean("voz", true);
                if (isVoz) {
                    String siguienteEx = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(siguienteEx);
                }
            }
        });



        ImageView butPause = view.findViewById(R.id.pausa);
        butPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Obtener la preferencia de voz del SharedPreferences
                boolean isVoz = sharedPref.getBoolean("voz", true);
                if (isVoz) {
                    String siguienteEx = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(siguienteEx);
                }
                // The timer stops on its next tick, so timeRemaining keeps the last value shown.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flags are set before leaving, so a late tick cancels the timer instead of
                // updating views that are being replaced.
                isPaused = true;
                isCanceled = true;
                // Obtener la preferencia de voz del SharedPreferences
                boolean isVoz = sharedPref.getBoolean("voz", true);
                if (isVoz) {
                    String siguienteEx = getResources().getString(R.string.pausa);
                    String exNext = ejercicio;
                    ttsManager.initQueue(siguienteEx + exNext);
                }
                loadFragment(new P15());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // The right arrow is hidden with GONE, so the only way forward is for the countdown to
        // reach zero.
        right.setVisibility(View.GONE);

        progressBar = view.findViewById(R.id.progressBar);
        // The rotated bar empties from the opposite end as the percentage falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // The TTS manager must exist before the timer starts, because the end handler speaks
        // through it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: a timeSerie of "40" gives 40000 ms.
        long milisec = duration * 1000;
        // Crear un temporizador de cuenta regresiva con la duración de la serie
        new CountDownTimer(milisec, 100) {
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

    // Método del ciclo de vida: onStart
    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; the timer stays paused until Continue is pressed.
        gifImageView.startAnimation();
    }
    // Método del ciclo de vida: onStop
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }
    // Método del ciclo de vida: onPause
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen sets isPaused, so the running timer cancels itself at its next tick.
        isPaused = true;
    }



    /**
     * End of the whole sequence. It clears the bar, shows the end string in the timer label, stops
     * the GIF, whistles if "pito" is on and speaks the end string if "voz" is on, then replaces
     * this fragment with MFinal.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        // Obtener la preferencia de sonido del SharedPreferences
        boolean isSonido = sharedPref.getBoolean("pito", true);
        if (isSonido) {
            // Play a sound when the timer finishes
            SoundPool.playWhistle(getContext());
        }
        // Obtener la preferencia de voz del SharedPreferences
        boolean isVoz = sharedPref.getBoolean("voz", true);
        if (isVoz) {
            String end = getResources().getString(R.string.end);
            ttsManager.initQueue(end);
        }
        loadFragment(new MFinal());

    }

    public void loadFragment(Fragment fragment) {
        // Works only while the fragment is attached, because getActivity() must be non-null. The
        // replace in content_main is committed and runs later, not at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
