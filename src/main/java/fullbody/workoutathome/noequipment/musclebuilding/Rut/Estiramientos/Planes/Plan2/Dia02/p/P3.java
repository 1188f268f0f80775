/*
 * Drives the rest countdown before the third exercise of Dia02, using the second exercise's name
 * for going back and the third exercise's name, description, GIF and video from Dia02's static
 * fields. onCreateView sets up the view, the listeners and the first timer. Pausing, the info
 * panel and onPause only raise isPaused, and the timer honours that by cancelling itself on its
 * next 100 ms tick. continuar builds a new timer from timeRemaining, the last ticked value.
 * Fragment changes, whether from an arrow or a finished timer, all go through loadFragment into
 * content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia02.Dia02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia02.exercises.StretchExerciseFragment2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia02.exercises.StretchExerciseFragment3;

/**
 * Countdown screen shown before exercise 3 of Dia02: it counts down the pause time, then loads
 * StretchExerciseFragment3.
 * The left arrow goes back to StretchExerciseFragment2 and the right arrow skips ahead to
 * StretchExerciseFragment3.
 */
public class P3 extends Fragment {
    /**
     * ejercicio0Name holds exercise 2's name for the back announcement; the rest describe exercise
     * 3.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private int duration;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Only continuar ever resets this to false, so a paused countdown, including one paused by
     * onPause, waits for that tap.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows, so the timer that was running stops on its next tick once the
     * user navigates away.
     */
    private boolean isCanceled = false;
    /**
     * Updated on every unpaused tick; it stays 0 if the user pauses before the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Static values from Dia02, captured once when the view is inflated.
        ejercicio0Name = Dia02.ejercicio02;
        ejercicioName=Dia02.ejercicio03;
        ejercicioDesc = Dia02.desc03;
        ejercicioGif = Dia02.gif03;
        ejercicioVideo = Dia02.video03;

        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Tints the ejer3 icon dark red and sets its height to 100 pixels.
        ImageView infoEjercicioText = view.findViewById(R.id.ejer3);
        infoEjercicioText.setImageResource(R.drawable.ic_ejercicios);
        infoEjercicioText.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        infoEjercicioText.getLayoutParams().height = 100;

        // These copies fix the values the info listener sends, independent of later writes to the
        // fields.
        String finalEjercicioName = ejercicioName;
        String finalEjercicioDesc = ejercicioDesc;
        String finalEjercicioGif = ejercicioGif;
        String finalEjercicioVideo =ejercicioVideo ;
        LinearLayout infoEjercicio = view.findViewById(R.id.info);
        infoEjercicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The countdown pauses while the detail activity is open and does not resume by
                // itself on return.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalEjercicioName);
                intent.putExtra("desc",finalEjercicioDesc);
                intent.putExtra("gif", finalEjercicioGif);
                intent.putExtra("video", finalEjercicioVideo);
                startActivity(intent);
            }
        });

        TextView textPausa=view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Dia02.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar visually runs down in reverse as progress decreases.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // A pause of 15 seconds, for example, gives 15000 ms.
        long durationInMillis = duration * 1000;

        ImageView pausar =view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer notices this flag on its next tick and cancels, keeping timeRemaining
                // at the value last displayed.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }
            }
        });

        ImageView left=view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags makes the countdown cancel at its next tick, after this
                // screen has been replaced.
                isPaused = true;
                isCanceled=true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textoPageDetail = ejercicio0Name;
                    ttsManager.initQueue(textoPageDetail);
                }
                // Back goes to exercise 2 and speaks its name, ejercicio0Name.
                Fragment fragment_page = new StretchExerciseFragment2();
                loadFragment(fragment_page);
            }
        });

        ImageView right=view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled=true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textoPageDetail = ejercicioName;
                    ttsManager.initQueue(textoPageDetail);
                }
                Fragment fragment_page = new StretchExerciseFragment3();
                loadFragment(fragment_page);
            }
        });

        ImageView continuar=view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }
                // Clearing isPaused and isCanceled together lets the new timer's ticks run. A
                // second tap without pausing starts another timer alongside the first.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // This is the value from the last tick before the pause, or 0 if no tick ever ran.
                long timer = timeRemaining;

                // On finishing this timer only advances to StretchExerciseFragment3, with no
                // whistle or spoken name.
                CountDownTimer timerForContinuar = new CountDownTimer(timer, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused&&!isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The divisor is the full pause length, so for a 20-second pause,
                            // 12000 ms left gives 12000 / 200 = 60.
                            int progress = (int) (millisUntilFinished /(duration*10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }else{
                            cancel();
                        }

                    }
                    public void onFinish() {
                        Fragment fragment_page = new StretchExerciseFragment3();
                        loadFragment(fragment_page);
                    }
                };
                timerForContinuar.start();

            }
        });


        // Starts counting as soon as onCreateView runs, with updates every 100 ms.
        CountDownTimer timer = new CountDownTimer(durationInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused&&!isCanceled) {
                    // Whole seconds, truncated: 999 ms shows as 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percent of the pause left, e.g. duration 10 with 4000 ms remaining gives
                    // 4000 / 100 = 40.
                    int progress = (int) (millisUntilFinished /(duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }else{
                    // Stopping from inside onTick is how every pause and arrow tap actually halts
                    // this timer.
                    cancel();
                }
            }
            public void onFinish() {
                // Both the "pito" and "voz" checks default to true when the preference is missing.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String textoPageDetail = ejercicioName;
                    ttsManager.initQueue(textoPageDetail);
                }
                // Clears the bar, because the final tick can fire with some time still left.
                progressBar.setProgress(0);
                Fragment fragment_page = new StretchExerciseFragment3();
                loadFragment(fragment_page);

            }
        };

        timer.start();
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; the countdown does not resume on its own after onPause.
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
        // Leaving the screen makes the timer cancel on its next tick; only continuar starts a new
        // one.
        isPaused = true;
    }
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Without addToBackStack, this transaction leaves no entry to pop back to the pause
        // screen.
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
