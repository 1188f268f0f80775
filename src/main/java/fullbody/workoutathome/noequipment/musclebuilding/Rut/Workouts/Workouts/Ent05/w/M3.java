/*
 * Runs the timed screen for the third exercise of the Ent05 routine: it shows the name and GIF,
 * runs a countdown on a label and a progress bar, and on finishing announces the fourth exercise
 * and opens P4. The left arrow goes to P3 and the right arrow to P4. Each control coordinates with
 * the running CountDownTimer only through the isPaused, isCanceled and timeRemaining fields,
 * checked every 100 ms. A paused timer cancels itself, and resume creates another timer from the
 * stored remainder. Speech via TTSManager and the whistle each depend on a preference, "voz" and
 * "pito", defaulting to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent05.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent05.Ent05Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent05.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent05.p.P4;

public class M3 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Seconds per set parsed from Ent05Activity.timeSerie; sets the timer length and the divisor
     * that turns millis into a percentage.
     */
    private int duration;
    /**
     * Raised by pause, info, both arrows and onPause; the live timer sees it on its next tick and
     * cancels.
     */
    private boolean isPaused = false;
    /**
     * Raised only when an arrow navigates away, so no leftover timer loads P4 a second time
     * through onFinish.
     */
    private boolean isCanceled = false;
    /**
     * Updated on every unpaused tick; resume starts its timer from this stored remainder.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    /**
     * ejercicioNext is the fourth exercise's name, announced by the right arrow and at the end of
     * the countdown.
     */
    String ejercicio, desc, gif, video, ejercicioNext;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Ent05Activity.ejercicio03;
        desc = Ent05Activity.desc03;
        gif = Ent05Activity.gif03;
        video = Ent05Activity.video03;
        ejercicioNext = Ent05Activity.ejercicio04;

        TextView textViewName = view.findViewById(R.id.titulo);
        textViewName.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif source; GifImageView's animation is then switched on and off by the
        // controls and lifecycle.
        Glide.with(this).load(gif).into(gifImageView);

        // Captured by the info listener as final copies of the values read when the view was
        // created.
        final String titu = ejercicio;
        final String des = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView imageViewLayoutActual = view.findViewById(R.id.ejer3);
        imageViewLayoutActual.setImageResource(R.drawable.ic_tool_8);

        // Height in raw pixels, taking effect on the first layout pass.
        imageViewLayoutActual.getLayoutParams().height = 100;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // The timer is not resumed automatically when the detail screen closes.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                // These key strings must match those the detail screen reads.
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl );

                // Iniciar el Activity
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Fails with NumberFormatException if timeSerie is not an integer string.
        duration = Integer.parseInt(Ent05Activity.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Obtener el tiempo restante guardado en la variable de estado
                long timeRemaining = M3.this.timeRemaining;

                // Iniciar el temporizador desde donde se detuvo
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Converts millis left into percent of the set: with duration 20, 5000
                            // ms left gives 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            M3.this.timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Si el sonido está activado, reproducir el texto deseado
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pausa =view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {

                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });
        ImageView left =view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flags are set before replacing the fragment, so the running timer stops on its
                // next tick.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text2 = getResources().getString(R.string.pausa);
                    String siguiente = ejercicio;
                    ttsManager.initQueue(text2 + siguiente);

                }

                // Goes to P3 after announcing this exercise's name.
                loadFragment(new P3());
            }
        });
        ImageView right =view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same teardown as going back, but loads P4 and speaks the next exercise.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text2 = getResources().getString(R.string.pausa);
                    String siguiente = ejercicioNext;
                    ttsManager.initQueue(text2 + siguiente);

                }

                loadFragment(new P4());
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The 180-degree turn makes the fill shrink toward the opposite end.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Ready before any listener can fire, since clicks arrive only after the view is
        // displayed.
        ttsManager.init(getContext());


      // Seconds to milliseconds: 20 becomes 20000.
      long millisInFuture = duration * 1000;

        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds by truncation: 4999 ms shows 4.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                } else {
                    cancel(); // Cancelar el temporizador si está en pausa o cancelado
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;

    }
    // Ciclo de vida del fragmento
    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF only; a countdown paused earlier stays paused.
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
        // Leaving the screen pauses the countdown on the next tick.
        isPaused = true;

    }

    /**
     * Shared end step for the initial and resumed timers: empties the bar, then plays the whistle
     * and voices the next exercise if enabled.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);


        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        // Si el sonido está activado, reproducir el texto deseado
        if (sharedPref.getBoolean("voz", true)) {
            String text2 = getResources().getString(R.string.pausa);
            String siguiente = ejercicioNext;
            // The pausa string and next name are joined with no separator.
            ttsManager.initQueue(text2 + siguiente);

        }

        loadFragment(new P4());

    }

   /**
    * Puts the given fragment in content_main in place of this one, without a back-stack entry.
    */
   public void loadFragment(Fragment fragment){
        FragmentTransaction fragmentTransaction
                = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main,fragment);
        fragmentTransaction.commit();
    }

}
