/*
 * Runs one timed exercise screen. It shows the exercise held in Dia04's 13-suffixed static fields,
 * counts down Dia04.timeSerie seconds on a text label and a progress bar, and then moves on to a
 * P14 fragment with a whistle and a spoken cue. No timer is ever cancelled from outside. Instead,
 * every 100 ms tick reads the shared isPaused and isCanceled flags, and a tick that sees either
 * flag cancels its own timer. timeRemaining keeps the last running tick so that the start button
 * can launch a fresh timer from that point.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia04.Dia04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia04.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia04.p.P14;

public class M13 extends Fragment {
    private ProgressBar progressBar;
    /**
     * Exercise length in whole seconds. It also sets the progress scale, because duration * 10
     * milliseconds is one percent of it.
     */
    private int duration;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * These are copied from Dia04 in onCreateView. ejercicioNext is used only in spoken cues and
     * is never shown.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private TTSManager ttsManager = null;
    /**
     * Read on every tick, so a pause takes effect within about 100 ms. It is set by the pause
     * button, the info panel, both arrows and onPause, and it is cleared only by the start button.
     */
    private boolean isPaused = false;
    /**
     * The arrow buttons set this together with isPaused so that this screen's timer cancels itself
     * while the fragment is being replaced.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick. It starts at 0 and is the length the start
     * button gives its new timer.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read again on every view creation, so the screen shows whatever Dia04's static fields
        // hold at that moment.
        ejercicio = Dia04.ejercicio13;
        desc = Dia04.desc13;
        gif = Dia04.gif13;
        video = Dia04.video13;
        ejercicioNext = Dia04.ejercicio14;

        TextView titulo_ejercicio = view.findViewById(R.id.titulo);
        titulo_ejercicio.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this).load(gif).into(gifImageView);

        // Final local copies for the info listener, so the intent extras carry the values read
        // above.
        final String finalTitulo = ejercicio;
        final String finalDesc = desc;
        final String finalGif = gif;
        final String finalVideo = video;
        ImageView img = view.findViewById(R.id.ejer13);
        img.setImageResource(R.drawable.ic_tool_8);
        img.getLayoutParams().height = 100;

        LinearLayout linea = view.findViewById(R.id.info);
        linea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses both the GIF and the countdown. On return,
                // onStart restarts the GIF, but the timer stays paused until the start button is
                // pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent myIntent = new Intent(getContext(), DetailActCls.class);
                myIntent.putExtra("titulo", finalTitulo);
                myIntent.putExtra("desc", finalDesc);
                myIntent.putExtra("gif", finalGif);
                myIntent.putExtra("video", finalVideo);
                startActivity(myIntent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must be a decimal integer string, or Integer.parseInt throws and view creation
        // fails.
        duration = Integer.parseInt(Dia04.timeSerie);


        ImageView btn_start = view.findViewById(R.id.continuar);
        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resumes by creating a new timer from timeRemaining, because the old timer
                // cancelled itself on the tick that saw the pause. Example: paused at 12,340 ms,
                // the new timer runs 12,340 ms, shows 12, and finishes into onCountdownFinish just
                // like the first timer.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText((String.valueOf(millisUntilFinished / 1000)));
                            // Percent of the exercise left, using integer division. With duration
                            // 30, 12,340 / 300 = 41, and a tick near 30,000 ms gives about 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Updated only while running, so the tick that cancels leaves the
                            // value from the tick before it.
                            timeRemaining = millisUntilFinished;
                        } else {
                            // The timer cancels itself because no reference to it is kept anywhere
                            // else.
                            cancel();
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Voice cues are on by default when the voz preference has never been written.
                if (sharedPref.getBoolean("voz", true)) {
                    String say = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(say);
                }
            }
        });


        ImageView btn_pause = view.findViewById(R.id.pausa);
        btn_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz",true)) {
                    String say = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(say);
                }
                // The running timer notices this on its next tick and cancels, and timeRemaining
                // is kept for the start button.
                isPaused = true;
            }
        });


        ImageView btn_left = view.findViewById(R.id.left);
        btn_left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Both flags are set before replacing the fragment, so this timer cancels on its
                // next tick instead of running on to onCountdownFinish.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // The cue is the pausa string followed directly by the current exercise name,
                    // with no separator added.
                    String say = getResources().getString(R.string.pausa);
                    String next = ejercicio;
                    ttsManager.initQueue(say + next);
                }

                // The left arrow goes to a new P13. The right arrow and normal completion both go
                // to P14.
                loadFragment(new P13());
            }
        });

        ImageView btn_right = view.findViewById(R.id.right);
        btn_right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String say = getResources().getString(R.string.pausa);
                    String next = ejercicioNext;
                    ttsManager.initQueue(say + next);
                }
                loadFragment(new P14());
            }
        });


        progressBar =  view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); //Para cambiar el sentido

        textView = view.findViewById(R.id.timer);

        // ttsManager, textView and progressBar are all assigned before the first timer starts,
        // because its tick and finish callbacks use them. The button listeners reach ttsManager
        // only when clicked, which happens after onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        int seconds = duration;
        // The product is computed in int and then widened to long. For example, 30 seconds gives
        // 30,000 ms.
        long millisInFuture = seconds * 1000;

        // The first countdown starts as soon as the view is built, with no press of the start
        // button.
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText((String.valueOf(millisUntilFinished / 1000)));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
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

    @Override
    public void onStart() {
        super.onStart();
        // The GIF follows visibility: it starts in onStart and stops in onStop and onPause.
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
        // Leaving the screen also pauses the countdown. It does not resume on return; only the
        // start button restarts it.
        isPaused = true;
    }

    /**
     * Empties the bar and plays the whistle if pito is on, which is the default. It then announces
     * the next exercise after the pausa string and replaces this screen with P14.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz",true)) {
            String say = getResources().getString(R.string.pausa);
            String next = ejercicioNext;
            ttsManager.initQueue(say + next);
        }

        loadFragment(new P14());
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached to an activity. It swaps the content_main container
        // and does not add the change to the back stack.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
