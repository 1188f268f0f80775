/*
 * Shows a rest countdown before the exercise stored as ejercicio09 in Dia11, built the same way as
 * the neighbouring pause screens. The pause layout gets the exercise name, a Glide-loaded GIF and
 * the highlighted ejer9 icon, and a timer counts down Dia11.timePause seconds in 100 ms steps.
 * Button handlers and lifecycle callbacks communicate only through the isPaused and isCanceled
 * flags, which each tick checks before updating the text and progress bar. Continue resumes from
 * timeRemaining in a new timer, while Previous goes to M8 and Next or the timer's end goes to M9.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia11.exercises.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia11.exercises.M9;

public class P9 extends Fragment {

    private GifImageView gifImageView;
    /**
     * ejercicio0Name is the previous entry (ejercicio08), announced when Previous returns to M8;
     * the rest describe exercise 09.
     */
    String ejercicioName,ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in seconds, parsed once per view creation.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Checked by every tick of whichever timer is running; once true, that timer cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set by Previous and Next before they replace the fragment.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time seen by a live tick, in milliseconds; the starting point for Continue.
     */
    private long timeRemaining = 0;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia11.ejercicio08;
        ejercicioName = Dia11.ejercicio09;
        ejercicioDesc = Dia11.desc09;
        ejercicioGif = Dia11.gif09;
        ejercicioVideo = Dia11.video09;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Highlights the ejer9 icon with a red SRC_IN tint and a 100-pixel height.
        ImageView imageView = view.findViewById(R.id.ejer9);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = 100;
        // Captured by the info-panel listener as intent extras for DetailActCls.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving for the detail screen pauses the timer as well as the animation.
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
        // Throws NumberFormatException if timePause is not a plain integer string.
        duration = Integer.parseInt(Dia11.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a 20-second pause becomes 20000 ms; the multiplication happens in int.
        long timeInMilliseconds = duration * 1000;

        ImageView btnPause = view.findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current timer keeps running until its next tick sees the flag; no speech
                // follows if voz is off.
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
                // The flags make the old timer cancel, so its onFinish cannot load M9 after M8 is
                // shown.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String textToRead = ejercicio0Name;
                    ttsManager.initQueue(textToRead);
                }
                loadFragment(new M8());
            }
        });
        final ImageView btnNext = view.findViewById(R.id.right);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest and moves straight on to M9, announcing this exercise's name.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String textToRead = ejercicioName;
                    ttsManager.initQueue(textToRead);
                }
                loadFragment(new M9());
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
                // Restarts from timeRemaining in a new timer, since the old one cancelled itself;
                // with 7900 ms left the label shows 7 first.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 20 the divisor is 200, so 10000 ms left gives 50
                            // percent.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress); // progress is from 0 to 100
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancel the timer if the exercise is paused or canceled.
                        }
                    }

                    // This resumed timer ends silently, unlike the first one, which whistles and
                    // speaks.
                    public void onFinish() {
                        // Timer finished.
                        loadFragment(new M9());
                    }
                }.start();
            }
        });
        // Starts counting as soon as the view is created, updating every 100 ms.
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
            // The pito and voz preferences, both on by default, decide whether the whistle and the
            // announcement play.
            public void onFinish() {
                // Timer finished.
                if (sharedPref.getBoolean("pito",true)) SoundPool.playWhistle(getContext());
                if (sharedPref.getBoolean("voz",true)) {
                    String textToRead = ejercicioName;
                    ttsManager.initQueue(textToRead);
                }
                // Clears the bar before M9 replaces this screen.
                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts, but the countdown stays paused until Continue is pressed.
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
        // Sets the pause flag so the countdown stops while the fragment is in the background.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    public void loadFragment(Fragment fragment){
        // Needs an attached fragment, because getActivity() is used unchecked; the commit replaces
        // the content of content_main.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
