/*
 * Shows the rest countdown before the seventh exercise of this day's stretching plan, taking the
 * exercise's name, description, gif and video from static fields of Dia05. A timer ticking every
 * 100 ms updates the seconds text and progress bar. At zero it whistles, speaks the exercise name
 * and swaps this fragment for M7. Click handlers and onPause stop a running timer only by setting
 * isPaused or isCanceled, which every tick checks before cancelling itself. timeRemaining holds
 * the last ticked value, from which the continue button starts a new timer.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia05.Dia05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia05.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia05.w.M7;

/**
 * Rest step between exercises six and seven; it exits through loadFragment from the arrows or when
 * a timer ends.
 */
public class P7 extends Fragment {

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Rest length in seconds parsed from Dia05.timePause; also used to scale the progress value.
     */
    private int duration;
    /**
     * Name of the previous exercise, spoken when the left arrow returns to M6.
     */
    String ejercicio0Name;
    private ProgressBar progressBar;
    private TextView textView;

    private TTSManager ttsManager = null;

    private SharedPreferences sharedPref;

    /**
     * Set by pause, info, either arrow and onPause, and reset only by continue; while this or
     * isCanceled is true, a running timer cancels on its next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private GifImageView gifImageView;
    /**
     * Milliseconds left at the most recent active tick; it is 0 until the first tick, so an early
     * continue starts a 0 ms timer.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Entry 06 is the exercise just finished and 07 the one coming next.
        ejercicio0Name = Dia05.ejercicio06;
        ejercicioName = Dia05.ejercicio07;
        ejercicioDesc = Dia05.desc07;
        ejercicioGif = Dia05.gif07;
        ejercicioVideo = Dia05.video07;

        TextView itemTitulo = view.findViewById(R.id.titulo);
        itemTitulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        String imgURL = ejercicioGif;
        Glide.with(this).load(imgURL).into(gifImageView);

        ImageView ejerciciosImg = view.findViewById(R.id.ejer7);
        ejerciciosImg.setImageResource(R.drawable.ic_ejercicios);
        int colour = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        ejerciciosImg.setColorFilter(colour, PorterDuff.Mode.SRC_IN);

        // Sets the height in raw pixels on the layout params of this step's red-tinted indicator.
        ejerciciosImg.getLayoutParams().height = 100;

        // Final copies so the anonymous listener can capture the exercise data.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {

                // Showing details freezes the countdown; after the user returns, only continue
                // resumes it.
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

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Obtener las preferencias guardadas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Dia05.timePause has to parse as a decimal integer, or this line throws
        // NumberFormatException.
        duration = Integer.parseInt(Dia05.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Half-turn rotation makes the bar shrink toward the opposite edge.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Rest length in milliseconds, e.g. 20 seconds gives 20000.
        int time = 1000 * duration;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                isPaused = true;

                Boolean sound = sharedPref.getBoolean("voz", true);
                if (sound) {
                    String textrt = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textrt);
                }
            }
        });

        ImageView leftEjercicio = view.findViewById(R.id.left);
        leftEjercicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags set so the active timer cancels itself and cannot navigate a second
                // time after this move.
                isPaused = true;
                isCanceled = true;

                // play TTS voice
                Boolean sound = sharedPref.getBoolean("voz", true);
                if (sound) {
                    // Announces the previous exercise before returning to it.
                    String textrt = ejercicio0Name;
                    ttsManager.initQueue(textrt);
                }

                Fragment fragment = new M6();
                loadFragment(fragment);
            }
        });

        ImageView rightEjercicio = view.findViewById(R.id.right);
        rightEjercicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                // play TTS voice
                Boolean sound = sharedPref.getBoolean("voz", true);
                if (sound) {
                    // Skipping ahead announces the exercise that follows this rest.
                    String textrt = ejercicioName;
                    ttsManager.initQueue(textrt);
                }

                Fragment fragment = new M7();
                loadFragment(fragment);
            }
        });

        ImageView cont = view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Boolean sound = sharedPref.getBoolean("voz", true);
                if (sound) {
                    String textrt = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textrt);
                }

                gifImageView.startAnimation();
                // Clearing the flags first keeps the new timer from cancelling on its first tick.
                isPaused = false;
                isCanceled = false;

                long time = timeRemaining;
                // Picks up from timeRemaining; its onFinish loads M7 directly, without the whistle
                // or speech of the first timer.
                new CountDownTimer(time, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        }
                        else {

                            String textTime = String.valueOf(millisUntilFinished / 1000);
                            textView.setText(textTime);

                            // Gives a value from 0 to 100: with duration 20 the divisor is 200, so
                            // 20000 ms gives 100 and 5000 ms gives 25.
                            int timeRimaining = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(timeRimaining);

                            // Updated on every active tick, so continue resumes from the latest
                            // value.
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {

                        Fragment fragment = new M7();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // First countdown starts immediately after the view is created, covering the full rest.
        new CountDownTimer(time, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                }
                else {

                    // Truncated seconds, so 2999 ms left displays "2".
                    String timeMessage = String.valueOf(millisUntilFinished / 1000);
                    textView.setText(timeMessage);

                    int timeRimaining = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(timeRimaining);

                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {

                // play sound
                Boolean pito = sharedPref.getBoolean("pito", true);
                if (pito) {
                    SoundPool.playWhistle(getContext());
                }

                // play TTS voice
                Boolean sound = sharedPref.getBoolean("voz", true);
                if (sound) {
                    String textrt = ejercicioName;
                    ttsManager.initQueue(textrt);
                }

                // Empties the bar, as the final tick may have left it slightly above zero.
                progressBar.setProgress(0);

                Fragment fragment = new M7();
                loadFragment(fragment);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif only; a countdown halted by onPause stays halted until continue is
        // pressed.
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
        // Halts the timer at its next tick so no fragment swap happens while the screen is in the
        // background.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces the fragment in content_main with the given one and commits, removing this rest
        // screen.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
