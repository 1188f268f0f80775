/*
 * Runs a rest countdown between two exercises of a routine, reading exercise details and the pause
 * length from static fields of M7_4Activity when the view is built. A countdown with 100 ms ticks
 * updates a seconds label and a progress bar. When it ends, it plays a whistle, speaks the next
 * exercise and swaps in M2 through loadFragment. The controls and onPause never stop the countdown
 * themselves: they set the shared isPaused and isCanceled flags, and the countdown cancels itself
 * on its next tick. Continue clears both flags and starts a new countdown from timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent04.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent04.M7_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent04.exercise.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent04.w.M2;

/**
 * Rest screen shown before the second exercise of this routine. It counts down the pause taken
 * from M7_4Activity.timePause, then opens M2. Left goes back to
 * M1 and right skips ahead.
 */
public class ExercisePauseFragment22 extends Fragment  {

    /**
     * Created once per view in onCreateView and shared by every listener and countdown below; each
     * spoken cue is gated on the "voz" preference.
     */
    private TTSManager ttsManager = null;

    private GifImageView gifImageView;

    /**
     * Name of the exercise before this pause, spoken when the left control goes back to it.
     */
    String ejercicio0Name;
    /**
     * Details of the exercise after the pause; the same values feed the title, the animation and
     * the detail screen.
     */
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Parsed from M7_4Activity.timePause with Integer.parseInt, which throws NumberFormatException
     * if that text is not a whole number. It also scales progress, because each tick divides the
     * remaining milliseconds by duration * 10.
     */
    private int duration; // In seconds

    /**
     * Read by every tick of both countdowns: once either flag is true, the next tick cancels that
     * countdown.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; continue starts its new countdown from this
     * value. It stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        View view  = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container,false);

        // Slot 01 is the exercise before the pause and slot 02 the one after it.
        ejercicio0Name = M7_4Activity.ejercicio01;
        ejercicioName = M7_4Activity.ejercicio02;
        ejercicioDesc = M7_4Activity.desc02;
        ejercicioGif = M7_4Activity.gif02;
        ejercicioVideo = M7_4Activity.video02;

        TextView titu = view.findViewById(R.id.titulo);
        titu.setText(ejercicioName);

        // gif
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with( this ).load(ejercicioGif).into(gifImageView);

        // icono de ejercicios
        ImageView ejerImage = view.findViewById(R.id.ejer2);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape but paints it entirely in color_rojo_dark.
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Height in pixels, set before the first layout pass, so it applies without requesting a
        // new layout.
        ejerImage.getLayoutParams().height = 100;


        // Locals captured by the info listener, so the detail screen gets the values held when the
        // view was built.
        String titu2= ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown. It does not resume on return,
                // because onStart only restarts the animation, so the user must press continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu2);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });


        // mensaje preparate
        TextView text = view.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);

        // obtener preferencias
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Get the pause duration from the activity
        duration = Integer.parseInt(M7_4Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a turn, the bar fills from the opposite end and drains that way as progress
        // falls.
        progressBar.setRotation(180);
        // timer
        textView = view.findViewById(R.id.timer);

        //tts
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Timer length in milliseconds
        final long millis_duration_limit = duration * 1000;

        // Pausar el temporizador
        ImageView pausa = view.findViewById(R.id.pausa);
        // Pausing only sets the flag; the countdown sees it on its next tick and cancels, leaving
        // timeRemaining at its last value.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // "voz" defaults to true, so speech is on unless it has been switched off.
                if (sharedPref.getBoolean("voz", true)) {
                    String descanso = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(descanso);
                }
            }
        });

        // Establecer el OnClickListener para el botón izquierdo
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so the running countdown cancels instead of reaching its end
                // and replacing the fragment a second time.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String next = ejercicio0Name;
                    ttsManager.initQueue(next);
                }
                loadFragment(new M1());
            }
        });

        // Establecer el OnClickListener para el botón derecho
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flag setting as the left control, but here the next exercise's name is
                // spoken and M2 opens at once.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String next = ejercicioName;
                    ttsManager.initQueue(next);
                }
                loadFragment(new M2());
            }
        });

        // Establecer el OnClickListener para el botón de continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        // Resumes after a pause by clearing both flags and starting a fresh countdown from
        // timeRemaining; the cancelled countdown itself is not restarted.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String descanso = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(descanso);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Reanudar el temporizador desde donde se quedó
                new CountDownTimer(timeRemaining, 100) {

                    // Same tick logic as the first countdown, so pause, left, right and onPause
                    // stop this one too.
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Update the timer text
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Update the progress bar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Progress is a percentage of the whole pause: with duration 30 the
                            // divisor is 300, so 30,000 ms left gives 100 and 15,000 ms gives 50.
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante
                            timeRemaining = millisUntilFinished;

                        } else {
                            cancel();
                        }
                    }

                    // Unlike the first countdown's end, this one plays no whistle and speaks
                    // nothing before opening M2.
                    @Override
                    public void onFinish() {
                        // Fragment
                        loadFragment(new M2());
                    }
                }.start();

            }
        });

        // Starts as soon as the view is built and runs for duration seconds in 100 ms ticks.
        new CountDownTimer(millis_duration_limit, 100) {


            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished) {
                // The label shows whole seconds, rounded down: 29,950 ms left shows 29.
                if (!isPaused && !isCanceled) {
                    // Update the timer text
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Update the progress bar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;

                } else {
                    // The countdown stops itself here, and continue resumes from the saved
                    // timeRemaining.
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                // Salida de sonido y voz
                if (sharedPref.getBoolean("pito", true)) {
                    // The "pito" preference, on by default, controls the end whistle.
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String next = ejercicioName;
                    ttsManager.initQueue(next);
                }

                // Reiniciar la barra de progreso
                progressBar.setProgress(0);

                // Fragment
                loadFragment(new M2());

            }
        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Only the animation restarts when the fragment becomes visible; a paused countdown stays
        // paused.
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
        // Leaving the screen pauses the countdown on its next tick, just like the pause control.
        isPaused = true;
    }

    // Load Fragments
    public void loadFragment(Fragment fragment){

        // Replaces whatever fragment fills content_main in the host activity, so it must run while
        // attached; commit applies the change asynchronously.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
