/*
 * Runs a rest countdown that introduces the next exercise, showing its title and animated gif and
 * counting down WaEnt04.timePause seconds. When the countdown ends it can whistle and speak the
 * exercise name, then replaces itself with an M7 fragment. Buttons can pause, resume, go back to
 * M6, skip ahead to M7, or open a detail screen. Every timer and button shares the isPaused and
 * isCanceled flags and timeRemaining, so a pause or skip stops the running timer and a resume
 * carries on from the last time shown.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est04.WaEnt04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est04.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est04.w.M7;

public class P7 extends Fragment {
    /**
     * Read only by the left button, which speaks this name when moving back to M6.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Rest length in seconds, used both to build the first timer's milliseconds and as the divisor
     * for progress.
     */
    private int duration;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Every running timer checks these two flags on each tick and cancels itself once either is
     * true, so stopping can lag by up to one 100 ms tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Written on every live tick so the resume button can start a new timer from the last time
     * shown.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    public P7() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Slot 06 supplies the name used when going back, and slot 07 supplies everything this
        // screen shows and passes on.
        ejercicio0Name = WaEnt04.ejercicio06;
        ejercicioName = WaEnt04.ejercicio07;
        ejercicioDesc = WaEnt04.desc07;
        ejercicioGif = WaEnt04.gif07;
        ejercicioVideo = WaEnt04.video07;

        TextView textView1 = rootView.findViewById(R.id.titulo);
        textView1.setText(ejercicioName);

        //gif
        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide only loads the gif into the view; playback is started and stopped separately by
        // onStart, onStop, onPause and the buttons.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView imageView2 = (ImageView) rootView.findViewById(R.id.ejer7);
        imageView2.setImageResource(R.drawable.ic_ejercicios);
        imageView2.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // Obtener LayoutParams de la ImageView
        ViewGroup.LayoutParams layoutParams = imageView2.getLayoutParams();

        // Establecer la altura en píxeles
        int heightInDp = 100;
        // The value 100 is set as raw pixels with no dp conversion, and it applies when the view
        // is laid out.
        layoutParams.height = heightInDp;
        // Final locals fix the values the info listener puts into the detail intent.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout texto = (LinearLayout) rootView.findViewById(R.id.info);
        // Sets the pause flag before leaving, so the countdown stops while the detail screen is
        // open and only the resume button restarts it.
        texto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        TextView textView2 = rootView.findViewById(R.id.textPausa);
        textView2.setText(R.string.preparate);

        // Initialize variables
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws if timePause is not a plain integer, so that happens before any
        // timer starts; for example "10" gives 10000 ms.
        duration = Integer.parseInt(WaEnt04.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Set the orientation of the progress bar
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        long timeMillis = duration * 1000;

        ImageView play = (ImageView) rootView.findViewById(R.id.pausa);
        // Pausing only sets the flag and stops the gif; the running timer notices on its next
        // tick, and timeRemaining keeps its last value for the resume.
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                //Add voice
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);

                    ttsManager.initQueue(sn_pause);
                }
            }
        });
        ImageView left = (ImageView) rootView.findViewById(R.id.left);
        // Sets both flags so the running timer cancels on its next tick before this fragment is
        // replaced by M6.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true; // Set the isCanceled flag to true
                //Add voice
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                M6 clas = new M6();
                loadFragment(clas);
            }
        });
        ImageView right = (ImageView) rootView.findViewById(R.id.right);
        // Same as the back button, but speaks this screen's exercise and jumps straight to M7
        // without waiting for the countdown.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true; // Set the isCanceled flag to true
                //Add voice
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                M7 clas = new M7();
                loadFragment(clas);
            }
        });
        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
        // Clears both flags and starts a new 100 ms timer from timeRemaining, because a cancelled
        // timer is not restarted.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resume the countdown timer with the remaining time
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            // If the timer is paused or canceled, cancel the countdown timer
                            cancel();
                        } else {
                            // Display the remaining time in the Timer TextView
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Update the progress bar based on the remaining time
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Save the remaining time
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Move on to the next exercise
                        M7 clas = new M7();
                        loadFragment(clas);
                    }
                };
                countDownTimer.start();
            }
        });
        // The first timer starts as soon as the view is built and ticks every 100 ms for the full
        // rest length.
        CountDownTimer countDownTimer = new CountDownTimer(timeMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    // If the timer is paused or canceled, cancel the countdown timer
                    cancel();
                } else {
                    // Display the remaining time in the Timer TextView
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Update the progress bar based on the remaining time
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Save the remaining time
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {

                // The "pito" and "voz" preferences both default to true, so the whistle and speech
                // run unless the user has turned them off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                //Add voice
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar before the transaction replaces this fragment with M7.
                progressBar.setProgress(0);
                M7 clas = new M7();
                loadFragment(clas);
            }
        }.start();

        return rootView;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif; after onPause has set isPaused, the countdown stays stopped until
        // the resume button is pressed.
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
        // Setting the flag stops the timer while the fragment is not in the foreground.
        isPaused = true;
    }
    //Load Fragment
    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, since getActivity supplies the manager; commit
        // schedules the swap in content_main instead of running it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
