/*
 * Shows the countdown rest screen before the tenth exercise of the Dia18 routine, taking the
 * exercise's name, description, GIF and video from static fields on Dia18. onCreateView wires
 * every control and starts a timer of Dia18.timePause seconds that refreshes the digits and
 * progress bar, then whistles, announces the exercise and swaps in M10. The timers, the pause,
 * info and arrow handlers and onPause share isPaused, isCanceled and timeRemaining: once a flag is
 * set, the running timer cancels itself on its next tick, and continue starts a fresh timer from
 * timeRemaining. Fragment changes go through loadFragment into content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia18.p;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia18.Dia18;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia18.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia18.exercise.M9;

public class P10 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, both arrows and onPause; cleared only by continue.
     */
    private boolean isPaused = false; // Variable to track if the pause button is pressed
    private boolean isCanceled = false; // Variable to track if the fragment is being left via the arrows
    /**
     * Milliseconds left, saved on every live tick so continue can resume from here; it stays 0
     * until a first tick has run.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    String ejercicio0Name;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is Dia18.ejercicio09, spoken when the left arrow goes back to M9; the
        // other four fields describe this screen's exercise.
        ejercicio0Name = Dia18.ejercicio09;
        ejercicioName = Dia18.ejercicio10;
        ejercicioDesc = Dia18.desc10;
        ejercicioGif = Dia18.gif10;
        ejercicioVideo = Dia18.video10;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide only loads the GIF; playback is started in onStart and stopped by pause, info,
        // onStop and onPause.
        Glide.with(this).load(ejercicioGif).into(gifImageView);


        // Highlights this step's marker by tinting the ejer10 icon dark red and setting its height
        // to 100 pixels, which takes effect when the view is laid out.
        ImageView imagen = view.findViewById(R.id.ejer10);
        imagen.setImageResource(R.drawable.ic_ejercicios);
        imagen.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = imagen.getLayoutParams();
        layoutParams.height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gifUrl = ejercicioGif;
        final String videoUrl = ejercicioVideo;


        // Opening the details pauses the countdown first, so the timer cancels on its next tick
        // while DetailActCls receives the extras titulo, desc, gif and video.
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true; // Set the paused flag to true
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Set the timer duration here
        duration = Integer.parseInt(Dia18.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180.0F);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Total countdown in milliseconds, e.g. a timePause of 30 gives 30000.
        long t =  duration * 1000;


        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag stops the timer: its next tick sees it and cancels, leaving
                // timeRemaining at the last live tick's value.
                isPaused = true; // set pause state
                boolean vozBool = sharedPref.getBoolean("voz", true);
                if (vozBool) {
                    String seriesn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(seriesn_pause);
                }
            }
        });


        ImageView leftArrow = view.findViewById(R.id.left);
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so the running timer stops updating and cancels itself before
                // M9 replaces this screen.
                isPaused = true; // Set the paused flag to true
                isCanceled = true; // Set the canceled flag to true
                boolean vozBool = sharedPref.getBoolean("voz", true);
                if (vozBool) {
                    String seriesn = ejercicio0Name;
                    ttsManager.initQueue(seriesn);
                }
                loadFragment(new M9());
            }
        });

        ImageView rightArrow = view.findViewById(R.id.right);
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Like the left arrow, but announces this screen's exercise and skips the rest of
                // the countdown by loading M10.
                isPaused = true; // Set the paused flag to true
                isCanceled = true; // Set the canceled flag to true
                boolean vozBool = sharedPref.getBoolean("voz", true);
                if (vozBool) {
                    String seriesn = ejercicioName;
                    ttsManager.initQueue(seriesn);
                }
                loadFragment(new M10());
            }
        });


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                boolean vozBool = sharedPref.getBoolean("voz", true);
                if (vozBool) {
                    String seriesn_continue = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(seriesn_continue);
                }

                gifImageView.startAnimation();
                isPaused = false; // Reset the paused flag to false
                isCanceled = false; // Reset the canceled flag to false
                // A new timer resumes from the saved remaining time instead of the full rest; the
                // flags are cleared first so its own first tick does not cancel it. Its onFinish
                // only loads M10, with no whistle or announcement.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Each live tick shows whole seconds, truncated so 2999 ms displays 2.
                        if (!isPaused && !isCanceled) {
                            // Update UI elements with the remaining time
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Integer division turns the time left into a share of the whole rest:
                            // with duration 30, 15000 ms left gives 15000 / 300 = 50, and the full
                            // 30000 gives 100.
                            int progress = (int)(millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M10());
                    }
                }.start();
            }
        });

        // Initial countdown, running as soon as the view is built; any later pause, info tap,
        // arrow or onPause makes it cancel on its next tick.
        new CountDownTimer(t, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Update UI elements with the remaining time
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int)(millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Whistle and voice each follow their own preference, both defaulting to true; the
                // bar is emptied before M10 takes over.
                boolean pitoBool = sharedPref.getBoolean("pito", true);
                if (pitoBool) {
                    SoundPool.playWhistle(getContext());
                }
                boolean vozBool = sharedPref.getBoolean("voz", true);
                if (vozBool) {
                    String seriesn = ejercicioName;
                    ttsManager.initQueue(seriesn);
                }
                progressBar.setProgress(0);
                loadFragment(new M10());

            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        // Start the GIF animation when the fragment becomes visible
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        // Stop the GIF animation when the fragment is no longer visible
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        // Pause the GIF animation when the fragment is paused
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown as well; onStart restarts only the GIF, so the
        // timer waits for continue.
        isPaused = true; // set pause state
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever is in the activity's content_main container with the given fragment;
        // getActivity() is dereferenced, so this fragment must still be attached.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
