/*
 * Runs the rest countdown before Dia11's fifth exercise: it reads that exercise's texts and media
 * from Dia11's static fields, counts down Dia11.timePause seconds, then whistles and speaks the
 * exercise name (each behind a preference) and swaps in M5. The pause button, the info panel and
 * onPause only set isPaused, and the running timer sees the flag on its next tick and cancels
 * itself. timeRemaining carries the last ticked value to the continue button, which starts a fresh
 * timer from it. The arrows set both flags to stop any timer and replace the fragment at once.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia11.pause;

import android.annotation.SuppressLint;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia11.Dia11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia11.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia11.w.M5;

/**
 * Pause screen shown before the fifth exercise of Dia11. It counts down the day's pause, then
 * replaces itself with M5. The arrows jump to M4 or
 * M5.
 */
public class ExerciseFivePauseFragment extends Fragment {
    /**
     * Pause length in whole seconds; it also scales the progress calculation in both timers.
     */
    private int duration;

    private ProgressBar progressBar;

    private TextView textView;

    private SharedPreferences sharedPref;
    String ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo,ejercicio0Name;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Neither timer is kept in a field, so these two flags are the only way to stop a running
     * countdown: each tick checks them and cancels if either is set.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last uninterrupted tick; it holds 0 until the first tick runs.
     */
    private long timeRemaining = 0;



    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Name of the fourth exercise, spoken only when the left arrow goes back to M4.
        ejercicio0Name = Dia11.ejercicio04;
        ejercicioName = Dia11.ejercicio05;
        ejercicioDesc = Dia11.desc05;
        ejercicioGif = Dia11.gif05;
        ejercicioVideo = Dia11.video05;

        TextView ejercicio = view.findViewById(R.id.titulo);
        ejercicio.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView im3 = view.findViewById(R.id.ejer5);
        im3.setImageResource(R.drawable.ic_ejercicios);
        // Marks the fifth exercise's icon as the current one by tinting it and giving it a layout
        // height of 100 pixels.
        im3.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = im3.getLayoutParams();
        params.height = 100;

        // Final copies so the anonymous click listener can capture them for the detail screen.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gifUrl = ejercicioGif;
        final String videoUrl = ejercicioVideo;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Stops the countdown on its next tick; returning from the detail activity does
                // not restart it, and only the continue button does.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        TextView txt = view.findViewById(R.id.textPausa);
        txt.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Obtener la duración de la pausa del día
        String durationExe = Dia11.timePause;
        // Integer.parseInt throws NumberFormatException if timePause is not plain integer text.
        duration = Integer.parseInt(durationExe);


        progressBar = view.findViewById(R.id.progressBar);
        // Turns the bar half a turn, so it is drawn mirrored from its default direction.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Initialized before any listener can queue speech through it.
        ttsManager.init(getContext());
        // Convertir la duración a milisegundos
        int durationInMillis = duration * 1000;


        ImageView im = view.findViewById(R.id.pausa);
        im.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceType")
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)){
                    String txt= getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(txt);
                }

            }

        });
        ImageView im2 = view.findViewById(R.id.left);
        im2.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceType")
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting isCanceled as well as isPaused makes the running timer cancel on its
                // next tick instead of firing onFinish after the fragment is replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String txt1=ejercicio0Name;
                    ttsManager.initQueue(txt1);
                }
                // Replaces this pause with M4 directly, without a countdown or whistle.
                loadFragment(new M4());

            }

        });
        ImageView im4 = view.findViewById(R.id.right);
        im4.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceType")
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    String txt1=ejercicioName;
                    ttsManager.initQueue(txt1);
                }
                // Skips the rest of the pause and goes straight to M5.
                loadFragment(new M5());

            }

        });

        ImageView black2 = view.findViewById(R.id.continuar);
        black2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)){
                    String sn= getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn);
                }
                // Clears both flags before starting the new timer, or its first tick would cancel
                // it at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the last recorded remaining time, not from the full duration, at
                // the same 100 ms tick.
                CountDownTimer countDownTimerSong = new CountDownTimer(timeRemaining, 100) {
                    @SuppressLint("DefaultLocale")
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps the remaining time onto 0 to 100: with duration 30 and 15000 ms
                            // left, 15000 / 300 gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Keeps timeRemaining current so a later pause and continue resumes
                            // from here.
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // Unlike the first timer's onFinish, this one plays no whistle, speaks nothing
                    // and does not reset the bar before navigating.
                    public void onFinish() {
                        //NAVIGATE

                        loadFragment(new M5());
                    }

                };
                countDownTimerSong.start();
            }
        });

        // The first countdown starts as soon as the view is built, running durationInMillis with a
        // tick every 100 ms.
        CountDownTimer countDownTimer = new CountDownTimer(durationInMillis, 100) {
            @SuppressLint("DefaultLocale")
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division shows whole seconds: 4900 ms left displays "4".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {

                // The "pito" and "voz" preferences both default to true when unset.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext()); // Reproducir sonido de silbato
                }
                if (sharedPref.getBoolean("voz", true)){
                    String txt1=ejercicioName;
                    ttsManager.initQueue(txt1);
                }
                // Clears the bar, since the last tick may have left it above zero.
                progressBar.setProgress(0);
                // Navegar a la siguiente clase o ejecutar el siguiente evento
                loadFragment(new M5());

            }
        };
        countDownTimer.start();
        return view;
    }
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
        // Leaving the foreground pauses the countdown through the flag, and it stays paused until
        // continue is pressed.
        gifImageView.stopAnimation();
        isPaused = true;
    }
    /**
     * Swaps the fragment in the activity's R.id.content_main container; getActivity() must be
     * attached when this runs.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
