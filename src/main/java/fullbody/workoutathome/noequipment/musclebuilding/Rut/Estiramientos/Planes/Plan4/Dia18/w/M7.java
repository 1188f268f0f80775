/*
 * Presents the seventh exercise of the Dia18 stretching session as a timed screen and hands off to
 * the next screen when the count reaches zero. Exercise text and media come from static Dia18
 * fields read in onCreateView, which also wires the controls and starts a 100 ms countdown. Each
 * tick updates the seconds, the progress bar and timeRemaining unless isPaused or isCanceled is
 * set, in which case the timer cancels itself. Play resumes with a new timer built from the saved
 * time, and onCountdownFinish sounds the whistle, speaks the next name and shows P8.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia18.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia18.Dia18;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia18.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia18.p.P8;

public class M7 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Ticks check these flags, so pause and navigation stop a timer by setting a flag rather than
     * holding a reference to it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * The last remainder saved by an unpaused tick, starting at 0. It becomes the length of the
     * timer created on resume.
     */
    private long timeRemaining = 0;

    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Slot 07 is shown here and slot 08's name is announced when moving forward.
        ejercicio=Dia18.ejercicio07;
        desc         =Dia18.desc07;
        gif          =Dia18.gif07;
        video        =Dia18.video07;
        ejercicioNext=Dia18.ejercicio08;

        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Fixed copies for the info listener, taken when the view is created.
        String titu        = ejercicio;
        String des         = desc;
        String g           = gif;
        String v           = video;

        //MARCA EL EJERCICIO ACTUAL
        ImageView ejer7 = view.findViewById(R.id.ejer7);
        // Highlights marker seven in the shared layout. The 100 is a pixel height set before
        // layout, so no requestLayout call is needed.
        ejer7.setImageResource(R.drawable.ic_tool_8);
        //CAMBIA HEIGHT
        ejer7.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation(); // Stop the GIF animation
                // Coming back from the detail screen leaves the countdown paused, because onStart
                // only restarts the GIF.
                isPaused = true; // Pause the countdown timer
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Seconds per exercise. Text that is not an integer makes parseInt throw and onCreateView
        // fails.
        duration = Integer.parseInt(Dia18.timeSerie);

        // Find the play button and set its onClick listener
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.startAnimation(); // Start GIF
                // The flags are cleared first so the new timer's ticks are not cancelled at once.
                // The earlier timer already stopped itself.
                isPaused = false;

                isCanceled = false;
                long timeToResume = timeRemaining;

                new CountDownTimer(timeToResume, 100) {

                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled) {
                            textView.setText("" + millisUntilFinished / 1000);
                            // Dividing by duration*10 yields a 0 to 100 percentage. With duration
                            // 20, 5000 ms left gives 5000/200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Save remaining time
                        } else {
                            cancel(); // If isPaused is true or isCanceled is true, cancel the timer
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }
                        .start();

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation(); // Stop GIF

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }

                isPaused = true;
            }
        });

        ImageView previous = view.findViewById(R.id.left);
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Set isPaused to true
                // isCanceled keeps the abandoned timer from finishing and loading P8 after P7 has
                // been shown.
                isCanceled = true; // Cancel the running timer

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.pausa);
                    String texto = ejercicio;
                    // No separator is added between the spoken resource text and the name.
                    ttsManager.initQueue(textToSpeak + texto);
                }

                P7 nextExercise = new P7();
                loadFragment(nextExercise);
            }
        });

        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Set isPaused to true
                isCanceled = true; // Cancel the running timer

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.pausa);
                    String texto = ejercicioNext;
                    ttsManager.initQueue(textToSpeak + texto);
                }

                P8 nextExercise = new P8();
                loadFragment(nextExercise);
            }
        });



        // Progressbar
        progressBar = view.findViewById(R.id.progressBar);
        // A half turn makes the bar shrink from the far end as the value drops.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // The TTS manager is created before the first timer starts, so onCountdownFinish always
        // finds it set.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The initial countdown starts immediately. With duration 20 it lasts 20000 ms at 100 ms
        // ticks.
        CountDownTimer cTimer = new CountDownTimer(duration*1000, 100) {

            public void onTick(long millisUntilFinished) {
                // Check isPaused in onTick instead of through cancellation
                if(!isPaused && !isCanceled) {
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Save remaining time
                } else {
                    cancel(); // If isPaused is true or isCanceled is true, cancel the timer
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };
        cTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF resumes. The countdown waits for the play button.
        gifImageView.startAnimation(); // Start the GIF animation
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Stop the GIF animation
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Pause GIF
        // The countdown ends on its next tick, leaving timeRemaining at its last saved value.
        isPaused = true; // Pause the countdown timer
    }

    private void onCountdownFinish() {
        // The bar is zeroed because the last tick can stop above 0. "pito" and "voz" are treated
        // as on when never set.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String textToSpeak = getResources().getString(R.string.pausa);
            String texto = ejercicioNext;
            ttsManager.initQueue(textToSpeak + texto);
        }
        P8 nextExercise = new P8();
        loadFragment(nextExercise);
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is non-null only while attached. The commit is asynchronous and swaps this
        // fragment out of content_main.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
