/*
 * Runs one timed exercise screen of a stretching session and moves on to the following screen when
 * time runs out. The title, description, GIF and video come from static fields of Dia18, and the
 * next exercise's name is used for spoken announcements. A countdown built in onCreateView drives
 * the timer text and progress bar every 100 ms and saves the time left in timeRemaining. Pause,
 * info, lifecycle pause and navigation only set isPaused or isCanceled, and a running timer stops
 * itself on its next tick. The play button starts a fresh timer from timeRemaining, and
 * onCountdownFinish whistles, speaks and swaps in P6.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia18.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia18.p.P6;

public class M5 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Every tick of every timer reads these two flags, so setting either one stops the running
     * timer within about 100 ms.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran while unpaused. It starts at 0 and is the
     * start value for the timer built on resume.
     */
    private long timeRemaining = 0;

    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Slot 05 is the current exercise and slot 06 supplies ejercicioNext, which is spoken when
        // moving forward.
        ejercicio=Dia18.ejercicio05;
        desc         =Dia18.desc05;
        gif          =Dia18.gif05;
        video        =Dia18.video05;
        ejercicioNext=Dia18.ejercicio06;

        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Local copies are captured by the info listener, so it sends the values these fields hold
        // at this point.
        String titu        = ejercicio;
        String des         = desc;
        String g           = gif;
        String v           = video;

        //MARCA EL EJERCICIO ACTUAL
        ImageView ejer5 = view.findViewById(R.id.ejer5);
        // Highlights this exercise's marker in the shared layout's row of markers.
        // LayoutParams.height is in pixels and is set before the first layout pass, so it needs no
        // requestLayout.
        ejer5.setImageResource(R.drawable.ic_tool_8);
        //CAMBIA HEIGHT
        ejer5.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation(); // Stop the GIF animation
                // Nothing resumes the timer on return from the detail screen, because onStart
                // restarts only the GIF. The user must press play.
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

        // timeSerie is read as whole seconds. Text that is not an integer makes parseInt throw
        // NumberFormatException and the view is never created.
        duration = Integer.parseInt(Dia18.timeSerie);

        // Find the play button and set its onClick listener
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.startAnimation(); // Start GIF
                // Clearing both flags before the new timer starts lets its ticks pass the check.
                // The old timer has already cancelled itself on a flagged tick.
                isPaused = false;

                isCanceled = false;
                long timeToResume = timeRemaining;

                new CountDownTimer(timeToResume, 100) {

                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled) {
                            textView.setText("" + millisUntilFinished / 1000);
                            // The divisor is duration*10, so progress is a percentage of the full
                            // time. With duration 30, 15000 ms left gives 15000/300 = 50, and the
                            // start gives 30000/300 = 100.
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
                // isCanceled stops this fragment's timer so it cannot fire onCountdownFinish and
                // load P6 after P5 has been shown.
                isCanceled = true; // Cancel the running timer

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.pausa);
                    String texto = ejercicio;
                    // The string resource and the name are joined with no separator.
                    ttsManager.initQueue(textToSpeak + texto);
                }

                P5 nextExercise = new P5();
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

                P6 nextExercise = new P6();
                loadFragment(nextExercise);
            }
        });



        // Progressbar
        progressBar = view.findViewById(R.id.progressBar);
        // The rotation flips the bar, so it drains from the other end as progress falls from 100
        // to 0.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // The listeners above and onCountdownFinish use ttsManager. It must be built before the
        // first timer can end, which it is because the timer starts only below.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // This first timer starts as soon as the view is created. With duration 30 it runs 30000
        // ms and ticks every 100 ms.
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
        // Only the GIF restarts here. A countdown stopped by onPause stays stopped until play is
        // pressed.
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
        // The timer is not cancelled directly. Its next tick sees the flag, cancels it and leaves
        // timeRemaining at its last value.
        isPaused = true; // Pause the countdown timer
    }

    private void onCountdownFinish() {
        // The last tick can leave the bar above 0, so it is cleared here. The "pito" and "voz"
        // preferences count as true when absent.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String textToSpeak = getResources().getString(R.string.pausa);
            String texto = ejercicioNext;
            ttsManager.initQueue(textToSpeak + texto);
        }

        // Finishing goes to the same fragment as the next button, which also speaks the next
        // exercise's name.
        P6 nextExercise = new P6();
        loadFragment(nextExercise);
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is non-null only while this fragment is attached. replace removes this
        // fragment from content_main, and commit runs the swap asynchronously.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
