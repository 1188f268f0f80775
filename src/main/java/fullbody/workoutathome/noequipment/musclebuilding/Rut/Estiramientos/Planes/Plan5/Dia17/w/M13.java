/*
 * Runs one timed exercise step. It shows the title and animated GIF from the Dia17 fields ending
 * in 13 and counts down Dia17.timeSerie seconds, keeping ejercicio14 as the name to announce next.
 * The click listeners and timer callbacks all share the fields below. isPaused and isCanceled make
 * a running timer cancel itself on its next tick, and timeRemaining holds the last ticked value so
 * the continue button can start a fresh timer from there. When a timer reaches zero,
 * onCountdownFinish whistles and speaks according to the "pito" and "voz" preferences, then swaps
 * in a P14 through loadFragment; the left and right buttons stop the countdown the same way and
 * load a P13 or P14 directly.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia17.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia17.Dia17;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia17.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia17.p.P14;

public class M13 extends Fragment {

    /**
     * Seconds-remaining label. It is assigned before the first timer starts, because every tick
     * writes to it.
     */
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Exercise length in whole seconds, parsed from Dia17.timeSerie. It sets the first timer's
     * length and is the divisor base of the progress formula.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause button, the info panel, both navigation buttons and onPause; only the
     * continue button clears them. A timer that sees either flag on a tick cancels itself instead
     * of updating the view.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; it stays 0 until such a tick
     * happens.
     */
    private  long timeRemaining = 0;

    /**
     * ejercicioNext is only spoken in announcements; it plays no part in choosing which fragment
     * comes next.
     */
    String ejercicio,desc,gif,video,ejercicioNext;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        ejercicio = Dia17.ejercicio13;
        desc = Dia17.desc13;
        gif = Dia17.gif13;
        video = Dia17.video13;
        ejercicioNext = Dia17.ejercicio14;
        TextView ejercicioView = view.findViewById(R.id.titulo);
        ejercicioView.setText(ejercicio);
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        // Glide loads whatever the gif string points to into the GifImageView; playback is then
        // started and stopped by the lifecycle methods and the buttons.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);
        // Local copies taken now, so the info listener passes these values as extras even if the
        // fields change later.
        String ej = ejercicio,des = desc,gi = gif,vi = video;
        ImageView imagenView = view.findViewById(R.id.ejer13);

        // Marks this step's indicator, ejer13, with the ic_tool_8 icon and sets its height to 100
        // pixels on its existing layout params.
        imagenView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = imagenView.getLayoutParams();
        layoutParams.height = 100;

        LinearLayout Next = view.findViewById(R.id.info);
        // Sets isPaused before opening DetailActCls, so the running timer cancels on its next tick
        // and the countdown stays frozen until continue is pressed after returning.
        Next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);

                // Passes the title, description, GIF and video under the keys titulo, desc, gif
                // and video.
                intent.putExtra("titulo", ej);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gi);
                intent.putExtra("video", vi);
                startActivity(intent);
            }
        });




        // registros de preferencias
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timeSerie makes parseInt throw NumberFormatException, so the view is never
        // returned.
        duration = Integer.parseInt(Dia17.timeSerie);


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();


                // Clearing both flags only lets the timer built below tick; a timer that already
                // cancelled itself stays cancelled and is replaced by this one.
                isPaused = false;
                isCanceled = false;

                // reinicio el countdown con el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(isPaused == false && !isCanceled){
                            // Integer division truncates, so 14999 ms left shows as 14.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 30 the divisor is 300: 30000 ms left gives 100 and
                            // 15000 ms gives 50, so the value falls from 100 toward 0 as time runs
                            // out.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante cuando se pausa el contador
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelling leaves timeRemaining at the value from the last unpaused
                            // tick, which is where continue resumes from.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed timer ends through the same path as the first one.
                        onCountdownFinish();
                    }
                }.start();



                // "voz" defaults to true, so the prompt is spoken unless the preference is stored
                // as false.
                if (sharedPref.getBoolean("voz",true)){
                    String VeVo = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(VeVo);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz",true)){
                    String VeVo = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(VeVo);
                }
                // Only the flag changes here; the running timer notices it on its next tick and
                // cancels itself.
                isPaused = true;
            }
        });




        ImageView atras = view.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the transaction, so this fragment's timer stops on its
                // next tick instead of running on into onCountdownFinish.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)){
                    String VeVo = getResources().getString(R.string.pausa);
                    String ejercicioee = ejercicio;
                    // Speaks the pausa string followed by the current exercise name.
                    ttsManager.initQueue(VeVo + ejercicioee);
                }
                loadFragment(new P13());


            }
        });

        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)){
                    String VeVo = getResources().getString(R.string.pausa);
                    String ejercicioee = ejercicioNext;
                    // Speaks the pausa string followed by the next exercise name, the same prompt
                    // onCountdownFinish gives.
                    ttsManager.initQueue(VeVo + ejercicioee);
                }
                loadFragment(new P14());

            }
        });

        progressBar = view.findViewById(R.id.progressBar);

        // A 180-degree rotation flips the bar, so its fill shrinks from the opposite side as
        // progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // tts initialization
        ttsManager = new TTSManager();
        // The listeners above read the ttsManager field assigned here. They can only fire after
        // onCreateView returns, so it is set by then.
        ttsManager.init(getContext());

        // initialize countdown
        int time_seg = duration * 1000;
        // The first countdown runs the full duration, for example 30 s becomes 30000 ms, and
        // starts as soon as the view is built.
        new CountDownTimer(time_seg, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused == false && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante cuando se pausa el contador
                    timeRemaining = millisUntilFinished;

                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts GIF playback when the fragment becomes visible again; the countdown is not
        // resumed here.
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
        // Detener el GIF animado aquí
        gifImageView.stopAnimation();
        // Because of this flag, returning from DetailActCls or another app leaves the countdown
        // paused until continue is pressed.
        isPaused = true;
    }

    /**
     * Reached from onFinish of whichever timer gets to zero. It whistles if "pito" is on (default
     * true), announces the next exercise if "voz" is on, then moves to P14.
     */
    private void onCountdownFinish() {
        // progressbar a 0
        progressBar.setProgress(0);

        // whistle
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        // text to speech
        if (sharedPref.getBoolean("voz", true)) {
            String VeVo = getResources().getString(R.string.pausa);
            String ejercicioee = ejercicioNext;
            ttsManager.initQueue(VeVo + ejercicioee);
        }
        loadFragment(new P14());
    }

    /**
     * Needs the fragment to be attached, since it calls getActivity(). commit schedules the
     * replacement of whatever is in R.id.content_main rather than running it immediately.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content_main container with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
