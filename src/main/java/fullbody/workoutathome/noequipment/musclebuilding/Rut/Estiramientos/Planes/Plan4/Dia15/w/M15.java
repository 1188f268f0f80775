/*
 * Runs the last timed step of the Dia15 routine, for exercise 15. It reads that exercise's data
 * from Dia15's static fields, shows the title and GIF, and counts down Dia15.timeSerie seconds on
 * the timer text and progress bar. All timers created here share isPaused, isCanceled and
 * timeRemaining: a pause flag makes the running timer stop on its next tick, and continue starts a
 * fresh timer from the saved milliseconds. The right arrow is hidden, so the only ways out are the
 * left arrow back to P15 or the end of the countdown. The end shows and speaks the end text, then
 * loads MFinal.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia15.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia15.Dia15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia15.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia15.exercise.MFinal;

public class M15 extends Fragment {
    String ejercicio;
    String desc;
    String gif;
    /**
     * Unlike the earlier steps there is no next exercise name; the finish announces the end text
     * instead.
     */
    String video;
    /**
     * Set up in onCreateView before the countdown starts, so onCountdownFinish can queue speech.
     */
    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Step length in seconds from Dia15.timeSerie, also used as the progress divisor base.
     */
    private int duration;
    /**
     * Tested on every tick; while true the ticking timer stops itself. Only continue resets it.
     */
    private boolean isPaused = false;
    /**
     * Set by the left arrow so the running timer stops after the fragment is swapped for P15.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time seen by an unpaused tick; continue restarts from here.
     */
    private long timeRemaining = 0;

    public M15() {
        // Required empty public constructor
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Index 15 entries of Dia15 describe this final step.
        ejercicio = Dia15.ejercicio15;
        desc =Dia15.desc15;
        gif = Dia15.gif15;
        video = Dia15.video15;
        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);
        // Copies captured by the info listener for the detail intent extras.
        final String titu=ejercicio;
        final String des=desc;
        final String g=gif;
        final String v=video;
        // Marks the ejer15 icon, fixing its height at 100 pixels.
        ImageView ejer = view.findViewById(R.id.ejer15);
        // Cambiar la imagen
        ejer.setImageResource(R.drawable.ic_tool_8);
        // Cambiar el alto de la imagen
        ejer.getLayoutParams().height = 100;
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // detener la rutina mientras ve el detalle
                gifImageView.stopAnimation();
                // Stops the countdown while details are open; it resumes only when continue is
                // tapped.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // pasar datos a la activity
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });
        this.sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Non-numeric timeSerie throws NumberFormatException here.
        duration = Integer.parseInt(Dia15.timeSerie);
        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resuming needs a new timer because a paused one stops itself.
                long remainingTime = timeRemaining;
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent left: with duration 20 the divisor is 200, so 10000 ms left
                            // yields 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }else{
                            // Stops this timer on the first tick after a pause or cancel.
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Voice defaults to on if voz is absent.
                if(sharedPref.getBoolean("voz",true)){
                    String pausemsg= ""+getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(pausemsg);
                }
            }
        });
        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz",true)){
                    String pausemsg= ""+getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausemsg);
                }
                // The running timer notices this within 100 ms and stops, keeping timeRemaining.
                isPaused = true;

            }
        });
        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Stops the running timer on its next tick, so the countdown does not continue
                // after the swap to P15.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausemsg = "" + getResources().getString(R.string.pausa);
                    String next = "" + ejercicio;
                    ttsManager.initQueue(pausemsg + next);
                }
                Fragment fragment = new P15();
                loadFragment(fragment);
            }
        });
        ImageView right = (ImageView) view.findViewById(R.id.right);
        // No step follows this one, so forward navigation is removed from the layout.
        right.setVisibility(View.GONE);
         //progress bar
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Mirrored so the fill shrinks toward the other side as time drains.
        progressBar.setRotation(180); // rotar progressbar 180 grados
        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // int seconds times 1000, widened; 20 seconds give 20000 ms.
        long milisegundos = duration*1000;
        // Starts at once on view creation and ticks every 100 ms.
        new CountDownTimer(milisegundos, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();
                }
            }
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return view;
    }
    @Override
    public void onStart(){
        super.onStart();
        // Resumes the GIF only; a countdown paused by onPause stays paused.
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
        // Moving away pauses the countdown through the shared flag.
        isPaused = true;
    }
    private void onCountdownFinish() {
        // Clears any leftover progress and shows the end text on the timer in place of a number.
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        // The routine is over, so the animation is stopped here rather than in onStop.
        gifImageView.stopAnimation();
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if(sharedPref.getBoolean("voz",true)){
            String pausemsg= ""+getResources().getString(R.string.end);
            // Only the end text is spoken, since no following exercise exists.
            ttsManager.initQueue(pausemsg);
        }
        // A finished final step leads to the closing screen, not another exercise.
        Fragment fragment = new MFinal();
        loadFragment(fragment);
    }
    public void loadFragment(Fragment fragment) {
        // Needs an attached activity; the replace of content_main is committed asynchronously.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }


}
