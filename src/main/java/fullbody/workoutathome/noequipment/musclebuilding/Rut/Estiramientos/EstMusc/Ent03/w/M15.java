/*
 * Runs the timed screen for the fifteenth and last exercise of a stretching routine. It shows that
 * exercise's title and animation from EstMusc03 and counts down a set of timeSerie seconds. The
 * timers share isPaused, isCanceled and timeRemaining, so pausing is a flag the next 100 ms tick
 * obeys by cancelling itself, and continue starts a new timer from timeRemaining. There is no next
 * exercise: the right button is hidden, and a finished countdown shows and speaks the end text
 * before loading MFinal. The left button loads P15, and the "voz" and "pito" preferences, on by
 * default, control speech and the whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent03.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent03.EstMusc03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent03.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent03.frags.MFinal;

public class M15 extends Fragment {

    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;

    /**
     * Seconds per set from EstMusc03.timeSerie, used for the first timer's length and as the
     * progress divisor.
     */
    private int duration;
    /**
     * Only exercise 15's data. No next-exercise name is kept, because this screen leads to MFinal.
     */
    String ejercicio, desc, video, gif;
    private TTSManager ttsManager = null;

    /**
     * Each timer checks these flags on every tick and cancels itself when either is set. The
     * timers are not held anywhere else.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Milliseconds left at the last unpaused tick. Continue restarts from here, and it is 0 before
     * any tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Copied once, so the screen keeps these values even if EstMusc03 changes later.
        ejercicio = EstMusc03.ejercicio15;
        desc = EstMusc03.desc15;
        gif =EstMusc03.gif15;
        video = EstMusc03.video15;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide loads the animation into the GifImageView, and the lifecycle methods start and
        // stop it.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        //Info button
        String titulo = ejercicio;
        // Locals captured by the info listener. The local gif hides the field.
        String descripcion= desc;
        String gif= this.gif;
        String videourl= video;

        ImageView Ejerc = view.findViewById(R.id.ejer15);
        Ejerc.setImageResource(R.drawable.ic_tool_8);
        // Pixel height written straight into the layout params.
        Ejerc.getLayoutParams().height = 100;
        LinearLayout btninfo = view.findViewById(R.id.info) ;
        // The countdown is paused before DetailActCls opens, so it does not keep running behind
        // it.
        btninfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused=true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titulo);
                i.putExtra("desc", descripcion);
                i.putExtra("gif", gif);
                i.putExtra("video", videourl);
                startActivity(i);
            }
        });

        // Pito
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // NumberFormatException here if timeSerie is not an integer.
        duration = Integer.parseInt(EstMusc03.timeSerie);

        // Boton Centro - Pulsar para continuar con el ejercicio
        ImageView contsBtn = view.findViewById(R.id.continuar);
        // Starts a new 100 ms timer from timeRemaining after clearing both flags. The old timer
        // has cancelled itself.
        contsBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long currenttimeRemaining = timeRemaining;

                new CountDownTimer(currenttimeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));
                            // Percent of the set left. With duration 40 the divisor is 400, so
                            // 10000 ms left gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished; // actualiza el tiempo restante
                        } else {
                            cancel();
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Prompt spoken only when "voz" is on, which is the default.
                if (sharedPref.getBoolean("voz",true)) {
                    String txt = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(txt);
                }
            }
        });

        // Boton Centro - Pulsar para parar el ejercicio
        ImageView pausaBtn = view.findViewById(R.id.pausa);
        // The live timer stops at its next tick, and timeRemaining holds where it was.
        pausaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String txt = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(txt);
                }
                isPaused = true;
            }
        });

        // Boton Izquierda Inferior
        ImageView previousButton = view.findViewById(R.id.left);
        // Both flags stop the running timer so it cannot later reach onCountdownFinish and load
        // MFinal. It speaks this exercise's name and loads P15.
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override // Pulsar para ir al ejercicio anterior
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)){
                    String txt1 = getResources().getString(R.string.pausa);
                    String ejer = ejercicio;
                    ttsManager.initQueue(txt1+ ejer );
                }
                P15 nextFragment= new P15();
                loadFragment(nextFragment);
            }
        });

        // Boton Derecha Inferior
        ImageView nextButton = view.findViewById(R.id.right);
        // Hidden because exercise 15 has no following exercise. The end of the countdown is the
        // only way forward.
        nextButton.setVisibility(View.GONE);


        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated so the falling value empties the bar from the opposite end.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        // Gesturesprache initialisieren
        ttsManager = new TTSManager();
        // Created before any click can be handled or the timer below starts.
        ttsManager.init(getContext());

        //Timer
        long durationInMillis = duration * 1000;
        // First countdown, started at once. It needs textView and progressBar, which are assigned
        // above.
        new CountDownTimer(durationInMillis, 100) {
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    long seconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(seconds));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished; // actualiza el tiempo restante
                } else {
                    cancel();
                }
            }
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return view;
    }

    /**
     * Restarts the animation only. The timer waits for continue.
     */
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

    /**
     * Pausing the fragment makes the live timer cancel itself on its next tick.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }
    /**
     * Unlike the earlier screens, this empties the bar, writes the end string into the timer text
     * and stops the animation. It then whistles and speaks the end string if enabled, and loads
     * MFinal.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        if (sharedPref.getBoolean("pito",true)){
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz",true)){
            String txt = getResources().getString(R.string.end);
            ttsManager.initQueue(txt);
        }
        MFinal nextFragment = new MFinal();
        loadFragment(nextFragment);
    }

    /**
     * Replaces the fragment in content_main without a back-stack entry. It needs an attached
     * fragment for getActivity().
     */
    public void loadFragment (Fragment fragment){
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
