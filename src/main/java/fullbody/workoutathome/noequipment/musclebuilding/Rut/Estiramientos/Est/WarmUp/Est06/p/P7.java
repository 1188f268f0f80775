/*
 * Runs the short "get ready" countdown shown before the next exercise of this warm-up. It fills
 * its screen from static exercise fields of WaEnt06 and animates the exercise GIF through Glide.
 * The countdown started in onCreateView refreshes the seconds text and progress bar on each tick;
 * at the end it whistles, speaks the exercise name and replaces itself with M7. The timers, the
 * listeners and onPause share isPaused, isCanceled and timeRemaining: a set flag makes the running
 * timer cancel itself on its next tick, and continue builds a new timer from the last recorded
 * time left.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est06.p;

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

import androidx.core.content.ContextCompat;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est06.WaEnt06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est06.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est06.w.M7;

/**
 * A simple {@link Fragment} subclass.
 */
public class P7 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in whole seconds from WaEnt06.timePause; it fixes the first timer's length and
     * the divisor of the progress formula.
     */
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Each tick checks both flags, so setting either one makes the timer cancel itself instead of
     * updating the views.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left when the last unpaused tick ran; it begins at 0 and becomes the length of
     * the timer started by continue.
     */
    private long timeRemaining = 0;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicio0Name,  ejercicioVideo;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // The name of the exercise before this one is kept because the back button speaks it when
        // returning to M6.
        ejercicio0Name = WaEnt06.ejercicio06;
        ejercicioName  = WaEnt06.ejercicio07;
        ejercicioDesc  = WaEnt06.desc07;
        ejercicioGif   = WaEnt06.gif07;
        ejercicioVideo  = WaEnt06.video07;

        TextView textTitulo = v.findViewById(R.id.titulo);
        textTitulo.setText(ejercicioName);

        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView  imageEjemplo  = (ImageView) v.findViewById(R.id.ejer7);
        imageEjemplo.setImageResource(R.drawable.ic_ejercicios);
        imageEjemplo.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        imageEjemplo.getLayoutParams().height = 100;

        // These final copies are what the info listener captures and passes on as extras.
        final String titu = ejercicioName;
        final String des  = ejercicioDesc;
        final String g    = ejercicioGif;
        final String v2    = ejercicioVideo;

        LinearLayout linearT = (LinearLayout) v.findViewById(R.id.info);
        linearT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // The countdown is paused before the detail screen opens, so it cannot finish
                // while hidden behind it.
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v2);
                startActivity(i);
            }
        });

        TextView tx = (TextView) v.findViewById(R.id.textPausa);
        tx.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if the stored pause time is not a whole number.
        duration = Integer.parseInt(WaEnt06.timePause);

        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar empties in the opposite direction as its value drops.
        progressBar.setRotation(180);

        textView = (TextView) v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());





        long duration2 = duration * 1000;



        ImageView pausa = (ImageView) v.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only raises the flag; the running timer cancels itself on its next tick, and
                // timeRemaining keeps the last value it recorded.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String nameText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(nameText);
                }

            }
        });


        ImageView cancelar = (ImageView) v.findViewById(R.id.left);
        cancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the old countdown stops on its next tick instead of
                // updating views after the fragment is replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String nameText = ejercicio0Name;
                    ttsManager.initQueue(nameText);
                }

                loadFragment(new M6());

            }
        });

        ImageView siguiente = (ImageView) v.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String nameText = ejercicioName;
                    ttsManager.initQueue(nameText);
                }

                // Jumps ahead to M7 without waiting for the countdown to end.
                loadFragment(new M7());

            }
        });

        ImageView continuar = (ImageView) v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String nameText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(nameText);
                }

                gifImageView.startAnimation();
                // The flags are cleared first because the new timer's ticks would cancel it at
                // once while either flag is set.
                isPaused = false;
                isCanceled = false;
                // Restart the countdown timer with the remaining time
                long timerDuration = timeRemaining;
                // Counts down from the time left at the last pause, which is 0 if no tick has run
                // yet.
                new CountDownTimer(timerDuration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Whole seconds left; for example, 4300 ms shows as 4.
                            textView.setText(String.valueOf(millisUntilFinished/1000));
                            // Maps the time left onto a value from 100 down to 0: with a 20-second
                            // pause, 20000 ms gives 20000 / 200 = 100 and 5000 ms gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Update the remaining time
                        } else {
                            cancel(); // Stop the timer if it's paused or canceled
                        }
                    }

                    @Override
                    public void onFinish() {

                        // This resumed timer ends by going straight to M7, with no whistle and no
                        // spoken name.
                        loadFragment(new M7());

                    }
                }.start();
            }
        });


        new CountDownTimer(duration2, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished/1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Update the remaining time
                } else {
                    cancel(); // Stop the timer if it's paused or canceled
                }
            }

            @Override
            public void onFinish() {

                // The whistle sounds unless the pito preference is off; the preference defaults to
                // on.
                if (sharedPref.getBoolean("pito", true))
                SoundPool.playWhistle(getContext());


                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the upcoming exercise's name, matching the title shown above.
                    String nameText = ejercicioName;
                    ttsManager.initQueue(nameText);
                }


                // Clears the bar, since the final tick may have left a value above 0.
                progressBar.setProgress(0);

                loadFragment(new M7());
            }
        }.start();




        return v;
    }

    @Override
    public void onStart() {
        // Only the GIF resumes here; because onPause set isPaused, the countdown waits for the
        // continue button.
        super.onStart();
        // Reanuda la animación cuando el fragmento vuelve a ser visible
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pausa la animación cuando el fragmento no está visible
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();

        gifImageView.stopAnimation();
        // The countdown stops whenever the fragment leaves the foreground, and only continue
        // starts it again.
        isPaused = true;


    }


    /**
     * Puts the given fragment into content_main in place of this one; it requires an attached
     * fragment, because getActivity() returns null otherwise.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit queues the transaction instead of applying it immediately.
        fragmentTransaction.commit(); // save the changes
    }





}
