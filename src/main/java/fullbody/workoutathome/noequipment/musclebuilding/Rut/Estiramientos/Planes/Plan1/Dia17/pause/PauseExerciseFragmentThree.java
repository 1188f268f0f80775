/*
 * Shows the rest screen before the third exercise of this day. It reads that exercise's title,
 * animation and detail fields from static fields on Dia17, then counts down the pause length on a
 * text label and a progress bar. Each CountDownTimer here ticks every 100 ms and reads the shared
 * isPaused and isCanceled flags, calling cancel() on itself at the first tick after either is set.
 * The continue button starts a fresh timer from timeRemaining, which each unpaused tick keeps up
 * to date. When time runs out, or the user skips ahead, the host's content_main container gets
 * Exercise03Fragment; going back loads Exercise02Fragment.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia17.exercise.Exercise03Fragment;

public class PauseExerciseFragmentThree extends Fragment {

    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info, back and skip buttons and by onPause; a running timer stops itself
     * on its next tick once this is true, and only the continue button clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the back and skip buttons just before the fragment is replaced, so the countdown
     * does not keep ticking into the next screen.
     */
    private boolean isCanceled = false;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Milliseconds left as of the last unpaused tick; the continue button restarts counting from
     * this value, which is still 0 if no tick has run yet.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container,
                false);

        // ejercicio0Name is the previous exercise and is spoken when going back; the other fields
        // describe the exercise about to start.
        ejercicio0Name = Dia17.ejercicio02;
        ejercicioName = Dia17.ejercicio03;

        ejercicioDesc = Dia17.desc03;

        ejercicioGif = Dia17.gif03;

        ejercicioVideo = Dia17.video03;

        TextView nextExercise = view.findViewById(R.id.titulo);
        nextExercise.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView image = view.findViewById(R.id.ejer3);
        image.setImageResource(R.drawable.ic_ejercicios);
        image.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout params height is in pixels, so this is 100 px whatever the screen density.
        image.getLayoutParams().height = 100;

        // Local copies that the anonymous click listener captures.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout codFirstCard = view.findViewById(R.id.info);
        codFirstCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details screen also stops the countdown; it only restarts when the
                // user presses continue.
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
        // Rotated 180 degrees, the bar shrinks from the opposite end as the remaining percentage
        // falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        // Every spoken cue in this fragment goes through initQueue on this instance, and only
        // while the "voz" preference is on (default true).
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Dia17.timePause is parsed as whole seconds, and parseInt throws NumberFormatException on
        // anything else; here it becomes milliseconds, e.g. 30 gives 30000.
        long millisecondsRemaining = duration * 1000;
        //////////////////////////// PAUSAR /////////////////////////////////
        ImageView imagePlay = view.findViewById(R.id.pausa);
        imagePlay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                // Only the flag changes here; the timer sees it on its next tick and cancels,
                // leaving timeRemaining at the last value shown.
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


                isPaused = true;
                // Both flags make the running timer cancel itself before the previous exercise's
                // screen replaces this one.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String voz6 = ejercicio0Name;
                    ttsManager.initQueue(voz6);
                }

                loadFragment(new Exercise02Fragment());
            }

        });
        //////////////////////////// SIGUIENTE /////////////////////////////////
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                isPaused = true;
                // Same stop as going back, but the pause is cut short and the upcoming exercise is
                // announced and loaded.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String voz7 = ejercicioName;
                    ttsManager.initQueue(voz7);
                }

                loadFragment(new Exercise03Fragment());
            }

        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String voz8 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(voz8);
                }

                // Reanudar el video
                gifImageView.startAnimation();

                // Actualizar la pausa
                isPaused = false;
                isCanceled = false;

                // Pausing at 12400 ms left and pressing continue restarts the countdown with 12400
                // ms, not the full duration.
                long tiempoRestante = timeRemaining;

                // A new timer is needed because the old one cancelled itself; it shares the same
                // flags and timeRemaining.
                new CountDownTimer(tiempoRestante, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Remaining time as a percentage of the whole pause: with duration 30,
                            // 15000 ms left gives 15000 / 300 = 50.
                            int current = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(current);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // Finishing after a resume skips the whistle, the voice cue and the
                        // progress reset done by the first timer.
                        loadFragment(new Exercise03Fragment());
                    }
                }.start();
            }

        });

        // First countdown over the full pause, started as soon as the view is built.
        new CountDownTimer(millisecondsRemaining, 100) {
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    // Integer division floors the seconds, so 2900 ms left shows 2.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int current = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(current);

                    timeRemaining = millisUntilFinished;
                }
                else {
                    cancel();
                }
            }

            public void onFinish() {

                // The whistle plays only while the "pito" preference is on, which defaults to
                // true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String voz9 = ejercicioName;
                    ttsManager.initQueue(voz9);
                }

                progressBar.setProgress(0);

                loadFragment(new Exercise03Fragment());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; a countdown stopped by onPause stays stopped until
        // continue is pressed.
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
        // Leaving the screen stops the countdown on its next tick, so the pause cannot run out in
        // the background.
        isPaused = true;
    }

    /**
     * Replaces this fragment with the given one in the activity's content_main container;
     * getActivity() must be non-null, so the fragment must still be attached when a timer or
     * button calls this.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction =
                getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
