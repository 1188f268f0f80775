/*
 * Runs the rest period before Dia13's sixth exercise, then hands over to M6. onCreateView reads
 * exercise six's texts from Dia13, sets up the views and buttons and starts a countdown of
 * timePause seconds. When that countdown finishes it whistles, speaks the name and loads M6. The
 * buttons control the countdowns through the shared isPaused and isCanceled flags, and each tick
 * cancels its own timer once either flag is true. Continue starts a fresh timer from the saved
 * timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia13.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia13.Dia13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia13.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia13.w.M6;

/**
 * Rest screen shown before the sixth exercise of Dia13. It counts down Dia13.timePause seconds and
 * then replaces itself with M6. The left and right arrows jump to exercise five or
 * six.
 */
public class ExercisePauseStepSixFragment extends Fragment {
    /**
     * Animated preview of exercise six. It is stopped whenever the countdown is paused and
     * restarted by onStart or continue.
     */
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Seconds of rest parsed from Dia13.timePause; it is the basis for both durationInMillis and
     * the progress divisor.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Filled in onCreateView from Dia13's sixth-exercise fields, plus the fifth exercise's name.
     */
    String ejercicioName, ejercicioDesc, ejercicioVideo, ejercicioGif, ejercicio0Name;
    private TextView textView;
    private TTSManager ttsManager = null;

    /**
     * True stops any running countdown on its next tick; only the continue button sets it back to
     * false.
     */
    private boolean isPaused = false;
    /**
     * Raised by the arrows so a countdown left running cannot replace the fragment they just
     * loaded.
     */
    private boolean isCanceled = false;
    /**
     * Updated on every active tick and used as the length of the timer that continue starts; it is
     * 0 before the first tick.
     */
    private long timeRemaining = 0;



    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is the previous exercise. It is spoken when the left arrow goes back to
        // M5.
        ejercicio0Name = Dia13.ejercicio05;
        ejercicioName = Dia13.ejercicio06;
        ejercicioDesc = Dia13.desc06;
        ejercicioGif = Dia13.gif06;
        ejercicioVideo = Dia13.video06;
        TextView title = v.findViewById(R.id.titulo);

        title.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights the sixth indicator with the exercise icon, a red tint and a 100 px height.
        ImageView ejerImage = v.findViewById(R.id.ejer6);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        ejerImage.getLayoutParams().height = 100;

        // Captured by the info click listener and passed to DetailActCls as the "titulo", "desc",
        // "gif" and "video" extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v1 = ejercicioVideo;

        LinearLayout linearLayout = v.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pauses the GIF and countdown before the detail screen opens; on return they stay
                // stopped until continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v1);
                startActivity(intent);

            }
        });

        TextView textV = v.findViewById(R.id.textPausa);
        textV.setText(R.string.preparate);

        // Initialize SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timePause makes parseInt throw while the view is being created.
        duration = Integer.parseInt(Dia13.timePause);

        // Initialize ProgressBar and TextView
        progressBar = v.findViewById(R.id.progressBar);
        // Rotar 180 grados
        progressBar.setRotation(180f);

        textView = v.findViewById(R.id.timer);

        // Initialize TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, timePause "45" gives 45000 ms.
        long durationInMillis = duration * 1000;
        ImageView imageView = v.findViewById(R.id.pausa);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag changes here; the timer notices on its next tick, about 100 ms
                // later, and timeRemaining holds the last ticked value.
                gifImageView.stopAnimation();
                isPaused = true;

                // Leer string si la opción está activada en SharedPreferences
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

            }
        });

        ImageView img = v.findViewById(R.id.left);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isCanceled = true;
                // This sets isPaused to true as well, the same as the seventh-step screen's
                // explicit assignment.
                isPaused = isCanceled;


                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                // The left arrow returns to exercise five and speaks its name.
                loadFragment(new M5());


            }
        });

        ImageView img1 = v.findViewById(R.id.right);
        img1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isCanceled = true;
                isPaused = isCanceled;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // The right arrow skips the rest of the pause and starts exercise six at once.
                loadFragment(new M6());


            }
        });

        ImageView img2 = v.findViewById(R.id.continuar);
        img2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Announces sn_weiter before the countdown resumes.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }


                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;


                // Start the CountDownTimer with the remaining time
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Show the remaining seconds and progress
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining percent of the full rest. For example, duration 45 with
                            // 9000 ms left gives 9000 / 450 = 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Store the remaining time in the timeRemaining variable
                            timeRemaining = millisUntilFinished;

                        } else {
                            // If the timer is paused or canceled, cancel the timer
                            cancel();
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M6());
                    }
                }.start();

            }
        });

        // The first countdown begins as soon as the view is built, ticking every 100 ms.
        new CountDownTimer(durationInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Show the remaining seconds and progress
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Store the remaining time in the timeRemaining variable
                    timeRemaining = millisUntilFinished;
                } else {
                    // If the timer is paused or canceled, cancel the timer
                    cancel();
                }
            }

            public void onFinish() {
                // The whistle and the spoken name are skipped only when "pito" or "voz" is stored
                // as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }


                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                progressBar.setProgress(0);
                loadFragment(new M6());

            }
        }.start();

        return v;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; a countdown stopped by onPause needs continue to resume.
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
        // Stops the countdown on its next tick while the screen is in the background.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main; the fragment must still be attached, because
     * getActivity() is dereferenced.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
