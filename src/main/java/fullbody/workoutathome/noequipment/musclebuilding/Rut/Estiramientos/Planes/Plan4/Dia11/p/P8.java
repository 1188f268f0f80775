/*
 * Shows a rest countdown before the exercise stored as ejercicio08 in Dia11. It fills a pause
 * layout with that exercise's name, its GIF and a highlighted icon, then counts down
 * Dia11.timePause seconds in 100 ms ticks. The button handlers and lifecycle callbacks share the
 * isPaused and isCanceled flags. A running timer reads those flags on each tick and stops itself,
 * leaving the last seen time in timeRemaining. Continue starts a fresh timer from that value,
 * while Previous, Next or the end of a timer puts M7 or M8 in the activity's content_main
 * container.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia11.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia11.Dia11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia11.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia11.exercises.M8;

public class P8 extends Fragment {

    private GifImageView gifImageView;
    /**
     * ejercicio0Name holds the previous entry's name (ejercicio07), which is spoken when going
     * back to M7; the other four describe the upcoming exercise.
     */
    String ejercicioName,ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in whole seconds; it also sets the divisor used to turn the remaining
     * milliseconds into a percentage.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Timers are never stopped from outside; they see this flag on their next tick and cancel
     * themselves.
     */
    private boolean isPaused = false;
    /**
     * Raised only by Previous and Next just before leaving, and cleared again by Continue.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last live tick; Continue restarts from here, and it stays 0 until
     * the first tick has run.
     */
    private long timeRemaining = 0;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia11.ejercicio07;
        ejercicioName = Dia11.ejercicio08;
        ejercicioDesc = Dia11.desc08;
        ejercicioGif = Dia11.gif08;
        ejercicioVideo = Dia11.video08;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Marks the ejer8 icon by tinting it red and setting its LayoutParams height to 100
        // pixels.
        ImageView imageView = view.findViewById(R.id.ejer8);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = 100;
        // Final copies so the anonymous listener below can capture them for the intent extras.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen also pauses the countdown, so on return the user
                // resumes with Continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Pasar los datos a la nueva actividad
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                // Iniciar la nueva actividad
                startActivity(intent);
            }
        });

        TextView NombreOfActivity = view.findViewById(R.id.textPausa);
        NombreOfActivity.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is null or not a whole
        // number.
        duration = Integer.parseInt(Dia11.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation draws the bar mirrored, so it shrinks toward the opposite end as
        // progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is computed as an int, then widened to long; a 30-second pause gives 30000
        // ms.
        long timeInMilliseconds = duration * 1000;

        ImageView btnPause = view.findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only raises the flag; the running timer stops at its next tick, within
                // about 100 ms, and timeRemaining keeps the last value.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String textToRead = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToRead);
                }
            }
        });

        final ImageView btnPrevious = view.findViewById(R.id.left);
        btnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the replace, so the running timer cancels rather than
                // reaching onFinish and loading M8 over M7.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String textToRead = ejercicio0Name;
                    ttsManager.initQueue(textToRead);
                }
                loadFragment(new M7());
            }
        });
        final ImageView btnNext = view.findViewById(R.id.right);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flag handling as Previous, but it moves straight on to M8 and announces
                // this exercise's name.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String textToRead = ejercicioName;
                    ttsManager.initQueue(textToRead);
                }
                loadFragment(new M8());
            }
        });
        ImageView btnContinue = view.findViewById(R.id.continuar);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz",true)) {
                    String textToRead = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToRead);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A new timer is needed because the paused one has already cancelled itself; with
                // 12400 ms left it resumes showing 12, and its onFinish plays no whistle or
                // speech.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives a 0–100 value: with duration 30 the divisor is 300, so 15000
                            // ms left gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress); // progress is from 0 to 100
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancel the timer if the exercise is paused or canceled.
                        }
                    }

                    public void onFinish() {
                        // Timer finished.
                        loadFragment(new M8());
                    }
                }.start();
            }
        });
        // The first countdown starts as soon as the view is built, with no button press needed.
        new CountDownTimer(timeInMilliseconds, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress); // progress is from 0 to 100
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancel the timer if the exercise is paused or canceled.
                }
            }
            // The whistle and the speech each depend on their own preference, pito and voz, and
            // both default to on.
            public void onFinish() {
                // Timer finished.
                if (sharedPref.getBoolean("pito",true)) SoundPool.playWhistle(getContext());
                if (sharedPref.getBoolean("voz",true)) {
                    String textToRead = ejercicioName;
                    ttsManager.initQueue(textToRead);
                }
                // Empties the bar before the swap, since the last tick may have left it slightly
                // above zero.
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here, not the countdown; after onPause the user must press
        // Continue.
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
        // Setting the flag lets the countdown stop while the fragment is not in the foreground.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    public void loadFragment(Fragment fragment){
        // getActivity() is used unchecked, so this must run while the fragment is attached; the
        // given fragment replaces whatever is shown in content_main.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
