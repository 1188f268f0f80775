/*
 * Shows a countdown before the exercise held in the static Dia21 fields numbered 15, and replaces
 * itself with an M15 fragment when the countdown ends. It loads the exercise data and GIF, then
 * runs a timer of Dia21.timePause seconds that refreshes a seconds label and a progress bar.
 * Shared state links the timers and the buttons: isPaused and isCanceled make a running timer
 * cancel itself on its next tick, and timeRemaining lets continue start a new timer where the old
 * one stopped. The left and right buttons jump to M14 or M15, speaking the matching exercise name
 * when the "voz" preference allows it.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia21.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia21.Dia21;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia21.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia21.w.M15;

public class P15 extends Fragment {
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Number of seconds parsed from Dia21.timePause. Multiplied by 10, it is the divisor that maps
     * remaining milliseconds onto the progress bar.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * True while the countdown should not advance. The pause, info, left and right handlers and
     * onPause set it, and only continue resets it.
     */
    private boolean isPaused = false;
    /**
     * Raised by left and right before they leave this screen, and lowered again by continue.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds recorded by the last tick that ran while not paused. Continue uses
     * this value as the length of its new timer.
     */
    private long timeRemaining = 0;
    /**
     * Name of the exercise before this one, spoken when the left button goes back to M14.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Number 14 here is the exercise before and 15 the upcoming one. Dia21 must have set these
        // statics before the view is created.
        ejercicio0Name = Dia21.ejercicio14;
        ejercicioName = Dia21.ejercicio15;
        ejercicioDesc = Dia21.desc15;
        ejercicioGif = Dia21.gif15;
        ejercicioVideo = Dia21.video15;
        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageView = view.findViewById(R.id.ejer15);
        // Establecer la imagen del ImageView
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Pixel height on the inflated params, applied before the first layout pass.
        imageView.getLayoutParams().height = 100;

        // These values are captured by the info listener and passed as the intent extras.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details also pauses the countdown, so it stays stopped after
                // returning until continue is tapped.
                gifImageView.stopAnimation();
                isPaused = true;
                // Lógica para abrir la siguiente Activity
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        ((TextView) view.findViewById(R.id.textPausa)).setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // If timePause is not an integer string, parseInt throws NumberFormatException here.
        duration = Integer.parseInt(Dia21.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned by 180 degrees, the bar empties from the other side as progress falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Set up before the handlers and timers below can call initQueue.
        ttsManager.init(getContext());

        // For example, 45 seconds becomes 45000 ms.
        final long tiempoEnMilisegundos = duration * 1000;

        ((ImageView) view.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer is not cancelled directly. On its next tick, onTick sees isPaused and
                // calls cancel.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sText);
                }
            }
        });

        ((ImageView) view.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // With both flags set, the old timer cancels on its next tick instead of finishing
                // and loading M15 over the new fragment.
                isCanceled = true;
                // Cambiar el fragmento
                if (sharedPref.getBoolean("voz", true)) {
                    String sText = ejercicio0Name;
                    ttsManager.initQueue(sText);
                }
                Fragment fragment = new M14();
                loadFragment(fragment);
            }
        });

        ((ImageView) view.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Cambiar el fragmento
                if (sharedPref.getBoolean("voz", true)) {
                    String sText = ejercicioName;
                    ttsManager.initQueue(sText);
                }
                // Same target as the end of the countdown, reached without waiting and without the
                // whistle.
                Fragment fragment = new M15();
                loadFragment(fragment);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View onClickVoz) {

                if (sharedPref.getBoolean("voz", true)) {
                    String sText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sText);
                }

                // Flags are cleared before the new timer is created, so its first tick is allowed
                // to update the views.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A new timer runs for whatever the last unpaused tick stored. For example,
                // pausing with 12400 ms left restarts a 12400 ms countdown.
                long tiempoReiniciar = timeRemaining;
                // code to resume an already begun timer
                CountDownTimer countDownTimer = new CountDownTimer(tiempoReiniciar, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With a duration of 45 the divisor is 450. So 45000 ms left gives
                            // 100, 9000 gives 20, and 449 gives 0, which is the percentage of the
                            // countdown left.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed countdown only navigates when it ends, without the whistle,
                        // speech or progress reset that the first timer performs.
                        Fragment fragment = new M15();
                        loadFragment(fragment); // Navigate to the next fragment after the timer ends
                    }
                };
                countDownTimer.start();
            }
        });

        // Started at the end of onCreateView, so the countdown begins as soon as the view exists.
        // Ticks are requested every 100 ms.
        CountDownTimer countDownTimer = new CountDownTimer(tiempoEnMilisegundos, 100) {
            @Override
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

            @Override
            public void onFinish() {
                // The whistle is gated by the "pito" preference, which defaults to true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // The name of the next exercise is spoken right before its fragment replaces
                    // this one.
                    String sText = ejercicioName;
                    ttsManager.initQueue(sText);
                }
                progressBar.setProgress(0);
                Fragment fragment = new M15();
                loadFragment(fragment); // Navigate to the next fragment after the timer ends
            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF only. The countdown is not resumed here.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause(); // Important: Always call through to super methods.
        gifImageView.stopAnimation();
        // Moving to the background pauses the countdown, which then cancels itself on its next
        // tick.
        isPaused = true;
    }

    //Fragmento contenedor
    public void loadFragment(Fragment fragment) {
        // Needs an attached activity from getActivity. The replaced content in content_main is not
        // added to the back stack.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
