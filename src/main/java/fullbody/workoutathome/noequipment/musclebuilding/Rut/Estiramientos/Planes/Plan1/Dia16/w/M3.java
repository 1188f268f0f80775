/*
 * Shows the third Dia16 exercise as a timed screen. Its title, description, gif and video come
 * from the static Dia16 fields with suffix 03, and a countdown of Dia16.timeSerie seconds ticks
 * every 100 ms, writing whole seconds to a label and a 100-to-0 value to a progress bar. Pause,
 * info and the arrows only set isPaused or isCanceled, and the live timer cancels itself when it
 * next ticks. Continue launches a new timer from timeRemaining. Finishing or the right arrow swaps
 * in P4 under content_main, while the left arrow swaps in P3.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia16.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia16.p.P4;

public class M3 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    /**
     * Seconds per exercise, taken from Dia16.timeSerie; the progress formula divides by duration *
     * 10.
     */
    private int duration;

    private GifImageView gifImageView;

    private TTSManager ttsManager = null;


    /**
     * Any running timer checks this on every tick. It is set by pause, the info panel, the arrows
     * and onPause, and cleared only by continue.
     */
    private boolean isPaused = false;//circulo se pone en pausa
    /**
     * Set together with isPaused by the arrow buttons just before the fragment is replaced.
     */
    private boolean isCanceled = false;//circulo no empieza automaticamente
    /**
     * Updated on each accepted tick and used as the start value when continue is pressed; it is 0
     * until the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(
            LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        final View con = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Exercise 03 fills this screen, and exercise 04's name is kept only for the spoken
        // announcement.
        ejercicio = Dia16.ejercicio03;
        desc = Dia16.desc03;
        gif = Dia16.gif03;
        video = Dia16.video03;
        ejercicioNext = Dia16.ejercicio04;

        TextView titulo = (TextView) con.findViewById(R.id.titulo);
        titulo.setText(ejercicio);



        gifImageView = con.findViewById(R.id.gifImageView);
        // Glide loads the gif string into the view; startAnimation and stopAnimation below control
        // its playback.
        Glide.with(this).load(gif).into(gifImageView);
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        // The detail screen receives these captured copies as intent extras.
        final String v = video;


        ImageView fondo = (ImageView) con.findViewById(R.id.ejer3);
        fondo.setImageResource(R.drawable.ic_tool_8);
        // The height is set in pixels on the layout params while the view is still being built,
        // before any layout pass.
        fondo.getLayoutParams().height = 100;

        LinearLayout noSee = (LinearLayout) con.findViewById(R.id.info);
        noSee.setOnClickListener(new LinearLayout.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Leaving for DetailActCls freezes the count; on return, onPause has also set
                // isPaused, so the user must press continue.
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
        // A timeSerie that is not a plain integer makes parseInt throw here, and the view is then
        // never returned.
        duration = Integer.parseInt(Dia16.timeSerie);

        final ImageView buttonManual = (ImageView) con.findViewById(R.id.continuar);
        buttonManual.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The new timer resumes at the saved value. If 8700 ms were left, it runs from
                // 8700 and the label reads 8.
                long millisInFuture = timeRemaining;
                new CountDownTimer(millisInFuture, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 20 the divisor is 200, so 20000 ms left gives 100,
                            // 10000 gives 50 and 199 gives 0.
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

                // Speech is on by default, since a missing "voz" key reads as true.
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

                // Only the pause flag is raised, so the saved timeRemaining survives for continue.
                isPaused = true;
            }
        });


        ImageView izquierda = (ImageView) con.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // Raising both flags stops the running timer before the fragment is replaced. The
                // pausa string and this exercise's name are spoken together.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String prefix_pause = getResources().getString(R.string.pausa);;
                    String prefix_ejercicio = ejercicio;
                    ttsManager.initQueue(prefix_pause+prefix_ejercicio);
                }

                // The left arrow loads a new P3 into content_main.
                loadFragment(new P3());
            }
        });

        ImageView derecha = (ImageView) con.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // The speech here uses the next exercise's name, matching what onCountdownFinish
                // says.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String prefix_pause = getResources().getString(R.string.pausa);;
                    String prefix_ejercicio = ejercicioNext;
                    ttsManager.initQueue(prefix_pause+prefix_ejercicio);
                }

                loadFragment(new P4());

            }
        });



        progressBar = (ProgressBar) con.findViewById(R.id.progressBar);
        // A 180 degree rotation draws the bar mirrored, so it drains in the opposite direction.
        progressBar.setRotation(180);


        textView = (TextView) con.findViewById(R.id.timer);
        // The manager is built after the listeners are wired. Each listener reads the field when
        // clicked, so it finds this instance already set.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // The product is computed in int and then widened to long; 20 seconds gives 20000 ms.
        long millisInFuture = duration * 1000;
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // The label truncates to whole seconds, so 1999 ms left shows 1.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int angle = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(angle);
                    timeRemaining = millisUntilFinished;
                } else {
                    //If the user request to cancel or pause the timer, cancel the current timer.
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
        // Restarts only the gif; the countdown stays stopped if isPaused was set earlier.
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

        // Moving away from the screen pauses the count, and nothing here resumes it.
        isPaused = true;
    }



    private void onCountdownFinish() {
        // The bar is cleared because the last tick may have left it slightly above 0.
        progressBar.setProgress(0);

        // The whistle also defaults to on when "pito" has never been saved.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String prefix_pause = getResources().getString(R.string.pausa);;
            String prefix_ejercicio = ejercicioNext;
            ttsManager.initQueue(prefix_pause+prefix_ejercicio);
        }

        // Both the timer's end and the right arrow lead to a new P4.
        loadFragment(new P4());

    }

    public void loadFragment(Fragment fragment) {

        // This relies on getActivity() being non-null, that is, the fragment still being attached.
        // The replace is committed asynchronously.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }

}
