/*
 * Runs one timed stretch of the Dia27 routine. onCreateView reads this exercise's name,
 * description, gif and video from Dia27's static fields, shows the gif, and counts down
 * Dia27.timeSerie seconds on a text label and a progress bar. Two flags shared by all callbacks
 * steer every countdown: a timer that finds isPaused or isCanceled set cancels itself on its next
 * tick. timeRemaining keeps the last live value so the resume button can start a fresh timer from
 * there. When a timer runs out, onCountdownFinish whistles and speaks if the preferences allow,
 * then swaps in P13 through loadFragment. The left and right buttons swap in P12 or P13 directly
 * after setting both flags.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia27.w;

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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia27.Dia27;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia27.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia27.p.P13;

public class M12 extends Fragment {

    /**
     * Copied from Dia27 in onCreateView. ejercicioNext is used only in the spoken announcements
     * made when moving forward.
     */
    String gif, video, ejercicio, desc, ejercicioNext;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Exercise length in whole seconds, parsed from Dia27.timeSerie. It scales both the starting
     * millisecond total and the progress percentage.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Set by the pause, info and arrow buttons and by onPause, and cleared only by the resume
     * button. Every running timer reads it on each tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons and cleared by resume, so a timer left behind by
     * navigation stops instead of ever reaching onCountdownFinish.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused. Resume builds its new timer from this
     * value, and the value stays 0 until the first such tick.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Exercise data from Dia27
        ejercicio = Dia27.ejercicio12;
        desc = Dia27.desc12;
        gif = Dia27.gif12;
        video = Dia27.video12;
        ejercicioNext = Dia27.ejercicio13;
        TextView title = v.findViewById(R.id.titulo);
        title.setText(ejercicio);
        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        //Glide carga el gif.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final variables, need to store them for inner class
        final String gifUrl = gif;
        final String videoUrl = video;
        final String exerciseTitle = ejercicio;
        final String exerciseDesc = desc;

        // Exercise icon
        ImageView imgTool = v.findViewById(R.id.ejer12);
        // The tool icon goes into the ejer12 slot. The height of 100 is in pixels and is written
        // before the view is first laid out.
        imgTool.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imgTool.getLayoutParams();
        params.height = 100;

        // Open detail
        LinearLayout details = v.findViewById(R.id.info);
        // Opening the detail screen sets isPaused, so the running timer cancels itself on its next
        // tick and stays stopped on return until resume is pressed.
        details.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // pause animation
                gifImageView.stopAnimation();
                isPaused = true;

                // DetailActCls receives the title, description, gif and video under the keys
                // titulo, desc, gif and video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", exerciseTitle);
                intent.putExtra("desc", exerciseDesc);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);

            }
        });

        // preferencias
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer, so
        // onCreateView would fail before any timer starts.
        duration = Integer.parseInt(Dia27.timeSerie);

        // Initialize button to resume the animation and the timer
        ImageView btnStart = v.findViewById(R.id.continuar);
        // The old timer cannot be restarted once it has cancelled itself. Resume clears both flags
        // and starts a new one sized to timeRemaining, with the same tick logic as the first
        // timer.
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Start animation
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Create a new CountDownTimer with the remaining time
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Only live ticks update the display and timeRemaining. A paused or
                        // cancelled tick stops this timer, so the label freezes at the last shown
                        // value.
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is a percentage of the full duration. For example, with
                            // duration 40 and 30000 ms left, 30000 / 400 = 75.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Runs only if no tick saw a flag set before time ran out.
                        onCountdownFinish();
                    }
                }.start();

                // voz
                if (sharedPref.getBoolean("voz", true)) {
                    // Speech is on unless the "voz" preference is false. ttsManager is assigned
                    // later in onCreateView, but clicks come only after the view is returned, so
                    // it is set by then.
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
            }
        });

        // Initialize button to pause the animation
        ImageView btnPause = v.findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop animation
                gifImageView.stopAnimation();

                // voz
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    // This says the pause phrase before the flag is set, and the timer itself
                    // stops on its next tick.
                    ttsManager.initQueue(pause);
                }

                isPaused = true;
            }
        });

        //----------------------------------------------------------------------

//        Boton izquierdo para mostrar el fragment P12.
        ImageView btnImgLeft = v.findViewById(R.id.left);

        // Going back sets both flags so the running timer drops out instead of later calling
        // onCountdownFinish, which would load P13 over P12.
        btnImgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                //voz
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.pausa);
                    // The pausa phrase is joined directly with the current exercise's name, with
                    // no separator added.
                    ttsManager.initQueue(weiter + ejercicio);
                }

                loadFragment(new P12());
            }
        });
//        ---------------------------------------------------------

//        Boton Derecho para mostrar el fragment P13.
        ImageView btnImgRigth = v.findViewById(R.id.right);

        // Skipping ahead sets both flags so this timer cannot fire onCountdownFinish and load P13
        // a second time.
        btnImgRigth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                //voz
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(weiter + ejercicioNext);
                }

                loadFragment(new P13());
            }
        });
//        ---------------------------------------------------------
        // -------------VISOR TEMPORIZADOR------------------------
        progressBar = v.findViewById(R.id.progressBar);
        // The 180-degree rotation mirrors the bar, so as progress falls toward 0 it drains toward
        // the other end.
        progressBar.setRotation(180); // set rotation to 180 degrees
        textView = v.findViewById(R.id.timer);

        // voz
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration * 1000 is computed in int before widening. For example, "40" gives 40000 ms.
        long totalTimerInMillis = duration * 1000; //first parameter of CountDownTimer is in milliseconds.

        // The first timer starts as soon as the view is built, asking for a tick every 100 ms, so
        // the label and bar update ten times a second.
        new CountDownTimer(totalTimerInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // save the remaining time
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        // -------------------------------------------------------------------------


        return v;
    }


    /**
     * Only the gif restarts here. After onPause has set isPaused, the countdown stays stopped
     * until resume.
     */
    @Override
    public void onStart() {
        super.onStart();
        //inicia el gif.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        //para el gif.
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        // Setting isPaused makes the running timer cancel on its next tick when the fragment
        // leaves the foreground.
        super.onPause();
        //para el gif.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    // -------------------------------------------------------------------------

    private void onCountdownFinish() {
        // The bar is forced to 0 because the last tick may have left a small remainder, such as 1
        // at 200 ms left with duration 10.
        progressBar.setProgress(0); // set progress bar to 0 when the timer finishes


        // pitar
        if (sharedPref.getBoolean("pito", true)) {
            // The whistle plays unless the "pito" preference is false.
            SoundPool.playWhistle(getContext());
        }

        // voz
        if (sharedPref.getBoolean("voz", true)) {
            String pause = getResources().getString(R.string.pausa);
            // This announces the next exercise, because the fragment that follows is P13.
            ttsManager.initQueue(pause + ejercicioNext);
        }

        // Reemplazar frame
        loadFragment(new P13());
    }

    // -------------------------------------------------------------------------

    public void loadFragment(Fragment fragment) {

        // This needs the fragment to be attached, since getActivity() is dereferenced directly.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        // replace removes this fragment from content_main, and the transaction is not added to the
        // back stack, so Back does not return here.
        transaction.replace(R.id.content_main, fragment);

        transaction.commit();
    }
}
