/*
 * Shows a timed rest screen before one exercise: it fills the title and animated GIF from
 * PainEnt02's static fields for index 14, counts down PainEnt02.timePause seconds, then whistles,
 * speaks the exercise name and swaps an M14 fragment into R.id.content_main. The listeners and the
 * countdown timers share three fields. isPaused and isCanceled are set by the buttons and by
 * onPause and read on every tick; timeRemaining is written by each tick and read by Continue.
 * Pausing works by letting the running timer cancel itself on its next tick, and Continue starts a
 * new timer from the saved remainder. Left and right abandon the pause and load M13 or M14
 * straight away.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent02.PainEnt02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent02.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent02.w.M14;

public class P14 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Pause length in whole seconds, parsed from PainEnt02.timePause; it also serves as the
     * divisor that scales tick values to the progress bar.
     */
    private int duration;
    /**
     * Read by every onTick; setting either this or isCanceled makes the running timer call
     * cancel() at its next tick instead of being stopped from outside.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran with both flags clear; Continue builds its
     * replacement timer from this value.
     */
    private long timeRemaining = 0;
    public P14() {
        // Constructor vacío requerido por el framework
    }

    /**
     * ejercicio0Name holds exercise 13's name, announced by the left button; the other four fields
     * describe exercise 14.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Copied from PainEnt02's static fields each time the view is created, so the values
        // current at that moment are the ones shown and spoken.
        ejercicio0Name = PainEnt02.ejercicio13;
        ejercicioName = PainEnt02.ejercicio14;
        ejercicioDesc = PainEnt02.desc14;
        ejercicioGif = PainEnt02.gif14;
        ejercicioVideo = PainEnt02.video14;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide only loads the GIF here; the animation is started in onStart and again by
        // Continue.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejercicioImageView = view.findViewById(R.id.ejer14);
        ejercicioImageView.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // fijar la altura del ImageView a 100 px
        ejercicioImageView.getLayoutParams().height = 100;

        // Final copies so the anonymous info listener can capture them; they are fixed now, and
        // later changes to the fields do not reach the intent.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Stopping the GIF and setting isPaused makes the countdown cancel on its
                        // next tick rather than run on behind the detail screen; the user resumes
                        // with Continue.
                        gifImageView.stopAnimation();
                        isPaused = true;
                        Intent intent = new Intent(getContext(), DetailActCls.class);
                        intent.putExtra("titulo", title);
                        intent.putExtra("desc", desc);
                        intent.putExtra("gif", gif);
                        intent.putExtra("video", video);
                        startActivity(intent);
                    }
                }
        );

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        //CROnometro
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must be a decimal integer string; Integer.parseInt throws
        // NumberFormatException otherwise, and view creation fails.
        duration = Integer.parseInt(PainEnt02.timePause); // segundos

        // BARRA
        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation flips the bar, so its filled part sits at the opposite end and
        // shrinks toward it as progress falls.
        progressBar.setRotation(180f);
        textView    = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // One TTS instance is initialised here and reused by every spoken prompt in this fragment.
        ttsManager.init(getContext());
        //< CROnometro
        long millisInFuture = duration*1000;

        // Método en el clic del botón "Pausa"
        ImageView pausaButton = view.findViewById(R.id.pausa);
        pausaButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        gifImageView.stopAnimation();
                        isPaused = true;
                        // The "voz" preference, true when unset, gates every spoken prompt; "pito"
                        // gates the whistle in the same way.
                        if(sharedPref.getBoolean("voz", true) == true){
                            String text = getResources().getString(R.string.sn_pause);
                            ttsManager.initQueue(text);
                        }
                    }
                }
        );

        // Método en el clic del botón "left"
        ImageView leftButton = view.findViewById(R.id.left);
        leftButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Both flags are set so the countdown stops at its next tick instead of
                        // counting on after this fragment has been replaced.
                        isPaused = true;
                        isCanceled = true;
                        if(sharedPref.getBoolean("voz", true) == true){
                            String text = ejercicio0Name;
                            ttsManager.initQueue(text);
                        }
                        M13 fragment = new M13();
                        loadFragment(fragment);
                    }
                }
        );

        // Método en el clic del botón "right"
        ImageView rightButton = view.findViewById(R.id.right);
        rightButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Skips the rest of the pause: it announces this screen's exercise and
                        // moves to M14 without waiting for the countdown.
                        isPaused = true;
                        isCanceled = true;
                        if(sharedPref.getBoolean("voz", true) == true){
                            String text = ejercicioName;
                            ttsManager.initQueue(text);
                        }
                        M14 fragment = new M14();
                        loadFragment(fragment);
                    }
                }
        );

        // Método en el clic del botón "Continuar"
        ImageView continuarButton = view.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The previous timer has already cancelled itself on the tick after the
                        // pause, so this listener clears both flags and starts a fresh timer from
                        // timeRemaining. For example, pausing with 12400 ms left restarts from
                        // 12400, and the timer shows "12".
                        if(sharedPref.getBoolean("voz", true) == true){
                            String text = getResources().getString(R.string.sn_weiter);
                            ttsManager.initQueue(text);
                        }
                        gifImageView.startAnimation();
                        // cuando se vuelva a reanudar, crear una nuevo countdown con el tiempo restante
                        isPaused = false;
                        isCanceled = false;
                        // Crear un nuevo contador con el tiempo restante
                        long millisInFuture = timeRemaining;
                        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                if (isPaused || isCanceled) {
                                    cancel();
                                } else {
                                    // Integer division truncates, so 4900 ms displays as "4".
                                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                                    // Scales the remainder to 0–100 over the pause: with duration
                                    // 30 and 15000 ms left, 15000 / (10*30) = 50, and the full
                                    // 30000 ms gives 100.
                                    int progress = (int) (millisUntilFinished / (10 * duration));
                                    progressBar.setProgress(progress);
                                    // Guardar el tiempo restante
                                    timeRemaining = millisUntilFinished;
                                }
                            }
                            @Override
                            public void onFinish() {
                                M14 fragment = new M14();
                                loadFragment(fragment);
                            }
                        };
                        countDownTimer.start();
                    }
                }
        );


        // The first countdown starts as soon as the view is built, from the full pause, e.g. 30 s
        // gives 30000 ms.
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Actualizar el TextView con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (10 * duration));
                    progressBar.setProgress(progress);
                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // On a natural finish it whistles if "pito" is on, speaks the exercise name if
                // "voz" is on, clears the bar, then swaps in M14.
                if (sharedPref.getBoolean("pito", true) == true) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true) == true) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0); // poner la barra de progreso a 0
                M14 fragment = new M14();
                loadFragment(fragment);
            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the fragment becomes visible again, for example after returning from
        // DetailActCls; only the GIF restarts, and the timer needs Continue.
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
        // stop el gif del gifImageView
        gifImageView.stopAnimation();
        // Leaving the foreground makes the countdown cancel itself on its next tick, while
        // timeRemaining keeps the value Continue will resume from.
        isPaused = true;
    }

    /**
     * Replaces whatever occupies R.id.content_main with the given fragment; getActivity() must be
     * non-null, so this only works while the fragment is attached, and commit() applies the change
     * asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
