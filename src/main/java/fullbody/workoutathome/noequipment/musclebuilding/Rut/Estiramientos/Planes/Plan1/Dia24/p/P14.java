/*
 * Runs a rest countdown of Dia24.timePause seconds for the exercise held in the Dia24 fields
 * ending in 14. It shows that exercise's name, GIF, seconds left and a draining progress bar, then
 * replaces itself in R.id.content_main with a new M14. onCreateView wires the buttons and starts
 * the first CountDownTimer. Listeners, timers and lifecycle callbacks share state only through
 * isPaused, isCanceled and timeRemaining. No timer is stopped directly: a flag is raised, the
 * timer cancels itself on its next 100 ms tick, and the continue button starts a fresh timer from
 * the saved timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia24.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia24.Dia24;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia24.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia24.w.M14;

public class P14 extends Fragment {

    /**
     * Filled from Dia24 statics in onCreateView; ejercicio0Name holds Dia24.ejercicio13 and is
     * spoken only by the left button, while the rest come from the fields ending in 14.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc,ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;

    private int duration;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Raised by the pause button, the info panel, both navigation buttons and onPause, and cleared
     * only by the continue button; every running timer checks it on each tick.
     */
    private boolean isPaused = false;
    /**
     * Raised with isPaused by the left and right buttons just before leaving; the timers treat it
     * exactly like isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Written on each unpaused tick, so the continue button resumes from the last tick that ran;
     * it stays 0 until the first tick has happened.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Dia24 is read once, at view creation; later changes to its fields do not reach an
        // already created view.
        ejercicio0Name= Dia24.ejercicio13;
        ejercicioName= Dia24.ejercicio14;
        ejercicioDesc= Dia24.desc14;
        ejercicioGif=Dia24.gif14;
        ejercicioVideo=Dia24.video14;

        ((TextView) rootView.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);

        // Glide.with(this) ties the GIF load to this fragment's lifecycle.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        //ejercicio
        ImageView imageView = (ImageView) rootView.findViewById(R.id.ejer14);
        // SRC_IN keeps the icon's shape but paints it wholly in the dark red; the height of 100 is
        // in pixels, as layout params are.
        imageView.setImageResource(R.drawable.ic_ejercicios);
        int colorRed = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        imageView.setColorFilter(colorRed, PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;

        // Final copies so the anonymous listener below can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout infoLayout = (LinearLayout) rootView.findViewById(R.id.info);
        // Opening the details raises isPaused, so the countdown cancels itself on its next tick
        // and stays frozen after returning until continue is pressed.
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless Dia24.timePause is a plain integer
        // string.
        duration = Integer.parseInt(Dia24.timePause);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // The half-turn flips the bar, so its filled part shrinks from the other end as progress
        // falls.
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);

        // init text to speech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Length of the first countdown, e.g. timePause "30" gives 30000 ms.
        final long milliseconds = duration * 1000;

        //boton de pause
        ImageView botonpause = (ImageView) rootView.findViewById(R.id.pausa);
        // Only raises the flag; speech plays when the "voz" preference is true, which is its
        // default.
        botonpause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if(sharedPref.getBoolean("voz",true)){
                    String fintext = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(fintext);
                }
            }
        });

        //boton de ejercicio0
        ImageView botonleft = (ImageView) rootView.findViewById(R.id.left);
        // Both flags are set so the still-running timer cancels itself rather than later reaching
        // onFinish and loading M14 over the new screen; then the Dia24.ejercicio13 name is spoken
        // and a new M13 replaces this fragment.
        botonleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled =true;
                if (sharedPref.getBoolean("voz", true)) {
                    String btext = ejercicio0Name;
                    ttsManager.initQueue(btext);
                }
                loadFragment(new M13());
            }
        });

        //boton de ejercicio siguiente
        ImageView botonright = (ImageView) rootView.findViewById(R.id.right);
        // Same as the left button, but announces this exercise and loads M14 at once, skipping the
        // rest of the countdown.
        botonright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled =true;
                if (sharedPref.getBoolean("voz", true)) {
                    String btext = ejercicioName;
                    ttsManager.initQueue(btext);
                }
                loadFragment(new M14());
            }
        });

        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
        // Clears both flags and starts a new timer from timeRemaining, since the old one has
        // already cancelled itself.
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //audio
                if (sharedPref.getBoolean("voz", true)) {
                    String btext = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(btext);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Progress is still scaled by the full duration, so the bar carries on from where
                // it stopped instead of refilling.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Whole seconds are truncated: 2999 ms shows "2".
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }

                    }

                    // Unlike the first timer, finishing here plays no whistle, speaks nothing and
                    // leaves the bar as is before loading M14.
                    public void onFinish() {
                        Fragment fragment = new M14();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });


        // Starts as soon as the view is created, ticking every 100 ms.
        new CountDownTimer(milliseconds, 100) {
            public void onTick(long millisUntilFinished) {
                // Check if the countdown is paused or canceled
                if (isPaused || isCanceled) {
                    // A raised flag has no effect until a tick reaches this cancel().
                    cancel();
                } else {
                    // Update the TextView with the remaining time
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Update the progress bar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Remaining time in hundredths of the duration: with duration 20 and 15000 ms
                    // left, 15000 / (20 * 10) = 75, falling from 100 at the start.
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // Whistle and spoken name depend on their own preferences, "pito" and "voz", both
                // defaulting to true.
                if(sharedPref.getBoolean("pito",true)){
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz",true)){
                    String fintext = ejercicioName;
                    ttsManager.initQueue(fintext);
                }

                // Zeroed explicitly because the last tick may have left the bar above zero.
                progressBar.setProgress(0);
                Fragment fragment = new M14();
                loadFragment(fragment);
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart(){
        super.onStart();
        gifImageView.startAnimation();
    }
    @Override
    public void onStop(){
        super.onStop();
        gifImageView.stopAnimation();
    }
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground freezes the countdown; on return, onStart restarts only the GIF,
        // and the timer waits for the continue button.
        isPaused = true;
    }

    /**
     * Replaces the content of R.id.content_main with the given fragment; commit schedules the
     * change rather than applying it immediately.
     */
    public void loadFragment(Fragment fragment) {
        // Obtiene el administrador de fragmentos desde la actividad
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Remplaza el contenido principal por el fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
