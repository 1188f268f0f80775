/*
 * Shows the rest screen that comes before exercise 14 of the day. It reads the exercise's name,
 * description, GIF and video from static fields of Dia06ActTime, plays the GIF, and counts down
 * Dia06ActTime.timePause seconds before swapping in the M14 fragment. The pause, continue,
 * previous, next and info controls all steer one countdown through three shared fields. isPaused
 * and isCanceled make a running timer cancel itself on its next tick, and timeRemaining holds the
 * last ticked value so continue can start a new timer from there. Previous loads M13 and next
 * loads M14, both through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia6.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia6.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia6.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P14 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in seconds, parsed from Dia06ActTime.timePause; it is both the start of the
     * countdown and the divisor that scales the progress bar.
     */
    private int duration;
    private TTSManager ttsManager= null;
    String ejercicioName,ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    /**
     * Raised by pause, info, previous, next and onPause; every timer in this fragment reads it in
     * onTick and cancels itself while it is true.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the previous and next buttons and cleared by continue, so a timer still
     * running after navigation also stops.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by a live tick; it stays 0 until the first tick, so pressing
     * continue before then passes 0 as the new timer's length.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentLayout = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Name of the previous exercise, spoken when the user goes back to M13.
        ejercicio0Name = Dia06ActTime.ejercicio13;
        ejercicioName = Dia06ActTime.ejercicio14;
        ejercicioDesc = Dia06ActTime.desc14;
        ejercicioGif = Dia06ActTime.gif14;
        ejercicioVideo = Dia06ActTime.video14;

        TextView nombrePausa = fragmentLayout.findViewById(R.id.titulo);
        nombrePausa.setText(ejercicioName);
        // Initialize the GifImageView
        gifImageView = fragmentLayout.findViewById(R.id.gifImageView);

        // Set the GIF to the ImageView using Glide
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer14 = fragmentLayout.findViewById(R.id.ejer14);
        ejer14.setImageResource(R.drawable.ic_ejercicios);
        //Cambiar el color del ejericicio
        ejer14.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout params take pixels, so this is a height of 100 px, not 100 dp.
        ejer14.getLayoutParams().height = 100;

        // Datos del ejercicio que se pasan a la pantalla de detalle
        final String titu = ejercicioName;
        // Held in final locals so the info listener sends the values read at view creation.
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = fragmentLayout.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen stops the GIF and raises isPaused, so the countdown
                // cancels on its next tick and the user resumes it with continue.
                gifImageView.stopAnimation();
                isPaused = true;
                //pass variables to next activity
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // DetailActCls receives the exercise data under these four keys.
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView txtPausa = (TextView) fragmentLayout.findViewById(R.id.textPausa);
        txtPausa.setText(R.string.preparate);

        //Obtener los tiempos para esa seccion
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string, and the view is then never returned.
        duration = Integer.parseInt(Dia06ActTime.timePause);
        progressBar = (ProgressBar) fragmentLayout.findViewById(R.id.progressBar);
        // rotate the progress bar 180 degrees clockwise
        progressBar.setRotation(180);
        textView = (TextView) fragmentLayout.findViewById(R.id.timer);


        //Text to Speech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Countdown length in milliseconds; for example, a timePause of "20" gives 20000.
        long millisInFuture = (duration) * 1000;
         // pausar el temporizador
        ImageView pausa = fragmentLayout.findViewById(R.id.pausa);
        // Pause only raises isPaused and does not cancel the timer directly; the timer stops on
        // its next tick, within about 100 ms, and timeRemaining keeps the last value.
        pausa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //pausar gif

                    gifImageView.stopAnimation();
                    isPaused = true;

                // The "voz" preference defaults to true, so spoken cues play unless the user has
                // turned them off.
                if(sharedPref.getBoolean("voz", true) ) {

                    String detener = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(detener);

                }
            }
        });

        // Ir al ejercicio anterior
        ImageView left = fragmentLayout.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags are raised so this screen's countdown stops on its next tick instead
                // of running on after the fragment is replaced.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true) ) {

                    // Speaks the previous exercise's name before returning to it.
                    String siguiente = ejercicio0Name;
                    ttsManager.initQueue(siguiente);
                }
                    Fragment secondFragment = new M13();
                    loadFragment(secondFragment);

            }
        });
        // Ir al siguiente ejercicio
        ImageView right = fragmentLayout.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true) ) {

                    // Speaks the upcoming exercise, which is the same name shown as this screen's
                    // title.
                    String siguiente = ejercicioName;
                    ttsManager.initQueue(siguiente);
                }

                Fragment secondFragment = new M14();
                loadFragment(secondFragment);

            }
        });
        // Continuar con ejercicio
        ImageView continuar = fragmentLayout.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(sharedPref.getBoolean("voz", true) ) {

                    String detener = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(detener);
                }

                // The flags are cleared before the new timer starts, because its first onTick
                // checks them and would cancel at once if either were still set.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resume the timer from where it was paused
                long millisRemaining = timeRemaining;

                // Builds a fresh timer from timeRemaining instead of reusing the old one, which
                // has already cancelled itself; it ticks every 100 ms.
                CountDownTimer timer = new CountDownTimer(millisRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Update the timer and progress bar
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a share of the full rest on a 0 to 100 scale; with
                            // duration 20, 15000 ms left gives 15000 / 200 = 75.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Save the time remaining
                            timeRemaining = millisUntilFinished;
                        } else {
                            // If the timer is paused or canceled, cancel the timer
                            cancel();
                        }
                    }

                    // Unlike the first timer's onFinish, this one plays no whistle, speaks nothing
                    // and does not reset the bar before moving on to M14.
                    public void onFinish() {
                        // Timer finished, go to the next exercise
                        Fragment secondFragment = new M14();
                        loadFragment(secondFragment);

                    }
                };

                timer.start();

            }
        });
        // The first countdown starts as soon as the view is built and covers the full duration,
        // ticking every 100 ms.
        CountDownTimer timer =  new CountDownTimer(millisInFuture, 100) {

            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    // Update the timer and progress bar
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Same scaling as in the resumed timer; at the start, millisInFuture /
                    // (duration * 10) gives 100.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Save the time remaining
                    timeRemaining = millisUntilFinished;
                } else {
                    // If the timer is paused or canceled, cancel the timer
                    cancel();
                }

            }

            // Runs when the rest ends without a pause. It whistles if "pito" is on, speaks the
            // next exercise if "voz" is on, empties the bar and then loads M14; both preferences
            // default to true.
            public void onFinish() {

                if(sharedPref.getBoolean("pito", true) ) {
                SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true) ) {
                    String siguiente = ejercicioName;
                    ttsManager.initQueue(siguiente);
                }

                progressBar.setProgress(0);
                Fragment secondFragment = new M14();
                loadFragment(secondFragment);

            }
        };

        timer.start();

        return fragmentLayout;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment becomes visible again, for example on return
        // from the detail screen. It does not clear isPaused, so the countdown stays stopped until
        // continue is pressed.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Leaving the screen pauses it the same way the pause button does, but without the spoken cue.
     */
    @Override
    public void onPause() {
        super.onPause();
        //detener gif
            gifImageView.stopAnimation();
            isPaused = true;


    }

    /**
     * Replaces whatever fragment fills content_main in the host activity's support
     * FragmentManager; getActivity() is dereferenced directly, so the fragment must still be
     * attached.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit schedules the replacement to run later on the main thread instead of performing
        // it immediately.
        fragmentTransaction.commit(); // save the changes
    }
}
