/*
 * Runs a rest countdown ahead of the exercise built from M3_2Activity's ejercicio05, desc05, gif05
 * and video05, keeping ejercicio04 as the name of the one before. onCreateView fills the view,
 * turns M3_2Activity.timePause into a length in seconds, and starts a countdown whose ticks write
 * the timer text, the progress bar and timeRemaining. A finished countdown may whistle and speak
 * the upcoming name, then loads M5 into R.id.content_main. The isPaused and isCanceled flags link
 * the click listeners, both timers and onPause, since a tick that finds either one set calls
 * cancel(). The continuar button resumes from timeRemaining, and left or right jump at once to M4
 * or M5.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent02.M3_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent02.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent02.w.M5;

public class P5 extends Fragment {

   private GifImageView gifImageView;
   private TextView textView;
   /**
    * Rest length in seconds from M3_2Activity.timePause, also used to scale the progress value.
    */
   private int duration;
   private ProgressBar progressBar;
    private TTSManager ttsManager = null;

   private SharedPreferences sharedPref;
   /**
    * Raised by pause, info, left, right and onPause, and lowered only by continuar; each tick
    * checks it first.
    */
   private boolean isPaused = false;
    /**
     * Raised only by left and right, just before they replace this fragment.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; it begins at 0 and sets the length of the timer
     * continuar creates.
     */
    private long timeRemaining = 0;

    /**
     * Previous exercise name, spoken by the left button.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = M3_2Activity.ejercicio04;
        ejercicioName = M3_2Activity.ejercicio05;
        ejercicioDesc = M3_2Activity.desc05;
        ejercicioGif = M3_2Activity.gif05;
        ejercicioVideo = M3_2Activity.video05;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer5 = view.findViewById(R.id.ejer5);
        ejer5.setImageResource(R.drawable.ic_ejercicios);
        ejer5.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout params take pixels, so this sets a fixed 100 px height.
        ejer5.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);

        // Local copies let the anonymous click listener capture effectively final values.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Showing the detail screen halts the count, and onPause repeats that once the new
                // activity is in front.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intentO = new Intent(getContext(), DetailActCls.class);
                intentO.putExtra("titulo", titu);
                intentO.putExtra("desc", des);
                intentO.putExtra("gif", g);
                intentO.putExtra("video", v);
                startActivity(intentO);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-integer timePause throws NumberFormatException; "45" gives 45 seconds and 45000 ms
        // below.
        duration = Integer.parseInt(M3_2Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The half turn makes the bar shrink from the other end as progress drops.
        progressBar.setRotation(180);


        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is an int and is widened to long only after multiplying.
        long times = duration * 1000;



        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){

                gifImageView.stopAnimation();
                isPaused = true;

                // An unsaved "voz" key reads as true, so prompts are on by default.
                if (sharedPref.getBoolean("voz", true)) {
                    String textoVoz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textoVoz);
                }

            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);

        left.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){

                // Setting both flags makes any live timer call cancel() on its next tick instead
                // of writing to the outgoing views.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                M4 fragment = new M4();
                loadFragment(fragment);
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);

        right.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                M5 fragment = new M5();
                loadFragment(fragment);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {

                    String textoVoz = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textoVoz);
                }

                // With the flags cleared this new timer may count; earlier timers already stopped,
                // so counting picks up from timeRemaining.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused) {

                            cancel();

                        } else if (isCanceled){

                            cancel();

                        } else {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage left: with duration 45 and 9000 ms remaining, 9000 / (45
                            // * 10) = 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualiza el tiempo restante restante al medio terminar
                        }
                    }

                    // This finish skips the whistle, the spoken name and the bar reset that the
                    // first countdown does, and just loads M5.
                    public void onFinish() {

                        M5 fragment = new M5();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });


        // Countdown started when the view is built, over times ms with 100 ms passed as the
        // interval.
        new CountDownTimer(times, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused) {

                    cancel();

                } else if (isCanceled){

                    cancel();

                } else {

                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualiza el tiempo restante restante al medio terminar
                }
            }

            public void onFinish() {

                // The whistle is on by default when "pito" has no saved value.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Sets the bar to empty, since the final tick may have left it above zero.
                progressBar.setProgress(0);

                M5 fragment = new M5();
                loadFragment(fragment);

            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; the count waits for continuar because onPause set isPaused.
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
        // Going to the background stops the count as of the next tick.
        isPaused = true;
    }

    /**
     * Swaps the fragment in R.id.content_main; commit() queues the change rather than running it
     * immediately.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
