/*
 * Runs one timed exercise of the Dia16 sequence. It shows the ninth exercise's title and GIF from
 * Dia16, counts down Dia16.timeSerie seconds on a text view and a reversed progress bar, and on
 * reaching zero whistles, speaks the tenth exercise's name and replaces itself with P10. The timer
 * has no stored reference: the pause, info, navigation and onPause paths set isPaused or
 * isCanceled, and the timer cancels itself on its next 100 ms tick. Resuming builds a new timer
 * from the saved timeRemaining. Previous goes to P9 and next to P10.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia16.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia16.Dia16;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia16.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia16.p.P9;

public class M9 extends Fragment {

    /**
     * Read from Dia16 when the view is created; ejercicioNext is used only in spoken prompts.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Assigned late in onCreateView; the handlers that use it read the field at click time, after
     * the view exists.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Whole seconds for one series. It is also the divisor in the progress percentage.
     */
    private int duration;
    /**
     * Any stop request sets this; the resume button is the only place it is cleared.
     */
    private boolean isPaused = false;
    /**
     * Raised by the previous and next buttons so the timer stops while the fragment is replaced.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds saved on each tick that runs, used as the start value when resuming.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Establecer los textos
        ejercicio = Dia16.ejercicio09;
        desc = Dia16.desc09;
        gif = Dia16.gif09;
        video = Dia16.video09;
        ejercicioNext = Dia16.ejercicio10;

        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Copies that the info handler captures and passes to DetailActCls as extras.
        String titu = ejercicio;
        String dec = desc;
        String gif_ejer = gif;
        String video_ejer = video;

        //Implemento la imagen
        ImageView ejer9 = view.findViewById(R.id.ejer9);
        // This view uses the ic_tool_8 drawable; its height is set in pixels before the first
        // layout.
        ejer9.setImageResource(R.drawable.ic_tool_8);
        ejer9.getLayoutParams().height = 100;

        // Obtener referencia al LinearLayout personalizado
        LinearLayout customLinearLayout = view.findViewById(R.id.info);

        // Implementar el OnClickListener para el LinearLayout personalizado
        customLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Viewing details pauses the exercise until the user presses resume.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", dec);
                intent.putExtra("gif", gif_ejer);
                intent.putExtra("video", video_ejer);
                startActivity(intent);
            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // NumberFormatException here if timeSerie is not an integer string.
        duration = Integer.parseInt(Dia16.timeSerie);

        // Reanudar la cuenta atrás
        ImageView restart = view.findViewById(R.id.continuar);
        restart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The previous timer has already cancelled itself, so a new one is made, starting
                // at timeRemaining.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Checked every 100 ms; a flag set by a click stops the timer within one
                        // tick.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent left: duration 40 and 10000 ms remaining gives 10000 / 400 =
                            // 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();
                // A missing "voz" preference counts as true, so voice prompts are on by default.
                if (sharedPref.getBoolean("voz", true)) {
                    String text_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text_weiter);
                }
            }
        });

        // Pantalla Pausa
        ImageView next_Reset_Btn = view.findViewById(R.id.pausa);
        next_Reset_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pause_text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause_text);
                }
                isPaused = true;
            }
        });
        // Ejercicio Anterior
        ImageView Last_Btn = view.findViewById(R.id.left);
        Last_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // The timer must stop before this fragment is replaced, or its onFinish would
                // navigate again.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String last = getResources().getString(R.string.pausa);
                    String anterior = ejercicio;
                    // Speaks the pausa string plus this exercise's own name.
                    ttsManager.initQueue(last + anterior);
                }
                // Swaps in P9 in content_main without adding to the back stack.
                Fragment fragment = new P9();
                loadFragment(fragment);
            }
        });

        // Ejercicio Siguiente
        ImageView Next_Btn = view.findViewById(R.id.right);
        Next_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String next = getResources().getString(R.string.pausa);
                    String siguiente = ejercicioNext;
                    // Speaks the pausa string plus the tenth exercise's name.
                    ttsManager.initQueue(next + siguiente);
                }
                Fragment fragment = new P10();
                loadFragment(fragment);

            }
        });
        progressBar = view.findViewById(R.id.progressBar);
        // Half-turn rotation draws the bar from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Full series length in milliseconds for the first timer.
        long finish = duration * 1000;
        CountDownTimer countDownTimer = new CountDownTimer(finish, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };
        // The countdown begins at view creation, before the fragment is started.
        countDownTimer.start();
        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes on start; the countdown waits for the continuar button.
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
        // Pausing the fragment stops the timer on its next tick.
        isPaused = true;
    }

    /**
     * Called by whichever timer reaches zero: it clears the bar, whistles when "pito" is on,
     * announces the next exercise when "voz" is on, then loads P10.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String aSiguiente = ejercicioNext;
            ttsManager.initQueue(pausa + aSiguiente);
        }
        Fragment fragment = new P10();
        loadFragment(fragment);
    }

    public void loadFragment(Fragment fragment) {
        // Requires an attached fragment because it goes through getActivity().
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
