/*
 * Runs the rest countdown shown before Dia20's tenth exercise, with that exercise's name, GIF and
 * a detail screen reachable from the info area. onCreateView reads the exercise data and the pause
 * length from Dia20's static fields, wires the buttons and starts a countdown that refreshes the
 * timer text and the progress bar on each tick. The isPaused and isCanceled flags are shared by
 * the timers and the listeners: a tick that sees either flag set cancels its own timer, and
 * timeRemaining is kept so the continue button can start again from it. When a countdown ends, or
 * the user skips forward or back, loadFragment swaps in the neighbouring fragment, M10 or M9.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia20.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia20.Dia20;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia20.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia20.exercise.M9;

public class P10 extends Fragment {

    /**
     * Pause length in whole seconds, parsed from Dia20.timePause; it also scales the progress
     * calculation in both countdowns.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused, which the continue button restarts
     * from; it stays 0 if no such tick has happened yet.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    /**
     * ejercicio0Name is the previous exercise, spoken only when going back; the other four
     * describe the exercise that follows this pause.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        ejercicio0Name = Dia20.ejercicio09;
        ejercicioName = Dia20.ejercicio10;
        ejercicioDesc = Dia20.desc10;
        ejercicioGif = Dia20.gif10;
        ejercicioVideo = Dia20.video10;

        // Title
        final TextView textViewEjercicioName = root.findViewById(R.id.titulo);
        textViewEjercicioName.setText(ejercicioName);

        //propiedades de los gif

        gifImageView = root.findViewById(R.id.gifImageView);
        // Glide only loads ejercicioGif into the view; the animation is started and stopped
        // separately in the lifecycle methods and listeners.
        Glide.with(this).load(ejercicioGif).into(gifImageView);


        //Logo Ejercicio
        final ImageView imageViewEjercicio = root.findViewById(R.id.ejer10);
        imageViewEjercicio.setImageResource(R.drawable.ic_ejercicios);
        imageViewEjercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout params are in pixels, and the new height takes effect when the view is next laid
        // out.
        imageViewEjercicio.getLayoutParams().height = 100;

        // Final copies captured by the info listener, so the detail intent carries the values read
        // just above.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        //info
        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Stopping the GIF and raising isPaused makes the running countdown cancel itself
                // on its next tick, so the pause does not run out while the detail screen is open.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);

            }
        });

        //titulo de la pausa Mensaje

        TextView textViewpause = root.findViewById(R.id.textPausa);
        textViewpause.setText(R.string.preparate);

        //getting sharedpreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //duracion de la pausa
         duration = Integer.parseInt(Dia20.timePause);

        // Set up the ProgressBar
        progressBar = root.findViewById(R.id.progressBar);

        // The bar is rotated 180 degrees, so its fill is drawn mirrored from its default
        // direction.
        progressBar.setRotation(180);

        // Initialize the TextView
        textView = root.findViewById(R.id.timer);

        //respuesta de la voz
        ttsManager = new TTSManager();
        // The TTS engine starts here, before any listener or timer queues a voice message.
        ttsManager.init(getContext());

        // Total pause in milliseconds; for example, a timePause of "10" gives 10000.
        long finTimePause = duration * 1000;

        ImageView buttonPause = root.findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                // Only the flag is raised here, and the countdown stops itself at its next tick,
                // leaving timeRemaining for the continue button.
                isPaused = true;

                // Voice prompts play unless the "voz" preference is stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String spinPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(spinPause);
                }

            }
        });

        //ir atras
        ImageView buttonLeft = root.findViewById(R.id.left);
        buttonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //detenemos el timer
                isPaused = true;
                // With both flags set, the countdown cancels at its next tick instead of running
                // on after this fragment is replaced.
                isCanceled = true;
                //mensaje de voz
                if (sharedPref.getBoolean("voz", true)) {
                    // Going back announces the previous exercise, matching the M9 screen that is
                    // about to load.
                    String exercisename = ejercicio0Name;
                    ttsManager.initQueue(exercisename);
                }
                loadFragment(new M9());

            }
        });

        //ir adelante
        ImageView imageViewRight = root.findViewById(R.id.right);
        imageViewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //detenemos el timer
                isPaused = true;
                isCanceled = true;
                //mensaje de voz
                if (sharedPref.getBoolean("voz", true)) {
                    // Skipping forward announces the upcoming exercise before M10 replaces this
                    // fragment.
                    String exercisename = ejercicioName;
                    ttsManager.initQueue(exercisename);
                }
                loadFragment(new M10());
            }

        });

        //continuar

        ImageView imageViewcontinuar = root.findViewById(R.id.continuar);
        imageViewcontinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //mensaje de voz
                if (sharedPref.getBoolean("voz",true)){
                    String spinContinue = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(spinContinue);
                }

                gifImageView.startAnimation();

                // Both flags are cleared and a new timer is built from timeRemaining, because a
                // cancelled countdown is not resumed.
                isPaused = false;
                isCanceled = false;
                // Reiniciar el timer con el tiempo restante
                long remaining = timeRemaining;
                new CountDownTimer(remaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Update the TextView
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));
                            // Update the ProgressBar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Guardar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // Unlike the first countdown, this finish goes straight to M10, with no
                    // whistle, no voice and no progress reset.
                    @Override
                    public void onFinish() {
                        // Switch to exercise fragment
                        loadFragment(new M10());
                    }
                }.start();
            }
        });

        new CountDownTimer(finTimePause, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Update the TextView
                    long seconds = millisUntilFinished / 1000;
                    // Integer division truncates, so 9950 ms left shows as 9.
                    textView.setText(String.valueOf(seconds));
                    // Update the ProgressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // Either flag means the user paused, opened the details or navigated away, so
                    // this timer stops here instead of updating views.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Switch to exercise fragment

                if (sharedPref.getBoolean("pito",true)){
                    // The whistle plays unless the "pito" preference is stored as false.
                    SoundPool.playWhistle(getContext());
                }

                //mensaje de voz
                if (sharedPref.getBoolean("voz", true)) {
                    String exercisename = ejercicioName;
                    ttsManager.initQueue(exercisename);
                }

                // Reset the ProgressBar
                progressBar.setProgress(0);

               // The natural end of the pause moves on to the exercise screen for the same
               // exercise announced above.
               loadFragment(new M10());
            }
        }.start();

        return root;

    }

    @Override
    public void onStart() {
        super.onStart();

        // The GIF restarts whenever the fragment is visible again, but isPaused is left set, so
        // the countdown waits for the continue button.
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
        // Leaving the screen pauses the countdown through the shared flag, and only the continue
        // button clears it again.
        isPaused = true;
    }

    /**
     * Replaces whatever occupies R.id.content_main in the host activity; getActivity() is
     * dereferenced, so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {

        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commit schedules the replacement instead of running it inline.
        transaction.commit();
    }

}
