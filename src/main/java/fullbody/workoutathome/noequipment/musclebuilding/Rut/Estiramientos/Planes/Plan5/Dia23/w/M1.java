/*
 * Runs the first timed exercise of Dia23's routine, using data from Dia23's first set of static
 * fields and a countdown of Dia23.timeSerie seconds shown as a rotated progress bar and a seconds
 * label. The isPaused and isCanceled flags, together with timeRemaining, coordinate the buttons
 * and the timers. Any tick that finds a flag set cancels its own timer, and continue creates a new
 * timer from the saved remaining time. When the countdown ends, or when skip is pressed, it can
 * whistle and speak the next exercise, then replaces the content area with P2.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia23.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia23.Dia23;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia23.p.P2;

/**
 * Suppresses every compiler and lint warning for the whole class.
 */
@SuppressWarnings("ALL")
public class M1 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Exercise length in seconds from Dia23.timeSerie; it also divides remaining time to produce
     * the progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    String ejercicio;
    String ejercicioNext;
    private GifImageView gifImageView;
    String desc, gif, video;
    private SharedPreferences sharedPref;
    /**
     * Each tick reads this flag; when it is true, the timer cancels itself on that tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by the skip button, together with isPaused; continue clears it.
     */
    private boolean isCanceled = false;

    /**
     * The remaining milliseconds saved by the last unpaused tick; it is 0 until the first tick,
     * and continue seeds its new timer with it.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        /////////////// ACTIVIDAD ESPECÍFICA ////////////////

        ejercicio = Dia23.ejercicio01;
        // Copied once at view creation from Dia23's static fields.
        desc = Dia23.desc01;
        gif = Dia23.gif01;
        video = Dia23.video01;
        ejercicioNext = Dia23.ejercicio02;
        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Final locals captured by the info listener below.
        final String finalTitulo = ejercicio, finalDesc=desc, finalGif=gif, finalVideo=video;

        //EQUIPO
        ImageView eqp01 = view.findViewById(R.id.ejer1);
        eqp01.setImageResource(R.drawable.ic_tool_8);
        eqp01.getLayoutParams().height = 100;
        ViewGroup.LayoutParams params = eqp01.getLayoutParams();
        // The height change is made on the params object before layout, so the 100-pixel value
        // applies at the first layout pass.
        params.height = 100;

        LinearLayout eqp = view.findViewById(R.id.info);
        // Opening details stops the GIF and flags a pause, so the countdown halts at its next tick
        // and resumes only through continue.
        eqp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused=true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", finalTitulo);
                i.putExtra("desc", finalDesc);
                i.putExtra("gif", finalGif);
                i.putExtra("video", finalVideo);
                startActivity(i);
            }
        });
        /////////////// FIN ACTIVIDAD ESPECÍFICA ////////////////



        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException when timeSerie is not a plain integer.
        duration = Integer.parseInt(Dia23.timeSerie);

        ImageView buttonContinuar = view.findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled=false;

                // The earlier timer has already cancelled itself, so a new one is built from the
                // saved remaining time.
                long millisInFuture = timeRemaining;
                new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 40 the divisor is 400: 40000 ms left gives 100, 10000
                            // ms gives 25, and 0 ms gives 0.
                            progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                            // Stored so that pausing and then continuing picks up from this tick.
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Reached on the first tick after a pause, the detail screen, onPause
                            // or skip; this timer is never restarted.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Speaks the continue prompt unless the voz preference was stored as false.
                if (sharedPref.getBoolean("voz", true)){
                    String c = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(c);
                }
            }
        });

        ImageView buttonPausa = view.findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String c = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(c);
                }

                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        // Has the same effect as the pause button: it stops the GIF, speaks the sn_pause text when
        // voz is on, and sets isPaused, staying on this screen.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String c = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(c);
                }

                isPaused = true;
            }
        });

        ImageView buttonSaltar = view.findViewById(R.id.right);
        // Sets both flags so that the live timer cancels itself, announces ejercicioNext, and
        // shows P2, the same target the countdown end uses.
        buttonSaltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;



                if (sharedPref.getBoolean("voz", true)){
                    String c = getResources().getString(R.string.pausa);
                    String e = ejercicioNext;
                    ttsManager.initQueue(c + e);
                }
                Fragment fragment = new P2();
                loadFragment(fragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it drain from the opposite end as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Created before the first countdown starts, because onCountdownFinish and the buttons
        // call initQueue on it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // A duration of 40 gives 40000 ms.
        long millisInFuture = duration * 1000;

        // Starts counting as soon as the view is built, with 100 as the tick interval, under the
        // same pause rules as the timers started by continue.
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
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
            // Restarts the GIF only; the countdown waits for continue.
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
            // The pause flag makes the running timer cancel itself at its next tick while the
            // screen is in the background.
            isPaused = true;
        }

    /**
     * Common end point for both timers. It zeroes the bar, whistles unless pito is stored as
     * false, speaks the next exercise unless voz is stored as false, then moves to P2.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true))
            SoundPool.playWhistle(getContext());

        if (sharedPref.getBoolean("voz", true)){
            String c = getResources().getString(R.string.pausa);
            String e = ejercicioNext;
            ttsManager.initQueue(c + e);
        }
        Fragment fragment = new P2();
        loadFragment(fragment);
    }

    public void loadFragment(Fragment fragment) {
        // Uses replace without addToBackStack, so Back skips this step; getActivity() must be
        // non-null, so the fragment has to still be attached.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
