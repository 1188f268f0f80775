/*
 * Shows the rest screen before the second exercise of this day. Names, description, animation and
 * video for the next exercise come from static fields on Dia17, and the pause length from
 * Dia17.timePause. A 100 ms CountDownTimer updates a seconds label and a progress bar and stops
 * itself once isPaused or isCanceled is set by a button or by onPause. Pressing continue launches
 * a new timer from the stored timeRemaining. The back button loads ExerciseFragment, while
 * skipping or reaching zero loads Exercise02Fragment into the host's content_main container.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia17.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia17.Dia17;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia17.exercise.Exercise02Fragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia17.exercise.ExerciseFragment;

public class PauseExerciseFragmentTwo extends Fragment {

    private TTSManager ttsManager = null;
    /**
     * Any of pause, info, back, skip or onPause sets this, and the next tick of the live timer
     * then cancels it; only continue sets it back to false.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the back and skip buttons, right before this fragment is replaced, so the old
     * countdown cannot outlive the screen.
     */
    private boolean isCanceled = false;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Updated only on ticks that run while neither flag is set; it is 0 until the first such tick.
     */
    private long timeRemaining = 0; // Variable para guardar el tiempo restante

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container,
                false);

        // ejercicio0Name holds the earlier exercise, which is announced when going back; the
        // remaining fields are for the exercise that follows this pause.
        ejercicio0Name = Dia17.ejercicio01;
        ejercicioName = Dia17.ejercicio02;

        ejercicioDesc = Dia17.desc02;

        ejercicioGif = Dia17.gif02;

        ejercicioVideo = Dia17.video02;

        TextView nextExercise = view.findViewById(R.id.titulo);
        nextExercise.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView image = view.findViewById(R.id.ejer2);
        image.setImageResource(R.drawable.ic_ejercicios);
        image.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is set in raw pixels, so it is 100 px on every screen density.
        image.getLayoutParams().height = 100;

        // Copies captured by the anonymous listener that opens the details screen.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout codFirstCard = view.findViewById(R.id.info);
        codFirstCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Showing the details also halts the countdown; the user resumes it with the
                // continue button.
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
        TextView texto = view.findViewById(R.id.textPausa);
        texto.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //////////////////////////// TEMPORIZADOR /////////////////////////////////
        duration = Integer.parseInt(Dia17.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree turn makes the bar empty toward the other end as time runs down.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // Every cue in this fragment is queued on this one TTS instance, and only while the "voz"
        // preference is true, which is its default.
        ttsManager.init(getContext());
        // Seconds from Dia17.timePause converted to milliseconds, e.g. 20 gives 20000; parseInt
        // throws NumberFormatException if the value is not a plain integer.
        long millisecondsRemaining = duration * 1000;
        //////////////////////////// PAUSAR /////////////////////////////////
        ImageView imagePlay = view.findViewById(R.id.pausa);
        imagePlay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                // Only the flag is raised; the timer cancels itself within about 100 ms, and
                // timeRemaining keeps the last displayed time.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String voz5 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(voz5);
                }
            }
        });
        //////////////////////////// REGRESAR /////////////////////////////////
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // Setting both flags ends the running countdown before the first exercise's screen
                // takes over.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String voz6 = ejercicio0Name;
                    ttsManager.initQueue(voz6);
                }

                loadFragment(new ExerciseFragment());
            }

        });
        //////////////////////////// SIGUIENTE /////////////////////////////////
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Skipping stops the countdown the same way as going back, then announces and
                // opens the exercise that follows.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String voz7 = ejercicioName;
                    ttsManager.initQueue(voz7);
                }

                loadFragment(new Exercise02Fragment());
            }

        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Any voice cue here comes before the animation restarts and the flags clear.
                if (sharedPref.getBoolean("voz", true)) {
                    String voz8 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(voz8);
                }

                // Reanudar el video
                gifImageView.startAnimation();

                // Actualizar la pausa
                isPaused = false;
                // Clearing both flags lets the new timer's ticks run; a pause at 8300 ms left
                // restarts with 8300 ms.
                isCanceled = false;

                // Obtener el tiempo restante del temporizador
                long tiempoRestante = timeRemaining;

                // Volver a iniciar el temporizador con el nuevo tiempo restante
                new CountDownTimer(tiempoRestante, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Remaining time as a share of 100: with duration 20, 5000 ms left
                            // gives 5000 / 200 = 25.
                            int current = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(current);

                            // Guardar el tiempo restante en la variable
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // This finish path loads the next exercise directly, without the whistle,
                        // voice cue or progress reset of the first timer.
                        loadFragment(new Exercise02Fragment());
                    }
                }.start();
            }

        });

        // Initial countdown over the whole pause, started as soon as the view is created.
        new CountDownTimer(millisecondsRemaining, 100) {
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    // The seconds label uses integer division, so 4999 ms left still shows 4.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int current = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(current);

                    // Guardar el tiempo restante en la variable
                    timeRemaining = millisUntilFinished;
                }
                else {
                    cancel();
                }
            }

            public void onFinish() {

                // The whistle needs the "pito" preference, which defaults to true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String voz9 = ejercicioName;
                    ttsManager.initQueue(voz9);
                }

                // The bar is set to empty before the next screen loads.
                progressBar.setProgress(0);

                loadFragment(new Exercise02Fragment());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes when the fragment becomes visible; the countdown needs the
        // continue button to restart.
        gifImageView.startAnimation();
        // Reanudar la reproduccion del video
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
        // Pausar la reproduccion del video
    }

    @Override
    public void onPause() {

        super.onPause();
        gifImageView.stopAnimation();
        // Poner en pausa el video
        isPaused = true;
    }

    /**
     * Swaps in the given fragment through the activity's support fragment manager; getActivity()
     * must be non-null, so the fragment must still be attached when a button or timer calls this.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction =
                getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
