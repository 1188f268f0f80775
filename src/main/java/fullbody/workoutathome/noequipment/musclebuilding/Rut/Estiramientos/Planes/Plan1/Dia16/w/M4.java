/*
 * Drives the fourth exercise of the Dia16 set as a timed screen. It pulls the exercise's data from
 * the Dia16 fields with suffix 04, plays its gif, and counts Dia16.timeSerie seconds in 100 ms
 * ticks that refresh a seconds label and a progress bar running from 100 to 0. Control buttons
 * never stop the timer directly: they set isPaused or isCanceled, the timer cancels itself on the
 * next tick, and continue starts another timer from timeRemaining. The end of the count or the
 * right arrow replaces this fragment with P5, and the left arrow with P4.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia16.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia16.p.P5;

public class M4 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    /**
     * Length of the exercise in seconds from Dia16.timeSerie, also used to scale the progress bar
     * through duration * 10.
     */
    private int duration;

    private GifImageView gifImageView;

    private TTSManager ttsManager = null;


    /**
     * Checked by every tick of every timer started here; only the continue button sets it back to
     * false.
     */
    private boolean isPaused = false;//circulo se pone en pausa
    /**
     * Raised by both arrows, alongside isPaused, when leaving for another fragment.
     */
    private boolean isCanceled = false;//circulo no empieza automaticamente
    /**
     * Remaining milliseconds recorded by the last tick that passed the flag check; continue
     * restarts from it, and it starts at 0.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(
            LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        final View con = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // This screen takes exercise 04, and exercise 05's name is used only in the spoken cue.
        ejercicio = Dia16.ejercicio04;
        desc = Dia16.desc04;
        gif = Dia16.gif04;
        video = Dia16.video04;
        ejercicioNext = Dia16.ejercicio05;

        TextView titulo = (TextView) con.findViewById(R.id.titulo);
        titulo.setText(ejercicio);



        gifImageView = con.findViewById(R.id.gifImageView);
        // Glide fills the view from the gif string; playback is toggled with startAnimation and
        // stopAnimation.
        Glide.with(this).load(gif).into(gifImageView);
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        // The captured values are sent to DetailActCls as extras by the info listener.
        final String v = video;


        ImageView fondo = (ImageView) con.findViewById(R.id.ejer4);
        fondo.setImageResource(R.drawable.ic_tool_8);
        // The height, in pixels, is written to the layout params before the view has been
        // measured.
        fondo.getLayoutParams().height = 100;

        LinearLayout noSee = (LinearLayout) con.findViewById(R.id.info);
        noSee.setOnClickListener(new LinearLayout.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The detail screen pauses the count here, and onPause pauses it as well; it stays
                // stopped until continue is pressed.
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
        // If timeSerie does not parse as an integer, NumberFormatException aborts view creation
        // before any timer starts.
        duration = Integer.parseInt(Dia16.timeSerie);

        final ImageView buttonManual = (ImageView) con.findViewById(R.id.continuar);
        buttonManual.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The replacement timer begins at the last saved value. For example, 5400 ms left
                // restarts at 5400 and shows 5.
                long millisInFuture = timeRemaining;
                new CountDownTimer(millisInFuture, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 45 the divisor is 450: 45000 ms gives 100, 22500 gives
                            // 50 and 449 gives 0.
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

                // An unset "voz" key counts as true, so the cue is spoken by default.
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

                // Setting only isPaused keeps timeRemaining intact for a later continue.
                isPaused = true;
            }
        });


        ImageView izquierda = (ImageView) con.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // Both flags make the running timer cancel before the fragment swap. The speech
                // joins the pausa string with the current exercise name.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String prefix_pause = getResources().getString(R.string.pausa);;
                    String prefix_ejercicio = ejercicio;
                    ttsManager.initQueue(prefix_pause+prefix_ejercicio);
                }

                // The left arrow swaps in a new P4 under content_main.
                loadFragment(new P4());
            }
        });

        ImageView derecha = (ImageView) con.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // This announces the next exercise, the same cue onCountdownFinish gives.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String prefix_pause = getResources().getString(R.string.pausa);;
                    String prefix_ejercicio = ejercicioNext;
                    ttsManager.initQueue(prefix_pause+prefix_ejercicio);
                }

                loadFragment(new P5());

            }
        });



        progressBar = (ProgressBar) con.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees mirrors it, so the falling value drains from the other
        // side.
        progressBar.setRotation(180);


        textView = (TextView) con.findViewById(R.id.timer);
        // The manager is created after the listeners are set up. Listeners read the field only
        // when clicked, by which point it holds this instance.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // The multiplication runs in int and then widens to long; 45 seconds gives 45000 ms.
        long millisInFuture = duration * 1000;
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds are shown by truncating division, so 999 ms displays as 0.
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
        // This resumes the animation only; the countdown needs continue to run again.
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

        // The timer is frozen whenever the fragment is paused, and nothing restarts it
        // automatically.
        isPaused = true;
    }



    private void onCountdownFinish() {
        // The bar is set to 0 because the final tick may stop slightly above 0.
        progressBar.setProgress(0);

        // The whistle plays unless "pito" has been saved as false.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String prefix_pause = getResources().getString(R.string.pausa);;
            String prefix_ejercicio = ejercicioNext;
            ttsManager.initQueue(prefix_pause+prefix_ejercicio);
        }

        // The finished countdown leads to the same fragment as the right arrow.
        loadFragment(new P5());


    }

    public void loadFragment(Fragment fragment) {

        // getActivity() must return an attached activity for this to work. The replace takes
        // effect after commit has been processed, not immediately.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }

}
