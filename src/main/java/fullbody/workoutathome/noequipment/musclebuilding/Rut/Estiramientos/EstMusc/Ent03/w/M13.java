/*
 * Runs the timed screen for one exercise of a stretching routine. It shows the exercise title and
 * animation from the static data in EstMusc03, counts down a set of timeSerie seconds, and moves
 * on when the count reaches zero. The timers read and write the isPaused, isCanceled and
 * timeRemaining fields on every 100 ms tick. Pausing sets a flag that makes the next tick cancel
 * its timer, and resuming starts a fresh timer from timeRemaining. The left button loads P13,
 * while the right button and the end of the countdown both load P14. Spoken prompts and the
 * whistle depend on the "voz" and "pito" preferences, which are both on when never set.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent03.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent03.p.P14;

public class M13 extends Fragment {

    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;

    /**
     * Seconds per set, parsed from EstMusc03.timeSerie. It sets the length of the first timer and
     * is also the divisor in the progress formula.
     */
    private int duration;
    /**
     * Name, description, video and animation source of exercise 13, plus the name of exercise 14,
     * which is spoken when moving forward.
     */
    String ejercicio, desc,video, gif, ejercicioNext;
    private TTSManager ttsManager = null;

    /**
     * Every timer this fragment starts reads these flags. The timers are not kept in fields, so
     * setting either flag is the only way to stop one, and it takes effect on its next tick, when
     * onTick calls cancel() instead of updating the display.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Milliseconds left as of the last tick that ran with both flags clear. The continue button
     * restarts from this value, and it stays 0 until the first such tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These are read once here, so later reassignment of the EstMusc03 fields does not reach a
        // screen that is already built.
        ejercicio = EstMusc03.ejercicio13;
        desc = EstMusc03.desc13;
        gif =EstMusc03.gif13;
        video = EstMusc03.video13;
        ejercicioNext= EstMusc03.ejercicio14;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide loads the animation from the gif string into the GifImageView. The lifecycle
        // methods and buttons below start and stop its animation.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        //Info button
        String titulo = ejercicio;
        // Copied into locals so the anonymous click listener can capture them. The local gif
        // shadows the field of the same name.
        String descripcion= desc;
        String gif= this.gif;
        String videourl = video;

        ImageView Ejerc = view.findViewById(R.id.ejer13);
        Ejerc.setImageResource(R.drawable.ic_tool_8);
        // The height is in pixels and is written straight into the existing layout params.
        Ejerc.getLayoutParams().height = 100;
        LinearLayout btninfo = view.findViewById(R.id.info) ;
        // Opening the detail screen sets isPaused, so the countdown stops on its next tick instead
        // of running on behind DetailActCls. The user resumes with the continue button.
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

        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer. It
        // runs before any timer exists.
        duration = Integer.parseInt(EstMusc03.timeSerie);

        // Boton Centro - Pulsar para continuar con el ejercicio
        ImageView contsBtn = view.findViewById(R.id.continuar);
        // Resume clears both flags and starts a new 100 ms timer for the time saved in
        // timeRemaining, because the earlier timer cancelled itself when it saw a flag.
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
                            // Percent of the set still left. With duration 30 the divisor is 300,
                            // so 15000 ms left gives 50 and 299 ms left gives 0.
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

                if (sharedPref.getBoolean("voz",true)) {
                    String txt = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(txt);
                }
            }
        });

        // Boton Centro - Pulsar para parar el ejercicio
        ImageView pausaBtn = view.findViewById(R.id.pausa);
        // The flag stops the running timer on its next tick, and timeRemaining keeps the last
        // saved value for the continue button.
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
        // Both flags are set before the fragment is replaced, so the running timer cancels itself
        // rather than reaching onCountdownFinish later. It announces the current exercise and
        // loads P13.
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
                P13 nextFragment= new P13();
                loadFragment(nextFragment);
            }
        });

        // Boton Derecha Inferior
        ImageView nextButton = view.findViewById(R.id.right);
        // Same as the left button, but it announces exercise 14 and loads P14, the same target as
        // the end of the countdown.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override  // Pulsar para ir al ejercicio siguiente
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)){
                    String txt1 = getResources().getString(R.string.pausa);
                    String ejer = ejercicioNext;
                    ttsManager.initQueue(txt1+ ejer );
                }
                P14 nextFragment = new P14();
                loadFragment(nextFragment);
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the falling progress value drains the bar from the opposite end.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        // Gesturesprache initialisieren
        ttsManager = new TTSManager();
        // Created after the listeners are registered, which is enough because no click is handled
        // before onCreateView returns.
        ttsManager.init(getContext());

        //Timer
        long durationInMillis = duration * 1000;
        // The first countdown starts as soon as the view is built. textView and progressBar are
        // assigned above it because onTick uses them. For example, 30 seconds becomes 30000 ms.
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
     * Only the animation restarts here. The countdown is not resumed, so after onPause the user
     * must press continue.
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
     * The running timer cancels itself on its next tick whenever the fragment is paused, for
     * example when DetailActCls opens.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }
    /**
     * Called by whichever timer reaches zero. It empties the bar, whistles if "pito" is on and
     * announces exercise 14 if "voz" is on, then moves to P14.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito",true)){
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz",true)){
            String txt1 = getResources().getString(R.string.pausa);
            String ejer = ejercicioNext;
            ttsManager.initQueue(txt1+ ejer );
        }
        P14 nextFragment = new P14();
        loadFragment(nextFragment);
    }

    /**
     * Replaces whatever fragment is in the activity's content_main container, without adding the
     * transaction to the back stack. It calls getActivity(), so the fragment must still be
     * attached.
     */
    public void loadFragment (Fragment fragment){
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
