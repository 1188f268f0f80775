/*
 * Runs the timed rest screen shown before the third exercise of this day. It takes the previous
 * and next exercise data from Dia26's static fields and shows the next exercise's title and GIF.
 * It counts down Dia26.timePause seconds and keeps timeRemaining up to date on each active tick.
 * The buttons set the shared isPaused and isCanceled flags, and the countdown checks these on each
 * tick, cancelling itself when either is set. Continue resumes with a new countdown from
 * timeRemaining. Time running out or the right button loads M3, and the left button returns to M2.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia26.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia26.Dia26;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia26.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia26.w.M3;

public class P3 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Rest length in seconds; progress uses duration * 10 as its divisor, so the bar reads as a
     * percentage of the whole rest.
     */
    private int duration;
    /**
     * Set only by ticks that run while neither flag is set, and used as the starting point when
     * continue is pressed; it is 0 before the first such tick.
     */
    private long timeRemaining;
    /**
     * Name of the previous exercise, announced when going back with the left button.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, left, right and onPause; any tick that sees it set cancels its
     * countdown.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused when leaving through the left or right button.
     */
    private boolean isCanceled = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Index 02 is the exercise before this rest and 03 the one that follows it.
        ejercicio0Name = Dia26.ejercicio02;
        ejercicioName = Dia26.ejercicio03;
        ejercicioDesc = Dia26.desc03;
        ejercicioGif = Dia26.gif03;
        ejercicioVideo = Dia26.video03;
        // Set the name of the exercise
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // Set the GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        // Highlights the third step of the exercise row; the height of 100 is in pixels.
        ImageView ejerImage = view.findViewById(R.id.ejer3);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejerImage.getLayoutParams().height = 100;
        // These final copies hold the values that the info click passes as extras to DetailActCls.
        final String titulo1 = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Pausing here keeps the rest from running out while the detail screen is open;
                // the continue button restarts it.
                gifImageView.stopAnimation();
                isPaused = true;
                // Initialize intent
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // put name, desc and gif
                intent.putExtra("titulo", titulo1);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                // start the activity
                startActivity(intent);
            }
        });
        // Configurar el TextView para preparar
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Load shared preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Parse the duration value from Dia26.timePause
        duration = Integer.parseInt(Dia26.timePause);

        // Set up the progress bar
        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation makes the bar shrink toward the other side as progress drops.
        progressBar.setRotation(180);
        // Set up the text view
        textView = view.findViewById(R.id.timer);

        // Inicializa la voz
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds for the first countdown, e.g. 30 becomes 30000.
        final long duration1 = duration * 1000;

        // Pause only sets the flag. The countdown sees it on its next tick and keeps the
        // timeRemaining from its last active tick.
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textoAvisaPausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textoAvisaPausa);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so any running countdown cancels on its next tick instead of
                // updating views while M2 takes over.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    final String textoEjercicioAnterior = ejercicio0Name;
                    ttsManager.initQueue(textoEjercicioAnterior);
                }
                // Goes back to the second exercise.
                loadFragment(new M2());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    final String textoEjercicioAvisa = ejercicioName;
                    ttsManager.initQueue(textoEjercicioAvisa);
                }
                // Skips the remaining rest and moves on to the third exercise.
                loadFragment(new M3());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String textoAvisaWeiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textoAvisaWeiter);
                }
                // The flags must be false before the new countdown starts, or its first tick would
                // cancel it.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Reanuda la cuenta regresiva
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 30 and 12400 ms left, this gives 12400 / 300 = 41, and
                            // the text shows 12400 / 1000 = 12.
                            int progress = (int) (millisUntilFinished / (duration * 10)); // Calculate proportion
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                        } else {
                            cancel();
                        }
                    }

                    // A resumed rest ends by loading M3 directly, with no whistle and no spoken
                    // exercise name.
                    public void onFinish() {
                        // When the timer finishes, start the next fragment
                        loadFragment(new M3());
                    }
                }.start();
            }
        });

        // Start the timer
        new CountDownTimer(duration1, 100) {
            // The first countdown starts from duration1, with ticks requested every 100 ms.
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Calculate proportion
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // The whistle and the spoken next exercise name each play unless their preference,
                // pito or voz, is stored as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    final String textoEjercicioAvisa = ejercicioName;
                    ttsManager.initQueue(textoEjercicioAvisa);
                }
                progressBar.setProgress(0); // Ensure progress bar is empty when finished
                // When the timer finishes, start the next fragment
                loadFragment(new M3());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown stays stopped until the user presses continue.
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
        // Code to run when the fragment is paused
        gifImageView.stopAnimation();
        // Marks the rest as paused when the fragment pauses, for example when DetailActCls opens,
        // so the countdown cancels on its next tick.
        isPaused = true;

    }

    /**
     * Replaces whatever is in the activity's content_main container with the given fragment; the
     * fragment manager applies the commit asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
