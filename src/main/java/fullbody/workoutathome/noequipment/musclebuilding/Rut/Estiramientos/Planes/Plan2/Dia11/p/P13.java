package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia11.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia11.Dia11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia11.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia11.w.M13;

/**
 * Rest screen shown before exercise 13 of the day plan. A countdown runs from the plan's pause
 * time and then moves on to M13; the arrows jump to M12 or M13 at once.
 */
public class P13 extends Fragment {
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicio0Name;

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;

    private GifImageView gifImageView;
    /**
     * Set by the pause button, the info panel, onPause and both arrows. Each timer's onTick checks
     * it and cancels itself, so no timer ever resumes on its own.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows, so a timer still running after navigation stops on its next tick
     * instead of updating this screen.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time in ms, written only while ticking. The continue button restarts from
     * here; if it is pressed before the first tick, the value is still 0.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Get the values from the day plan
        ejercicio0Name = Dia11.ejercicio12;
        // The upcoming exercise. The title, info extras, spoken name and forward target all refer
        // to it, while ejercicio0Name is only spoken by the back arrow.
        ejercicioName = Dia11.ejercicio13;
        ejercicioDesc = Dia11.desc13;
        ejercicioGif = Dia11.gif13;
        ejercicioVideo = Dia11.video13;

        TextView titulo = (TextView) rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // Initialize the GIF image view
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // marca el ejercicio actual
        ImageView titImgs = (ImageView)rootView.findViewById(R.id.ejer13);
        titImgs.setImageResource(R.drawable.ic_ejercicios);
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        titImgs.setColorFilter(color,PorterDuff.Mode.SRC_IN);
        // A fixed pixel height of 100 enlarges the marker for the current exercise in the row.
        titImgs.getLayoutParams().height=100;

        // mandar ejercicio informacion
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout inform = (LinearLayout)rootView.findViewById(R.id.info);
        inform.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen also pauses the countdown; it only resumes through the
                // continue button.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Get the pause duration in seconds from the day plan
        duration = Integer.parseInt(Dia11.timePause);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the shrinking progress value empties the bar from the opposite
        // side.
        progressBar.setRotation(180);

        textView = (TextView) rootView.findViewById(R.id.timer);

        //Inicia el tts encargado de la voz
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Set the duration of the timer in milliseconds
        long durationInMillis = duration * 1000;

        ImageView pausa = (ImageView)rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Verifica si el usuario quiere usar voz
                if (sharedPref.getBoolean("voz", true)) {
                    String mVText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mVText);
                }
            }
        });

        // Initialize the back and forward arrows
        ImageView leftArrow = rootView.findViewById(R.id.left);
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Call the function to go back to the previous fragment
                isPaused = true;
                isCanceled = true;
                // Verifica si el usuario quiere usar voz
                if (sharedPref.getBoolean("voz", true)) {
                    String voz = ejercicio0Name;
                    ttsManager.initQueue(voz);
                }
                // Navigates immediately, without waiting for the spoken name to finish.
                loadFragment(new M12());
            }
        });
        ImageView rightArrow = rootView.findViewById(R.id.right);
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Call the function to go forward to the next fragment
                isPaused = true;
                isCanceled = true;
                // Verifica si el usuario quiere usar voz
                if (sharedPref.getBoolean("voz", true)) {
                    String mVText = ejercicioName;
                    ttsManager.initQueue(mVText);
                }
                loadFragment(new M13());
            }
        });

        // Initialize the continue button
        ImageView continueButton = rootView.findViewById(R.id.continuar);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Verifica si el usuario quiere usar voz
                if (sharedPref.getBoolean("voz", true)) {
                    String mVText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(mVText);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Continue the timer where it left off
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {

                            // Update the text view and progress bar with the remaining time
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress as a percentage of the full pause: ms / (duration*10). For
                            // example, 15000 / (30*10) = 50, so the bar's max must be 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancel the timer if the button was pressed or the timer was canceled
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Go to the next fragment
                        loadFragment(new M13());
                    }
                };
                timer.start();
            }
        });

        // Start the timer
        CountDownTimer timer = new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Update the text view and progress bar with the remaining time
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancel the timer if the button was pressed or the timer was canceled
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Verifica si el usuario quiere pitar
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                // Cambia texto a voz
                // Verifica si el usuario quiere usar voz
                if (sharedPref.getBoolean("voz", true)) {
                    String mVText = ejercicioName;
                    ttsManager.initQueue(mVText);
                }
                progressBar.setProgress(0);
                // Go to the next fragment
                loadFragment(new M13());
            }
        };
        timer.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Start the GIF animation
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the GIF animation
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stop the GIF animation
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown for good; the user must press continue to
        // restart it.
        isPaused = true;
    }
    /**
     * Replaces whatever is in content_main. It is called from timer callbacks too, so it depends
     * on getActivity() still being attached.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
