/*
 * Shows the rest countdown before the third exercise of this day, with its title and GIF taken
 * from the static Dia05 fields. A timer counts Dia05.timePause seconds down on a text view and a
 * rotated progress bar. At zero it may whistle and announce the exercise, then hands over to M3.
 * Pause, continue, back to M2, forward to M3 and the info screen all coordinate with the timer
 * only through isPaused, isCanceled and timeRemaining. Every tick tests the two flags and records
 * what is left, and continue launches a new timer from that record.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia05.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia05.w.M3;

public class P3 extends Fragment {

    /**
     * Default preferences; "voz" gates every spoken prompt and "pito" gates the end whistle, and
     * both count as on when unset.
     */
    private SharedPreferences sharedPref;

    private ProgressBar progressBar;
    private TextView textView;

    /**
     * Rest length in seconds from Dia05.timePause; the progress bar is scaled against it.
     */
    private int duration;

    String ejercicioName;
    /**
     * Previous exercise's name, spoken when the user goes back to M2.
     */
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private GifImageView gifImageView;

    private TTSManager ttsManager = null;

    /**
     * Any pause source sets this; the active timer notices on its next tick and calls cancel()
     * instead of updating the display.
     */
    private boolean isPaused = false;
    /**
     * Set only when the user jumps to another step, marking the countdown as dropped rather than
     * paused; continue resets it.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds saved by the latest tick; continue resumes from here, and it is still
     * 0 if no tick has happened yet.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Step 2's name and step 3's details are read from Dia05 statics, which must be set before
        // this view is created.
        ejercicio0Name = Dia05.ejercicio02;
        ejercicioName = Dia05.ejercicio03;
        ejercicioDesc = Dia05.desc03;
        ejercicioGif = Dia05.gif03;
        ejercicioVideo = Dia05.video03;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ejer = view.findViewById(R.id.ejer3);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams layoutParams = ejer.getLayoutParams();
        // Edits the existing params object in place, with a height of 100 pixels.
        layoutParams.height = 100;

        // Frozen copies for the info listener to put into the detail Intent's extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Showing the details also halts the countdown; the fragment's own onPause raises
                // the flag too, so continue is needed afterwards.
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
        // A non-numeric timePause makes parseInt throw NumberFormatException here, before any
        // timer starts.
        duration = Integer.parseInt(Dia05.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn so the bar empties toward the other end as progress drops.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Rest in milliseconds; a timePause of "30" yields 30000.
        long duration2 = duration * 1000;

        ImageView pausar= view.findViewById(R.id.pausa);
            pausar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the flag is raised; the timer cancels at its next tick, at most about
                    // 100 ms away, leaving timeRemaining at the last saved value.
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

                    // Setting both flags makes the running timer cancel itself on its next tick
                    // instead of continuing after the jump back.
                    isPaused = true;
                    isCanceled = true;

                    if(sharedPref.getBoolean("voz", true)) {
                        String A = ejercicio0Name;
                        ttsManager.initQueue(A);
                    }
                    M2 ejercicio = new M2();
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
                        // Going forward speaks this step's exercise name, the one being jumped to.
                        String A = ejercicioName;
                        ttsManager.initQueue(A);
                    }

                    M3 ejercicio = new M3();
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
                    // Both flags are reset first, since a flag still set would cancel the new
                    // timer on its first tick.
                    gifImageView.startAnimation();
                    isPaused = false;
                    isCanceled = false;

                    // Resumes from the saved time, not the full rest; a pause with 8300 ms left
                    // resumes at 8300.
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

                            // After a resume, reaching zero loads M3 directly, skipping the
                            // whistle and spoken name of the first timer's onFinish.
                            M3 fragment = new M3();
                            loadFragment(fragment);

                        }
                    }.start();
                }
            });

        // Initial rest timer, launched while the view is built and ticking every 100 ms.
        new CountDownTimer(duration2, 100){
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();

                } else {

                    // Calculate the remaining time in seconds
                    long seconds = millisUntilFinished / 1000;
                    // Seconds are truncated: 8300 ms displays 8.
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

                // Empties the bar explicitly, since the final tick can leave a small value behind.
                progressBar.setProgress(0);

                M3 fragment = new M3();
                loadFragment(fragment);
            }
        }.start();

        return view;
    }

    /**
     * Restarts the GIF whenever the fragment is visible again; the timer does not resume until
     * continue is tapped.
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
        // The countdown pauses whenever the fragment pauses, so the rest does not elapse while
        // another screen is in front.
        isPaused = true;
    }

    /**
     * Swaps the fragment in R.id.content_main of the host activity without adding to the back
     * stack; the commit runs asynchronously.
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment); //cargar un fragment
        transaction.commit(); //confirmar accion
    }
}
