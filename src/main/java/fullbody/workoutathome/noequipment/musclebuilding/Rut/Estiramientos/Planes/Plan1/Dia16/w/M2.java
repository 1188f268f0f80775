/*
 * Runs the timed screen for the second exercise of the Dia16 set. It reads that exercise's name,
 * description, gif and video from static Dia16 fields, plays the animation, and counts down
 * Dia16.timeSerie seconds in 100 ms ticks that update a number and a progress bar. Pausing only
 * raises isPaused or isCanceled; the running timer sees the flag on its next tick and cancels
 * itself, and resuming starts a fresh timer from the saved timeRemaining. When the count ends, or
 * the right arrow is pressed, P3 replaces this fragment in content_main; the left arrow loads P2
 * instead.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia16.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia16.Dia16;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia16.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia16.p.P3;

public class M2 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    /**
     * Countdown length in whole seconds, parsed from Dia16.timeSerie; it also serves as the
     * divisor that turns remaining milliseconds into a progress value.
     */
    private int duration;

    private GifImageView gifImageView;

    private TTSManager ttsManager = null;


    /**
     * Raised by the pause button, the info panel, both arrows and onPause; any running timer
     * cancels itself on the next tick that finds it true.
     */
    private boolean isPaused = false;//circulo se pone en pausa
    /**
     * Raised only by the two arrows; it is cleared again, with isPaused, by the continue button.
     */
    private boolean isCanceled = false;//circulo no empieza automaticamente
    /**
     * Milliseconds left as of the last accepted tick; the continue button restarts from this
     * value, so it stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(
            LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        final View con = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Exercise 02 supplies the fields for this screen; ejercicioNext is used only to announce
        // the following exercise by speech.
        ejercicio = Dia16.ejercicio02;
        desc = Dia16.desc02;
        gif = Dia16.gif02;
        video = Dia16.video02;
        ejercicioNext = Dia16.ejercicio03;

        TextView titulo = (TextView) con.findViewById(R.id.titulo);
        titulo.setText(ejercicio);



        gifImageView = con.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        // These final copies hold the values as read here, and the info listener below passes them
        // to the detail screen.
        final String v = video;



        ImageView fondo = (ImageView) con.findViewById(R.id.ejer2);
        fondo.setImageResource(R.drawable.ic_tool_8);
        // The height is written straight into the existing layout params, in pixels, before the
        // view is first laid out.
        fondo.getLayoutParams().height = 100;

        LinearLayout noSee = (LinearLayout) con.findViewById(R.id.info);
        noSee.setOnClickListener(new LinearLayout.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the timer, and onPause pauses it too, so on
                // return the count stays frozen until continue is pressed.
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer, and
        // the view is then never returned.
        duration = Integer.parseInt(Dia16.timeSerie);

        final ImageView buttonManual = (ImageView) con.findViewById(R.id.continuar);
        buttonManual.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A fresh timer picks up where the last one stopped. With 12400 ms saved, it
                // counts down from 12400 and the display shows 12.
                long millisInFuture = timeRemaining;
                new CountDownTimer(millisInFuture, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps the remaining time onto 100 down to 0. With duration 30 the
                            // divisor is 300, so 30000 ms gives 100 and 15000 ms gives 50.
                            int angle = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(angle);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // "voz" defaults to true, so the spoken cue plays unless the preference has been
                // saved as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String prefijo = getResources().getString(R.string.sn_weiter);;
                    ttsManager.initQueue(prefijo);
                }
            }
        });

        ImageView buttonAutomatic = (ImageView) con.findViewById(R.id.pausa);
        buttonAutomatic.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String prefix_pause = getResources().getString(R.string.sn_pause);;
                    ttsManager.initQueue(prefix_pause);
                }

                // Only isPaused is set, so timeRemaining keeps the value from the last tick and
                // continue can resume from it.
                isPaused = true;
            }
        });


        ImageView izquierda = (ImageView) con.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // Both flags are raised so the running timer stops before the fragment is
                // replaced. The speech is the pausa string followed by the current exercise name.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String prefix_pause = getResources().getString(R.string.pausa);;
                    String prefix_ejercicio = ejercicio;
                    ttsManager.initQueue(prefix_pause+prefix_ejercicio);
                }

                loadFragment(new P2());
            }
        });

        ImageView derecha = (ImageView) con.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String prefix_pause = getResources().getString(R.string.pausa);;
                    String prefix_ejercicio = ejercicioNext;
                    ttsManager.initQueue(prefix_pause+prefix_ejercicio);
                }

                loadFragment(new P3());

            }
        });


        progressBar = (ProgressBar) con.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees draws it mirrored as its value falls toward 0.
        progressBar.setRotation(180);


        textView = (TextView) con.findViewById(R.id.timer);
        // The manager is created after the listeners are registered. The listeners read the field
        // when clicked, so they use this instance.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // duration * 1000 is computed as an int and then widened to long; 30 seconds gives 30000.
        long millisInFuture = duration * 1000;
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates the seconds shown, so 2999 ms displays as 2.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int angle = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(angle);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return con;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; the countdown waits for the continue button.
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
        isPaused = true;
    }

    private void onCountdownFinish() {
        // The last tick can leave a small value on the bar, so it is zeroed at the end.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            // "pito" defaults to true, so the whistle plays unless it has been switched off.
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String prefix_pause = getResources().getString(R.string.pausa);;
            String prefix_ejercicio = ejercicioNext;
            ttsManager.initQueue(prefix_pause+prefix_ejercicio);
        }

        // This is the same destination the right arrow loads.
        loadFragment(new P3());

    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so this only works while the fragment is attached. The
        // replace is queued by commit, not run at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
