/*
 * Loads exercise 05's name, description, gif and video from static fields of Dia11, and keeps
 * exercise 04's name for the back button. The pause runs for Dia11.timePause seconds and is drawn
 * on a label and a progress bar turned 180 degrees. Both countdown timers and every button share
 * isPaused, isCanceled and timeRemaining. A tick that finds either flag set cancels its timer, and
 * continuar starts a new timer from the saved remainder. Every screen change is made by
 * loadFragment replacing R.id.content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia11.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia11.Dia11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia11.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia11.countdown.ExerciseTimer5Fragment;

/**
 * Rest screen shown before the fifth exercise of this day; it counts down the pause and then moves
 * on to ExerciseTimer5Fragment, or to M4 or ExerciseTimer5Fragment when the user taps left or
 * right.
 */
public class P5 extends Fragment {
    /**
     * Shows the remaining whole seconds, which each accepted tick updates.
     */
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * The rest length in seconds, parsed from Dia11.timePause. It is also the divisor base for the
     * progress value.
     */
    private int duration;
    private GifImageView gifImageView;
    /**
     * It is initialised before any listener can fire, and it speaks only while the "voz"
     * preference is true, which is the default.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Set by pause, info, prev, next and onPause, and cleared only when continuar starts a new
     * timer.
     */
    private boolean isPaused = false;
    /**
     * Set by the left and right buttons just before the screen is replaced, so that the running
     * countdown drops out on its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds at the last accepted tick. It is 0 until the first tick, and
     * continuar resumes from this value.
     */
    private long timeRemaining = 0;

    /**
     * ejercicio0Name is exercise 04's name, spoken when the user goes back to M4. The others
     * belong to exercise 05.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc,ejercicioGif,ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The static fields are read when the view is created, so their values at that moment are
        // the ones this screen uses.
        ejercicio0Name = Dia11.ejercicio04;
        ejercicioName = Dia11.ejercicio05;
        ejercicioDesc = Dia11.desc05;
        ejercicioGif = Dia11.gif05;
        ejercicioVideo = Dia11.video05;

        TextView title = root.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif) .into(gifImageView);

        // Highlights the fifth step indicator in red. The height of 100 is in pixels, because it
        // is written straight into the layout params.
        ImageView imageView = root.findViewById(R.id.ejer5);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;

        // These copies are what the info listener later puts into the intent extras.
        String titu = ejercicioName;
        String des =ejercicioDesc;
        String g =ejercicioGif;
        String v =ejercicioVideo;
        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing before the detail screen starts means the countdown is not running when
                // the user returns. It resumes only through continuar.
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

        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException on text that is not an integer. A positive value
        // is needed because each tick divides by duration * 10.
        duration = Integer.parseInt(Dia11.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Gira la barra de progreso 180 grados
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // This is int arithmetic that is then widened: a rest of 20 seconds gives 20000 ms.
        long millisInFuture = duration * 1000;

        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag stops the countdown on its next tick, within about 100 ms, rather than
                // immediately.
                gifImageView.stopAnimation();
                isPaused = true;
                if(sharedPref.getBoolean("voz", true)){
                    String textoADecir =getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textoADecir);
                }
            }
        });

        ImageView prev = root.findViewById(R.id.left);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised so that the timer still running belongs to no visible
                // screen and stops on its next tick.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String textoADecir =ejercicio0Name;
                    ttsManager.initQueue(textoADecir);
                }
                loadFragment(new M4());
            }
        });

        ImageView next = root.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This skips the rest of the pause. The name of the coming exercise is spoken
                // before ExerciseTimer5Fragment replaces this screen.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String textoADecir =ejercicioName;
                    ttsManager.initQueue(textoADecir);
                }
                loadFragment(new ExerciseTimer5Fragment());
            }
        });

        ImageView continuar =root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sharedPref.getBoolean("voz", true)){
                    String textoADecir =getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textoADecir);
                }
                // Clearing both flags lets the new timer's ticks update the label and bar again.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The timer restarts from timeRemaining. For example, with a 20-second rest, 8300
                // ms left shows 8 and progress 41. At its end it moves straight to
                // ExerciseTimer5Fragment, with no whistle or spoken name.
                new CountDownTimer(timeRemaining, 100) {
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

                    public void onFinish() {
                        loadFragment(new ExerciseTimer5Fragment());
                    }
                }.start();
            }
        });

        // El número de milisegundos en el futuro desde el tiempo actual
        // El intervalo de tiempo durante el cual se recibirá onTick().
        new CountDownTimer(millisInFuture, 100) {
            // For duration 20 the divisor is 200, so 20000 ms gives progress 100 and 10000 ms
            // gives 50. The label truncates, so 9990 ms shows 9.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // A cancelled timer is not restarted when the flags are cleared; continuar
                    // creates a new one instead.
                    cancel();
                }
            }

            // When the full pause runs out, the whistle and the spoken name of the coming exercise
            // mark the start of ExerciseTimer5Fragment. Each is controlled by its own preference.
            public void onFinish() {
                // Both checks treat a missing preference as true.
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)){
                    String textoADecir =ejercicioName;
                    ttsManager.initQueue(textoADecir);
                }
                // The final tick can come up to 100 ms early, so the bar is set to empty here.
                progressBar.setProgress(0);
                loadFragment(new ExerciseTimer5Fragment());
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes. A countdown that onPause halted stays halted until
        // continuar.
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
        // Sending the app to the background or opening another activity pauses the countdown, and
        // returning does not resume it.
        isPaused = true;

    }

    /**
     * The fragment must still be attached, since the manager is reached through getActivity().
     * commit() only schedules the replacement.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
