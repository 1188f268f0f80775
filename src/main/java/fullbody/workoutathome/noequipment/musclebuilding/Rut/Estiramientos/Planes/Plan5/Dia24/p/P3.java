/*
 * Runs the rest countdown between the second and third Dia24 exercises, with the same flow as the
 * other pause screens. onCreateView loads the upcoming exercise's strings and the pause length
 * from Dia24 statics, then starts a 100 ms ticking timer. The buttons and the timer callbacks
 * coordinate through isPaused, isCanceled and timeRemaining. Pause and the lifecycle callbacks set
 * isPaused, back and forward also set isCanceled, and play clears both and starts a new timer from
 * timeRemaining. On completion the fragment is replaced by ExerciseFragment3, and back instead
 * loads ExerciseFragment2.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia24.p;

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

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia24.Dia24;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia24.exercise.ExerciseFragment2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia24.exercise.ExerciseFragment3;

/**
 * Rest screen shown before the third exercise of Dia24. The back button returns to
 * ExerciseFragment2 and the
 * forward button or the end of the countdown goes on to ExerciseFragment3. It counts down
 * Dia24.timePause
 * seconds.
 */
public class P3 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name names the exercise before this rest, spoken on back. The rest describe the
     * exercise about to start.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;
    /**
     * Read by each tick. When true, the tick cancels its own timer instead of touching the views.
     */
    private boolean isPaused = false;
    /**
     * Raised only by back and forward and lowered only by play, so a live timer cannot act after
     * navigation.
     */
    private boolean isCanceled = false;
    /**
     * Holds the most recent millisUntilFinished from a running tick. It is 0 until the first tick,
     * and play uses it as the resumed timer's length.
     */
    private long timeRemaining = 0;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Suffix 02 is the exercise before this rest and 03 the one after it.
        ejercicio0Name = Dia24.ejercicio02;
        ejercicioName = Dia24.ejercicio03;
        ejercicioDesc = Dia24.desc03;
        ejercicioGif = Dia24.gif03;
        ejercicioVideo = Dia24.video03;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights the third slot of the layout's exercise row by tinting the ejer3 icon dark
        // red.
        ImageView runner = root.findViewById(R.id.ejer3);
        runner.setImageResource(R.drawable.ic_ejercicios);
        runner.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Obtener el LayoutParams de la vista actual
        ViewGroup.LayoutParams params = runner.getLayoutParams();
        // Establecer la altura deseada en píxeles
        params.height = 100;

        // Values are copied once here. The info listener passes them to DetailActCls under the
        // keys titulo, desc, gif and video.
        String titulo03= ejercicioName;
        String desc03= ejercicioDesc;
        String gif03= ejercicioGif;
        String video03= ejercicioVideo;
        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stopping the GIF here matches the countdown pause below. Both restart only
                // through play.
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown so it does not advance to
                // ExerciseFragment3 in
                // the background.
                isPaused = true;
                final Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });

        TextView descrip = root.findViewById(R.id.textPausa);
        descrip.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The pause length comes from Dia24 as a string of seconds. "20", for example, gives
        // duration 20 and totalMillis 20000.
        duration = Integer.parseInt(Dia24.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar's fill is drawn from the other end as it drains.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);
        // Created for each view. Every voice cue in this fragment, when "voz" is on, is sent
        // through this instance.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        long totalMillis = duration *1000;
        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The running timer is not cancelled here. It cancels itself on its next tick
                // after seeing the flag, with timeRemaining frozen at its last value.
                isPaused = true;

                if(sharedPref.getBoolean("voz",true)){
                    // The spoken "pause" cue is read from resources, so it follows the app's
                    // language.
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
            }
        });

        ImageView back = root.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isPaused = true;
                // isCanceled stops any live timer from calling loadFragment(ExerciseFragment3)
                // after this
                // navigation has already replaced the fragment.
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String texto = ejercicio0Name;
                    ttsManager.initQueue(texto);
                }
                loadFragment(new ExerciseFragment2());
            }
        });

        ImageView forward = root.findViewById(R.id.right);
        forward.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isPaused = true;
                // Same flag pair as back. The timer stops quietly before ExerciseFragment3 is
                // loaded by hand.
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }
                loadFragment(new ExerciseFragment3());

            }
        });

        ImageView play = root.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if(sharedPref.getBoolean("voz",true)){
                    // The "continue" cue is spoken before the timer restarts.
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The resume point is the last ticked value. A value of 0, when no tick has
                // happened yet, makes the new timer finish straight away and load
                // ExerciseFragment3.
                long durationUntilFinished = timeRemaining;

                // This resumed timer updates the text and the bar the same way. Its onFinish moves
                // to ExerciseFragment3 with no whistle or spoken name.
                new CountDownTimer(durationUntilFinished, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Uses the same percentage formula as the initial timer, so the bar
                            // does not jump on resume.
                            int i = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(i);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new ExerciseFragment3());
                    }
                }.start();
            }
        });

        // Starts counting right away from the full pause length.
        new CountDownTimer(totalMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining percent of the pause. For example, with duration 20 and 5000 ms
                    // left, 5000 / 200 = 25, and at the start 20000 / 200 = 100.
                    int i = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(i);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            // Reached when the first countdown ends without being cancelled. It sounds the whistle
            // if "pito" is on, then announces the next exercise if "voz" is on.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }
                // Empties the bar before the switch, since the final tick can leave a small value
                // above 0.
                progressBar.setProgress(0);
                loadFragment(new ExerciseFragment3());

            }
        }.start();


        return root;
    }
    public void onStart() {
        super.onStart();
        // Only the GIF animation resumes here. The countdown waits for the play button.
        gifImageView.startAnimation();

    }
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Any running timer cancels itself on its next tick once the fragment is no longer in the
        // foreground.
        isPaused = true;
    }


    /**
     * Swaps the fragment in content_main of the host activity and commits. It needs getActivity to
     * be non-null, so the fragment must still be attached.
     */
    public void loadFragment(androidx.fragment.app.Fragment fragment) {
        androidx.fragment.app.FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
