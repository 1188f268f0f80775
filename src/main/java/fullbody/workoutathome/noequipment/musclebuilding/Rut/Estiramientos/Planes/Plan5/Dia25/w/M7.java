/*
 * Runs the timed screen for the seventh exercise of the Dia25 routine, with its name, description,
 * GIF and video read from Dia25's static fields. onCreateView attaches the info, continue, pause,
 * left and right handlers and starts a countdown lasting Dia25.timeSerie seconds. The handlers and
 * the timer communicate only through isPaused, isCanceled and timeRemaining. The active timer
 * cancels itself on the first tick that sees a flag, and continue restarts from the last stored
 * remainder. Left goes back to P7, while right and the end of the countdown go on to P8 via
 * loadFragment, with optional whistle and speech cues.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia25.w;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia25.Dia25;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia25.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia25.p.P8;

public class M7 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, left, right and onPause. The running timer sees it within 100 ms and
     * cancels itself. Only continue resets it.
     */
    private boolean isPaused = false;
    /**
     * Raised alongside isPaused when navigating away with left or right, so the abandoned timer
     * never reaches onFinish. Continue resets it.
     */
    private boolean isCanceled = false; // Agregamos una variable para verificar si se canceló
    /**
     * Last remaining time seen by an unpaused tick, in milliseconds. It is the starting value for
     * the timer continue creates.
     */
    private long timeRemaining = 0; // Agregamos una variable para almacenar el tiempo restante
    /**
     * Read from Dia25 slots 07 and 08. ejercicioNext appears only in spoken cues.
     */
    String ejercicio,desc,gif,video,ejercicioNext;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia25.ejercicio07 ;
        desc = Dia25.desc07;
        gif = Dia25.gif07 ;
        video = Dia25.video07;
        ejercicioNext = Dia25.ejercicio08;


        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);
        //GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide fetches the gif value asynchronously into the GIF view.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);


        // Final locals for capture by the anonymous info listener.
        final String titulo = ejercicio;
        final String ti2 = desc;
        final String ti3 = gif;
        final String ti4 = video;

        // The icon goes on slot ejer7 for this screen. Its height is set on the current params
        // before the first layout pass, so it takes effect then.
        ImageView toolImage = view.findViewById(R.id.ejer7);
        toolImage.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = toolImage.getLayoutParams();
        layoutParams.height = 100; // Establece la altura fija en píxeles

        LinearLayout toolClick = view.findViewById(R.id.info);
        toolClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen pauses the countdown. The user must press continue afterwards,
                // since nothing restarts it on return.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", ti2);
                intent.putExtra("gif", ti3);
                intent.putExtra("video", ti4);
                startActivity(intent);
            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Seconds parsed from Dia25.timeSerie. A non-numeric value throws NumberFormatException
        // before any countdown starts.
        duration = Integer.parseInt(Dia25.timeSerie);


        ImageView ibtnStartPause = view.findViewById(R.id.continuar);
        ibtnStartPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // Reseteamos isCanceled al reanudar

                // The earlier timer has already cancelled itself, so resuming creates a new one.
                // For example, if the screen was paused at 4500 ms left, this runs 4.5 s and then
                // ends through onCountdownFinish.
                new CountDownTimer(timeRemaining, 100) { // Usamos el tiempo restante actual
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of the full duration left. With duration 40 the divisor
                            // is 400, so 40000 ms gives 100 and 10000 ms gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // voz defaults to true, so the resume announcement plays unless that preference
                // has been stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeech = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeech);
                }
            }
        });

        ImageView ibtnpause = view.findViewById(R.id.pausa);
        ibtnpause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeech = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeech);
                }
                isPaused = true;
            }
        });

        ImageView btnleft = view.findViewById(R.id.left);
        btnleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flags are raised before the replace, so this screen's timer halts on its next
                // tick instead of loading P8 over P7 later.
                isPaused = true;
                isCanceled = true; // Establecemos isCanceled a true para cancelar el CountDownTimer
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeech = getResources().getString(R.string.pausa);
                    // Going back announces the current exercise. Going forward or finishing
                    // announces the next one.
                    String nextExerciseContent = ejercicio;
                    ttsManager.initQueue(textToSpeech + nextExerciseContent);
                }
                Fragment nextFragment = new P7();
                loadFragment(nextFragment);
            }
        });

        ImageView btnright = view.findViewById(R.id.right);
        btnright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true; // Establecemos isCanceled a true para cancelar el CountDownTimer
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeech = getResources().getString(R.string.pausa);
                    String nextExerciseContent = ejercicioNext;
                    ttsManager.initQueue(textToSpeech + nextExerciseContent);
                }
                // Skip forward lands on P8, the same screen onCountdownFinish loads.
                Fragment nextFragment = new P8();
                loadFragment(nextFragment);
            }
        });

        // Bound before the first timer starts, because every tick updates the bar and label.
        // ttsManager is also ready before any button can be tapped.
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar shrink toward the opposite edge as progress
        // decreases.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds. For example, timeSerie "40" gives 40000.
        long initialTime = duration * 1000; // Tiempo inicial en milisegundos

        // Countdown starts right away when the view is created, ticking every 100 ms.
        new CountDownTimer(initialTime, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Animation runs only between onStart and onStop, and onPause also stops it.
        gifImageView.startAnimation(); // Iniciar la animación del GIF
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Detener la animación del GIF
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Detener la animación del GIF cuando se pausa el Fragment
        // Pausing the fragment stops the countdown too. It stays stopped after the fragment
        // resumes until continue is pressed.
        isPaused = true;
    }

    /**
     * Reached from either timer's onFinish. It sets the bar to 0, whistles if pito is on (default
     * true), and speaks pausa plus the next exercise if voz is on. It then replaces this screen
     * with P8.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String textToSpeech = getResources().getString(R.string.pausa);
            String nextExerciseContent = ejercicioNext;
            ttsManager.initQueue(textToSpeech + nextExerciseContent);
        }
        // Hacer algo después de que la cuenta regresiva haya terminado
        Fragment nextFragment = new P8();
        loadFragment(nextFragment);

    }

    /**
     * Puts the given fragment into content_main of the hosting activity, without addToBackStack.
     * getActivity() must not be null, so this needs an attached fragment.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
