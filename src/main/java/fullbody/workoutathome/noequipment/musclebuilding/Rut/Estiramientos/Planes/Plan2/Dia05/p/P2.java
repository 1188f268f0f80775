/*
 * Runs the rest countdown that comes before the second exercise of this day. It shows that
 * exercise's title and animated GIF, read from static Dia05 fields, and counts down
 * Dia05.timePause seconds on a text timer and a rotated progress bar. When the countdown ends it
 * may whistle and speak the exercise name, then swaps in M2 through loadFragment. The pause,
 * continue, previous, next and info controls reach the running timer only through the shared
 * isPaused, isCanceled and timeRemaining fields. Each tick checks the flags and saves its
 * remaining milliseconds, and continue starts a fresh timer from that saved value.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia05.Dia05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia05.exercise.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia05.w.M2;

public class P2 extends Fragment {

        /**
         * Default app preferences; the "voz" and "pito" keys, both read with a default of true,
         * decide whether voice prompts and the end whistle play.
         */
        private SharedPreferences sharedPref;

        private ProgressBar progressBar;
        private TextView textView;

        /**
         * Rest length in whole seconds, parsed from Dia05.timePause; it also sets the scale for
         * the progress percentage.
         */
        private int duration;

        String ejercicioName;
        /**
         * Name of the previous exercise, spoken when the user steps back to M1.
         */
        String ejercicio0Name;
        String ejercicioDesc;
        String ejercicioGif;
        String ejercicioVideo;

        private GifImageView gifImageView;

        private TTSManager ttsManager = null;

        /**
         * Raised by pause, info, previous, next and onPause; a running timer sees it on its next
         * tick and cancels itself instead of updating the display.
         */
        private boolean isPaused = false;
        /**
         * Raised only by previous and next, so the countdown is marked as abandoned rather than
         * just paused; continue clears it again.
         */
        private boolean isCanceled = false;
        /**
         * Milliseconds left at the last tick, used as the start for the timer that continue
         * creates; it stays 0 until a first tick has run.
         */
        private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The strings for the previous and current step come from static Dia05 fields, which must
        // already be filled when this fragment builds its view.
        ejercicio0Name = Dia05.ejercicio01;
        ejercicioName = Dia05.ejercicio02;
        ejercicioDesc = Dia05.desc02;
        ejercicioGif = Dia05.gif02;
        ejercicioVideo = Dia05.video02;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);


        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ejer = view.findViewById(R.id.ejer2);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // The height of 100 is in pixels, and the params object is changed in place.
        ViewGroup.LayoutParams layoutParams = ejer.getLayoutParams();
        layoutParams.height = 100;

        // Final copies for the info click listener, which packs them into the detail screen's
        // extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown; onPause raises the flag as well,
                // so after returning the user presses continue to resume from timeRemaining.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView pausa = view.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless timePause holds a plain integer,
        // and then no view is returned.
        duration = Integer.parseInt(Dia05.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar drains from the opposite side as progress falls toward 0.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Full countdown in milliseconds; for example a timePause of "20" gives 20000.
        long duration2 = duration * 1000;

        ImageView pausar= view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing only raises the flag; the timer stops at its next tick, up to 100 ms
                // later, and timeRemaining keeps the last saved value.
                gifImageView.stopAnimation();
                isPaused = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String weitermachen = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(weitermachen);
                }
            }
        });

        ImageView leftt= view.findViewById(R.id.left);
        leftt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags are raised so the running timer cancels on its next tick instead of
                // counting on after the fragment is replaced.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String A = ejercicio0Name;
                    ttsManager.initQueue(A);
                }
                M1 ejercicio = new M1();
                loadFragment(ejercicio);
            }
        });

        ImageView rightt= view.findViewById(R.id.right);
        rightt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    // Skipping forward announces this step's own exercise, the one being moved on
                    // to.
                    String A = ejercicioName;
                    ttsManager.initQueue(A);
                }
                M2 ejercicio = new M2();
                loadFragment(ejercicio);
            }
        });

        ImageView weiter = view.findViewById(R.id.continuar);
        weiter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String weitermachen = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weitermachen);
                }
                // Both flags are cleared before the new timer exists, otherwise its first tick
                // would cancel it at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Starts from the saved timeRemaining rather than the full rest; pausing at 12400
                // ms left restarts from 12400.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();

                        } else {
                            // Calculate the remaining time in seconds
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));

                            // Update the progress bar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Save the remaining time
                            timeRemaining = millisUntilFinished;
                        }

                    }

                    public void onFinish() {

                        // A resumed countdown goes straight to M2 without the whistle or voice
                        // prompt that the first timer plays.
                        M2 fragment = new M2();
                        loadFragment(fragment);

                    }
                }.start();
            }
        });

        // First countdown, started as soon as the view is built, ticking every 100 ms.
        new CountDownTimer(duration2, 100){
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();

                } else {

                    // Calculate the remaining time in seconds
                    long seconds = millisUntilFinished / 1000;
                    // Whole seconds, truncated: 12400 ms shows 12.
                    textView.setText(String.valueOf(seconds));


                    // Update the progress bar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Save the remaining time
                    timeRemaining = millisUntilFinished;
                    }

            }

            public void onFinish() {

                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String A = ejercicioName;
                    ttsManager.initQueue(A);
                }

                // Clears whatever value the last tick left on the bar before moving on.
                progressBar.setProgress(0);

                M2 fragment = new M2();
                loadFragment(fragment);
            }
        }.start();

        return view;
    }

    /**
     * Restarts the GIF each time the fragment becomes visible again, for example after the detail
     * screen; the countdown stays paused until continue is pressed.
     */
    @Override
    public void onStart() {
        super.onStart();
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
        // Leaving the screen pauses the countdown along with the animation, so the rest time does
        // not run out in the background.
        isPaused = true;
    }

    /**
     * Replaces whatever fragment fills R.id.content_main in the host activity; no back stack entry
     * is added, and the commit is applied asynchronously.
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment); //cargar un fragment
        transaction.commit(); //confirmar accion
    }
}
