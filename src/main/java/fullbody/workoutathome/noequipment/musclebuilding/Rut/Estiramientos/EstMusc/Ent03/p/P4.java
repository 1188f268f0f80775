/*
 * Runs a timed "get ready" pause before exercise 04 of the EstMusc03 routine. It shows that
 * exercise's name and GIF, counts down EstMusc03.timePause seconds, then whistles, speaks the name
 * and replaces itself with M4. The timers, the pause, continue, back and forward buttons and the
 * lifecycle callbacks share the isPaused, isCanceled and timeRemaining fields. Each timer checks
 * the flags on every tick and cancels itself once either flag is set. Continue starts a fresh
 * timer from the last recorded timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent03.EstMusc03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent03.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent03.w.M4;

public class P4 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Pause length in whole seconds, parsed in onCreateView. It gives the total milliseconds and
     * is also the divisor for the progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, both navigation buttons and onPause. A running timer reads it on its
     * next tick and cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set only by the back and forward buttons, so the running timer stops before the next
     * fragment takes over. Continue clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; continue resumes from here. It stays 0 until
     * the first tick runs, so continuing before then passes 0 to the new timer.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    /**
     * Name of the previous exercise (EstMusc03.ejercicio03 here), spoken when the back button
     * returns to M3.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {



        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

         // All five values are copied from static fields of EstMusc03 when the view is created, so
         // later changes to those fields are not seen by this instance.
         ejercicio0Name = EstMusc03.ejercicio03;
         ejercicioName = EstMusc03.ejercicio04;
         ejercicioDesc = EstMusc03.desc04;
         ejercicioGif = EstMusc03.gif04;
         ejercicioVideo = EstMusc03.video04;

        TextView textViewEjercicio = view.findViewById(R.id.titulo);

        textViewEjercicio.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the source named by EstMusc03.gif04 into the view; onStart and onStop then
        // start and stop its animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageView = view.findViewById(R.id.ejer4);
        imageView.setImageResource(R.drawable.ic_ejercicios);

        // Tinte rojo
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Only the height of the existing layout params is changed, in pixels; the width comes
        // from the layout.
        params.height = 100;



        // Copied into locals so the info click listener can capture them; they hold the same
        // values as the fields.
        String titulo = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener GIF y marcar pausa
                gifImageView.stopAnimation();
                // Leaves the countdown stopped while the detail screen is open. It only resumes
                // through the continue button.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });



        TextView textViewPausa = view.findViewById(R.id.textPausa);
        textViewPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(EstMusc03.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar fills from the opposite side while its value shrinks toward zero.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "10" gives 10000 ms.
        long millisInFuture = duration * 1000;

        ImageView pause = view.findViewById(R.id.pausa);
        // Only stops the GIF, marks the pause and speaks the prompt. The timer notices on its next
        // tick, and timeRemaining keeps its last value for continue.
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String swipeDown = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(swipeDown);
                }
            }
        });

        ImageView atras = view.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the transaction, so the running timer stops updating
                // the views on its next tick.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Returns to M3 and speaks the previous exercise's name.
                loadFragment(new M3());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips the rest of the pause and goes straight to M4, speaking the upcoming
                // exercise's name.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M4());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        // Clears both flags and builds a new timer from timeRemaining, because a timer that has
        // cancelled itself is not restarted.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuar);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long timeLeft = timeRemaining;

                // Uses the same tick logic as the main timer, but its finish only loads M4, with
                // no whistle or voice prompt.
                new CountDownTimer(timeLeft, 100) {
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
                        loadFragment(new M4());
                    }
                }.start();
            }
        });

        // Main countdown. It starts as soon as the view is created and ticks every 100 ms.
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // Cancelar el temporizador si se pausa o se cancela
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000)); // Actualizar el texto con el tiempo restante

                    // Integer division gives a value from 100 down toward 0. With duration 10 and
                    // 7350 ms left: 7350 / (10 * 10) = 73, and the text shows 7350 / 1000 = 7.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress); // Actualizar la barra de progreso

                    timeRemaining = millisUntilFinished;
                }
            }

            // Runs when the main timer runs out. The whistle and voice prompts depend on "pito"
            // and "voz", and both count as on when unset.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0); // Asegurarse de que la barra de progreso llegue a cero
                loadFragment(new M4());
            }
        }.start(); // Iniciar el temporizador

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts whenever the fragment starts again, but the countdown does not; the
        // user has to press continue.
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
        // Leaving the screen marks the pause, so the running timer cancels on its next tick.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into R.id.content_main through the host activity's support fragment
     * manager. The fragment must still be attached, since getActivity() is used directly.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
