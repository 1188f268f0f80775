/*
 * Runs the rest countdown that comes before the exercise in Dia01's ejercicio08, desc08, gif08 and
 * video08 fields. It shows that exercise's title and animated GIF, counts Dia01.timePause seconds
 * down on a label and a progress bar, and then puts M8 in place of itself in content_main. The
 * flags isPaused and isCanceled are shared between the controls and the timer ticks: a control
 * sets a flag, and the next tick cancels its own timer. Continue builds a new timer from
 * timeRemaining. Speech and the final whistle depend on the "voz" and "pito" preferences, and both
 * default to true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia01.Dia01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia01.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia01.w.M8;

public class P8 extends Fragment {

    /**
     * Rest length in seconds; it sets the first timer's length and scales the progress percentage.
     */
    private int duration;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    /**
     * Turned 180 degrees in onCreateView, so the bar fills from the far end.
     */
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, left, right and onPause, and lowered only by continue; after any of
     * these the countdown waits for the continue button.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the left and right buttons, along with isPaused; a tick stops its timer if
     * either flag is true.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds, saved on each running tick; it is 0 before the first tick, so
     * continuing that early starts a timer of zero length.
     */
    private long timeRemaining = 0;
    /**
     * Previous exercise's name, taken from Dia01.ejercicio07 and spoken when going back.
     */
    String ejercicio0Name;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // All later lookups search this root, so fragment_clase_ejercicio_pause must contain each
        // of these ids.
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //init
        ejercicio0Name = Dia01.ejercicio07;
        ejercicioName = Dia01.ejercicio08;
        ejercicioDesc = Dia01.desc08;
        ejercicioGif = Dia01.gif08;
        ejercicioVideo = Dia01.video08;


        TextView tv = root.findViewById(R.id.titulo);
        tv.setText(ejercicioName);

        //recupera las vistas
        gifImageView = root.findViewById(R.id.gifImageView);
        // Loads whatever Dia01.gif08 refers to; playback is driven by onStart, onStop and onPause.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // The ejer8 indicator alone is tinted dark red and set to 100 pixels tall; SRC_IN swaps
        // its color and keeps its outline.
        ImageView imagen = root.findViewById(R.id.ejer8);
        imagen.setImageResource(R.drawable.ic_ejercicios);
        imagen.setColorFilter(ContextCompat.getColor(getContext(),
                R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams params = imagen.getLayoutParams();
        params.height = 100;

        //desc
        final String titu = ejercicioName;
        // Final locals so the info listener can hand these values to the detail screen.
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout actividad = root.findViewById(R.id.info);
        actividad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen halts the animation and the countdown; on return the
                // user must tap continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        //texto pausa
        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //init timer, progesbar, tts
        duration = Integer.parseInt(Dia01.timePause); //segunds
        progressBar = root.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For a 30-second rest this is 30000 ms.
        long futureMillis = (duration * 1000);

        //pause
        ImageView pausa = root.findViewById(R.id.pausa);
        // Only raises the flag; the active timer reads it within 100 ms and cancels itself, so
        // timeRemaining keeps the last value saved.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //stop
                gifImageView.stopAnimation();
                isPaused = true;

                //play tts
                if (sharedPref.getBoolean("voz", true)) {
                    String eCount = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(eCount);
                }
            }
        });

        //left: back to the previous exercise
        ImageView left = root.findViewById(R.id.left);
        // Raising both flags before switching makes this screen's timer stop at its next tick and
        // not run on behind M7.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                //init text voice
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioAnterior = ejercicio0Name;
                    ttsManager.initQueue(ejercicioAnterior);
                }
                loadFragment(new M7());
            }
        });

        //right
        ImageView right = root.findViewById(R.id.right);
        // Leaves the rest early: it speaks this exercise's name and shows M8 at once.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                //play tts
                if (sharedPref.getBoolean("voz", true)) {
                    String volverejercicioNow = ejercicioName;
                    ttsManager.initQueue(volverejercicioNow);
                }
                loadFragment(new M8());
            }
        });


        //continue after pause
        ImageView continuar = root.findViewById(R.id.continuar);
        // Starts a new timer from timeRemaining, because pausing cancelled the old one instead of
        // freezing it.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //play tts
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }

                //continua la animación
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Recreate the timer with the remaining time
                long durationRemaining = timeRemaining;
                // This resumed timer's onFinish only opens M8, with no whistle, no speech and no
                // progress reset.
                new CountDownTimer(durationRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            //update textView
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            //update progress
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Percentage left, millis over duration*10; for example, 12000 ms of a
                            // 30-second rest gives 12000/300 = 40.
                            progressBar.setProgress(progress);
                            // Update the time remaining
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Once cancelled, this timer does nothing more; only continue starts
                            // counting again.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M8());
                    }
                }.start();
            }
        });

        // First timer, started when the view is built, with a 100 ms tick.
        new CountDownTimer(futureMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The label shows whole seconds by integer division, so 9950 ms reads 9.
                if (!isPaused && !isCanceled) {
                    //update textView
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    //update progress
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Update the time remaining
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            // Runs only if every tick found both flags clear; it whistles, says the exercise name,
            // zeroes the bar and switches to M8.
            @Override
            public void onFinish() {
                //play pito
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                //play tts
                if (sharedPref.getBoolean("voz", true)) {
                    String volverejercicioNow = ejercicioName;
                    ttsManager.initQueue(volverejercicioNow);
                }

                //update progress
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        }.start();

        return root;
    }

    /**
     * Resumes only the GIF; isPaused is not cleared here, so the countdown stays stopped after the
     * app returns.
     */
    @Override
    public void onStart() {
        super.onStart();
        //animation
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Raising isPaused here makes the running timer cancel itself on its next tick while the
     * screen is away.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }


    /**
     * Swaps the given fragment into content_main; it needs an attached fragment for getActivity(),
     * and commit queues the change instead of running it immediately.
     */
    public void loadFragment(Fragment fragment) {

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
