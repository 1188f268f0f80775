/*
 * Runs the rest countdown shown before the eleventh exercise of day 12. It reads that exercise's
 * name, description, gif and video from Dia12, shows them, and counts down Dia12.timePause seconds
 * in 100 ms ticks. Each tick updates the label, the bar and timeRemaining only while isPaused and
 * isCanceled are false, and otherwise cancels itself. The resume button starts a new timer from
 * timeRemaining. Leaving goes through loadFragment: back to M10, or forward to M11 when the user
 * skips or the time runs out.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia12.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia12.Dia12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia12.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia12.w.M11;

public class P11 extends Fragment {

    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds of rest from Dia12.timePause; it is also used so that a full rest maps to progress
     * 100.
     */
    private int duration;
    private GifImageView gifImageView;
    /**
     * A paused timer is not stopped at once; it cancels on its next tick after seeing this flag.
     */
    private boolean isPaused = false;
    /**
     * Distinguishes leaving the screen from a plain pause; set only by the previous and next
     * buttons.
     */
    private boolean isCanceled = false;
    private TTSManager ttsManager = null;
    /**
     * Holds the remaining time captured by the last active tick, so resume continues from there
     * instead of from the full duration.
     */
    private long timeRemaining = 0;

    String ejercicioName;
    /**
     * The exercise before this rest, announced when the user goes back to M10.
     */
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // This rest sits between exercise 10 and exercise 11; every field except ejercicio0Name
        // belongs to 11.
        ejercicio0Name = Dia12.ejercicio10;
        ejercicioName = Dia12.ejercicio11;
        ejercicioDesc = Dia12.desc11;
        ejercicioGif = Dia12.gif11;
        ejercicioVideo = Dia12.video11;

        //Nombre del ejercicio
        TextView nombreEjercicio = view.findViewById(R.id.titulo);
        nombreEjercicio.setText(ejercicioName);

        //Gif exercise
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        //Icono del ejercicio actual:
        ImageView ejercicio11 = view.findViewById(R.id.ejer11);
        ejercicio11.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape but paints it fully in the red colour, marking the
        // upcoming exercise.
        ejercicio11.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejercicio11.getLayoutParams();
        int dimensionDp = 100;
        // The same LayoutParams object is modified in place before the view is laid out, so the
        // height of 100 applies at first layout.
        params.height = dimensionDp;

        //INFORMACION DEL EJERCICIO:
        LinearLayout linearInfo = view.findViewById(R.id.info);
        linearInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The countdown is paused before the detail screen opens; the user resumes it with
                // the continue button on return.
                gifImageView.stopAnimation();
                isPaused = true;

                // DetailActCls gets the upcoming exercise's data under the keys titulo, desc, gif
                // and video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Put info
                intent.putExtra("titulo", ejercicioName);
                intent.putExtra("desc", ejercicioDesc);
                intent.putExtra("gif", ejercicioGif);
                intent.putExtra("video", ejercicioVideo);
                // Start the second activity
                startActivity(intent);
            }
        });

        //Siguiente ejercicio:
        TextView siguiente = view.findViewById(R.id.textPausa);
        siguiente.setText(R.string.preparate);

        // Access the default SharedPreferences file
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Duration of the countdown
        duration = Integer.parseInt(Dia12.timePause);
        //progressBar
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation reverses the direction in which the bar empties as progress
        // drops toward 0.
        progressBar.setRotation(180);
        //Contador
        textView = view.findViewById(R.id.timer);
        //Inicializar Voz
        ttsManager = new TTSManager();
        // Initialised once per view; the pause, resume, navigation and finish paths all queue
        // speech through it.
        ttsManager.init(getContext());

        // Convert the duration to milliseconds
        long millisInFuture = duration * 1000;

        //PAUSAR:
        ImageView nextEx = view.findViewById(R.id.pausa);
        // Only sets the flag and stops the gif; the countdown ends on its next tick, leaving
        // timeRemaining for resume.
        nextEx.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice cues are on by default, since a missing "voz" key reads as true.
                if (sharedPref.getBoolean("voz", true)) {
                    String overtStr = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(overtStr);
                }
            }
        });

        //Atras ejercicio:
        ImageView left = view.findViewById(R.id.left);
        // Setting both flags before replacing the fragment keeps the old timer from reaching
        // onFinish and loading M11 over M10.
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                //VOZ AL INICIAR
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Replace the current Fragment with another one
                loadFragment(new M10());
            }
        });

        //Siguiente ejercicio:
        ImageView right = view.findViewById(R.id.right);
        // Skips the rest of the pause: the timer is stopped through the flags, the upcoming
        // exercise is announced and M11 loads immediately.
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                //VOZ AL INICIAR
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Replace the current Fragment with another one
                loadFragment(new M11());
            }
        });
        //Continuar:
        ImageView pausa = view.findViewById(R.id.continuar);
        // Clears both flags and starts a fresh countdown from timeRemaining; the previous one has
        // already cancelled itself on a tick.
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //VOZ WEITER
                if (sharedPref.getBoolean("voz", true)) {
                    String overtStr = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(overtStr);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Update the TextView with the remaining time
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Update the progress bar with the remaining time (from 100 to 0)
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Example: a 20 s rest with 8000 ms left gives 8000 / 200 = 40.
                            progressBar.setProgress(progress);

                            // Save the remaining time
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    // Runs out after a resume and moves straight to M11.
                    public void onFinish() {
                        loadFragment(new M11());
                    }
                }.start();
            }
        });

        // Starts counting immediately from the full rest, duration * 1000 ms, with a tick every
        // 100 ms.
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Update the TextView with the remaining time
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Update the progress bar with the remaining time (from 100 to 0)
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Example: a 30 s rest with 29900 ms left gives 29900 / 300 = 99, truncated by
                    // the long division.
                    progressBar.setProgress(progress);

                    // Save the remaining time
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            // Only an undisturbed countdown gets here: it sounds the whistle if "pito" is on,
            // speaks the exercise name if "voz" is on, clears the bar and loads M11.
            public void onFinish() {
                //SILBATO DE AVISO
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                //VOZ AL INICIAR
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // The final tick happens before zero, so the bar is emptied explicitly.
                progressBar.setProgress(0);
                loadFragment(new M11());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        // Each time the fragment becomes visible, the gif animation restarts, but the countdown
        // state is untouched.
        super.onStart();
        // Start the animation when the fragment is visible
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the animation when the fragment is no longer visible
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stop the animation when the fragment is paused
        gifImageView.stopAnimation();
        // The countdown halts on its next tick when the fragment leaves the foreground, and only
        // the continue button starts it again.
        isPaused = true;
    }

    //CAMBIAR DE FRAGMENT:
    public void loadFragment(Fragment fragment) {
        // Replaces the contents of content_main in the host activity; getActivity() is null once
        // the fragment is detached, so callers must still be attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
