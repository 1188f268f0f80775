/*
 * Shows the rest countdown that comes before exercise ten of the Dia28 stretching day. It displays
 * that exercise's name and animation, counts down Dia28.timePause seconds on a text view and
 * progress bar, then replaces itself with M10. The timers and buttons share three fields. isPaused
 * and isCanceled make any running timer cancel itself on its next tick. timeRemaining keeps the
 * last ticked time, so the continue button can start a fresh timer from that point. The back and
 * forward arrows stop the countdown and jump to M9 or M10, optionally speaking an exercise name
 * first.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia28.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia28.Dia28;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia28.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia28.exercise.M9;

public class P10 extends Fragment {

    /**
     * Set from the remaining time on every live tick, and set to zero when the first countdown
     * ends.
     */
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;

    /**
     * Set by the pause and info buttons, both arrows and onPause; a timer that sees it true on a
     * tick cancels itself, so the countdown stops within about 100 ms rather than at once.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, so a timer still scheduled after navigating away stops itself
     * instead of updating views; cleared again by continue.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last live tick; stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;

    private SharedPreferences sharedPref;
    /**
     * Rest length in whole seconds, parsed from Dia28.timePause; it also scales the progress
     * formula, so it must be positive.
     */
    private int duration;

    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name holds the previous exercise's name, spoken when the back arrow is
        // pressed; the other four describe the exercise that follows this rest.
        ejercicio0Name = Dia28.ejercicio09;
        ejercicioName = Dia28.ejercicio10;
        ejercicioDesc = Dia28.desc10;
        ejercicioGif = Dia28.gif10;
        ejercicioVideo = Dia28.video10;

        //titulo arriba
        TextView tituloView = root.findViewById(R.id.titulo);
        tituloView.setText(ejercicioName);


        //gif
        gifImageView = root.findViewById(R.id.gifImageView);
        // Glide loads the GIF named by ejercicioGif into the view; onStart, onStop and the buttons
        // then start and stop its animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer = root.findViewById(R.id.ejer10);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        ejer.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        int sizeInDp = 100;
        // LayoutParams.height is measured in pixels, so the value 100 is applied as pixels.
        ejer.getLayoutParams().height = sizeInDp;

        // Copied into locals so the anonymous listener below can capture them; the details screen
        // receives them as the titulo, desc, gif and video extras.
        String titulo = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout ejer2 = root.findViewById(R.id.info);
        ejer2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details screen halts both the animation and the countdown; the user
                // resumes with the continue button.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });


        TextView tv = root.findViewById(R.id.textPausa);
        tv.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if Dia28.timePause is not a plain integer string.
        duration = Integer.parseInt(Dia28.timePause);



        progressBar = root.findViewById(R.id.progressBar);
        // Rotated by 180 degrees, so the bar is drawn from the opposite side as it empties.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);


        // One speech helper per view, shared by every button and by the end of the countdown to
        // queue spoken text.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: a timePause of "20" gives the first timer 20000 ms.
        long durationInMillis = duration * 1000;

        ImageView pausar = root.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                isPaused = true;

                // Speech is on unless the "voz" preference has been set to false; the same check
                // guards every spoken line here.
                if (sharedPref.getBoolean("voz", true)){
                    String stringHolder = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(stringHolder);

                }


            }
        });


        ImageView atras = root.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Setting both flags makes whichever timer is running cancel itself on its next
                // tick instead of continuing to count after this navigation.
                isPaused = true;
                isCanceled = true;

                Fragment fragment;

                if (sharedPref.getBoolean("voz", true)){
                    // Speaks the name of the exercise before this rest, then goes back to M9.
                    String hola = ejercicio0Name;
                    ttsManager.initQueue(hola);

                }

                fragment = new M9();
                loadFragment(fragment);

            }
        });

        ImageView adelante = root.findViewById(R.id.right);
        adelante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                Fragment fragment;

                if (sharedPref.getBoolean("voz", true)){
                    // Speaks the upcoming exercise's name and skips the rest of the countdown.
                    String hola = ejercicioName;
                    ttsManager.initQueue(hola);

                }

                fragment = new M10();
                loadFragment(fragment);



            }
        });

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)){
                    String stringHolder = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(stringHolder);

                }

                gifImageView.startAnimation();

                // Both flags must be cleared before the new timer starts, or its first tick would
                // see them and cancel it.
                isPaused = false;
                isCanceled = false;

                // Resumes from the last ticked value; for example, pausing with 12400 ms left
                // starts this timer at 12400 ms, shown as 12.
                long remainingMillis = timeRemaining;

                new CountDownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Dividing by duration*10 turns milliseconds left into a 0–100 value:
                            // with duration 20, 12400 / 200 = 62.
                            int percentageComplete = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(percentageComplete);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {

                        Fragment fragment;

                        fragment = new M10();
                        loadFragment(fragment);

                    }
                }.start();



            }
        });


        // Starts the rest countdown as soon as the view is built, ticking every 100 ms.
        new CountDownTimer(durationInMillis, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds come from truncating division, so 12999 ms displays as 12.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int percentageRemaining = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(percentageRemaining);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // The whistle plays unless the "pito" preference is false.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)){
                    String hola = ejercicioName;
                    ttsManager.initQueue(hola);

                }

                progressBar.setProgress(0);

                Fragment fragment;

                fragment = new M10();
                loadFragment(fragment);


            }
        }.start();




        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; a countdown stopped by onPause stays stopped until continue is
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
        // Leaving the screen pauses the countdown through the shared flag, as well as the
        // animation.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Swaps the fragment shown in content_main of the host activity; getActivity() is used
     * directly, so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
