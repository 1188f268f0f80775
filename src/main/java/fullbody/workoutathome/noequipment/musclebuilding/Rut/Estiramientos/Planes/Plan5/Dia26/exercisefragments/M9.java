/*
 * Shows exercise 09 of the Dia26 stretching day and counts it down for Dia26.timeSerie seconds,
 * updating a timer label and a reversed progress bar. Control moves through isPaused and
 * isCanceled: the pause, back, next and info handlers and onPause only set flags, and the active
 * countdown reads them on each tick and cancels itself. The continue button then starts a new
 * countdown from the saved timeRemaining. Back reloads P9, while next and normal completion both
 * move on to P10, with a spoken cue when the "voz" preference allows it.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia26.exercisefragments;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia26.Dia26;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia26.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia26.p.P9;

public class M9 extends Fragment{


    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Seconds per exercise, parsed from Dia26.timeSerie. It must be a positive integer string,
     * since parseInt throws on other text and duration * 10 is used as a divisor.
     */
    private int duration;

    String ejercicio,desc,gif,video,ejercicioNext;
    private GifImageView gifImageView;
    /**
     * Read by every countdown tick; the active timer stops only through these flags, and only the
     * continue handler sets them back to false.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Holds the millisecond count of the last tick that ran unpaused, so a resume after a pause
     * continues from that point; it is 0 before any tick.
     */
    private long timeRemaining = 0;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia26.ejercicio09;
        desc= Dia26.desc09;
        gif = Dia26.gif09;
        video= Dia26.video09;

        // Only the next exercise's name is taken from slot 10, for the cue spoken when this screen
        // hands over to P10.
        ejercicioNext= Dia26.ejercicio10;

        TextView ejerTittle = view.findViewById(R.id.titulo);
        ejerTittle.setText(ejercicio);


        // Obtener referencias a los elementos de la vista
        gifImageView = view.findViewById(R.id.gifImageView);

        // Cargar el GIF usando Glide en el onCreateView
        Glide.with(this)
                .load(gif)
                .into(gifImageView);


        // These locals are assigned once here, and the info listener sends them as the
        // DetailActCls extras.
        String ejercicioName = ejercicio;
        String ejercicioDesc = desc;
        String ejercicioGif = gif;
        String ejercicioVideo = video;

        ImageView imageEjercicio = view.findViewById(R.id.ejer9);


        imageEjercicio.setImageResource(R.drawable.ic_tool_8);
        // Sets a height of 100 pixels directly on the existing layout params, before the view's
        // first layout.
        imageEjercicio.getLayoutParams().height = 100;




// Configurar el OnClickListener para el LinearLayout de información
        LinearLayout linearImageBreak = view.findViewById(R.id.info);
        // Stops the GIF and pauses the count while DetailActCls is shown; nothing resumes
        // automatically on return.
        linearImageBreak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicioName);
                intent.putExtra("desc", ejercicioDesc);
                intent.putExtra("gif", ejercicioGif);
                intent.putExtra("video", ejercicioVideo);

                startActivity(intent);

            }
        });


        // Inicializar SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Ejercicio
        duration = Integer.parseInt(Dia26.timeSerie);


        ImageView buttonContinuar = view.findViewById(R.id.continuar);
        // A paused countdown has already cancelled itself, so resuming creates a new one seeded
        // with timeRemaining. Both flags are cleared before it starts, otherwise its first tick
        // would cancel it.
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Obtener el tiempo restante desde la última pausa
                long remainingTimeInMillis = timeRemaining;

                // Continuar la cuenta desde el tiempo restante
                new CountDownTimer(remainingTimeInMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            long currentTime = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(currentTime));

                            // Percentage of the exercise still left. For duration 45 the divisor
                            // is 450: 45000 ms gives 100, 9000 ms gives 20, and the int cast drops
                            // any fraction.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante en la variable miembro
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancelar el temporizador si está pausado o cancelado
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Spoken cues default to on and are skipped only when "voz" has been stored as
                // false.
                if (sharedPref.getBoolean("voz", true)) {
                    String nachste = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(nachste);
                }
            }
        });

        //PAUSAR
        ImageView buttonPausa = view.findViewById(R.id.pausa);
        // Pause raises isPaused only after the optional cue, and the countdown notices it on its
        // next tick.
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();


                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
                isPaused = true;

            }
        });


        //BACK
        ImageView buttonLeft = view.findViewById(R.id.left);
        // Both flags are set so the current timer cancels on its next tick rather than keep
        // driving views of a replaced fragment. It then speaks the pausa string joined to this
        // exercise's name and reloads P9.
        buttonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled=true;

                if (sharedPref.getBoolean("voz", true)) {
                    String left = getResources().getString(R.string.pausa);
                    String ejercicioSpeech = ejercicio;
                    String combinedText = left + ejercicioSpeech;
                    ttsManager.initQueue(combinedText);
                }


                P9  nextTabFragment = new P9();
                loadFragment(nextTabFragment);
            }
        });

        //NEXT
        ImageView buttonRight = view.findViewById(R.id.right);
        // Moves on to P10 with the same cue as completion, stopping the timer first through both
        // flags.
        buttonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Set the isPaused flag to true
                isCanceled=true;

                // TTS
                if (sharedPref.getBoolean("voz", true)) {
                    String right = getResources().getString(R.string.pausa);
                    String ejercicioSpeech = ejercicioNext;
                    String combinedText = right + ejercicioSpeech;
                    ttsManager.initQueue(combinedText);
                }

                P10 nextTabFragment = new P10();
                loadFragment(nextTabFragment);
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree turn makes the bar empty from the other side as the percentage falls.
        progressBar.setRotation(180); // Rotate the progress bar

        textView = view.findViewById(R.id.timer);


        // ttsManager is set here, and the handlers that use it read it only when clicked or when a
        // count ends.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Create the CountDownTimer object
        new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Writes to textView and progressBar, which are assigned above before this timer
                // is created and started.
                if (!isPaused && !isCanceled) {
                    long currentTime = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(currentTime));

                    int progress = (int) (millisUntilFinished / (duration * 10)); // Progress calculation
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante en la variable miembro
                    timeRemaining = millisUntilFinished;

                } else {
                    cancel(); // Cancel the timer if paused or canceled
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart and onStop drive only the GIF; the count itself stays governed by the flags.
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
        // Any trip away from the screen leaves the count paused until continue is pressed.
        isPaused = true;
    }

    /**
     * Called from onFinish of either countdown: empties the bar, whistles unless "pito" is false,
     * speaks the pausa string plus the next name unless "voz" is false, then loads P10.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);


        // Sonido
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String right = getResources().getString(R.string.pausa);
            String ejercicioSpeech = ejercicioNext;
            String combinedText = right + ejercicioSpeech;
            ttsManager.initQueue(combinedText);
        }

        P10 nextTabFragment = new P10();
        loadFragment(nextTabFragment);
    }


    /**
     * Replaces the content of R.id.content_main and commits without a back stack entry.
     * getActivity() must still be non-null when a timer or click reaches this.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

}
