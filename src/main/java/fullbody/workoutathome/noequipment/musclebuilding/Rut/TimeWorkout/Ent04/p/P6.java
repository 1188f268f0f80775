/*
 * Runs the rest countdown shown before the sixth exercise of this routine. It copies that
 * exercise's name, description, gif and video from static fields of Time04Act into the shared
 * pause layout, then counts down Time04Act.timePause seconds and swaps in M6. The button handlers
 * steer the CountDownTimer only through the flags isPaused and isCanceled, which the timer checks
 * every 100 ms before cancelling itself. The last ticked time is kept in timeRemaining so Continue
 * can build a new timer from that point. Left goes back to M5 and Right jumps to M6.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent04.p;

import android.content.Context;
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent04.Time04Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent04.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent04.w.M6;

public class P6 extends Fragment {

    /**
     * Default preferences: "voz" gates voice cues and "pito" gates the whistle, and both are on
     * when unset.
     */
    private SharedPreferences sharedPref;

    /**
     * ejercicio0Name is the fifth exercise's name, spoken by the left button; the remaining fields
     * describe the sixth exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    /**
     * Rest length in seconds from Time04Act.timePause, reused as the base of the progress divisor.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;

    /**
     * Raised by pause, info, left/right and onPause; each tick of a running timer checks it and
     * cancels, so counting halts within about 100 ms.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the left/right buttons; Continue lowers it along with isPaused.
     */
    private boolean isCanceled = false;

    /**
     * Milliseconds left at the most recent unpaused tick, written by both kinds of timer; it
     * remains 0 before the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit_pause,container,false);
        // These static values are read once here, so Time04Act has to set them before this
        // fragment is created.
        ejercicio0Name = Time04Act.ejercicio05;
        ejercicioName = Time04Act.ejercicio06;
        ejercicioDesc = Time04Act.desc06;
        ejercicioGif = Time04Act.gif06;
        ejercicioVideo = Time04Act.video06;

        TextView tv = view.findViewById(R.id.titulo);
        tv.setText(ejercicioName);

        // Carga del gif
        gifImageView = view.findViewById(R.id.gifImageView);

        // Glide fills the view asynchronously; onStart, onStop and the handlers control the
        // animation.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Ajustar manualmente tamaño del icono del ejercicio
        ImageView ej6 = view.findViewById(R.id.ejer6);
        ej6.setImageResource(R.drawable.ic_ejercicios);
        ej6.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = ej6.getLayoutParams();
        // Pixel height written into the marker's current params object after the dark red tint is
        // applied.
        layoutParams.height = 100;

        // ****************************************************************************************
        // Variables FINAL para el Boton Info
        final String titu = ejercicioName;
        // The anonymous listener below captures these final copies.
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        // Boton de + INFO ejercicio
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stopping the gif and flagging a pause keeps the countdown frozen while the
                // detail screen is open; Continue resumes it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent detail = new Intent(getContext(), DetailActCls.class);
                // Pass Data
                detail.putExtra("titulo", titu);
                detail.putExtra("desc", des);
                detail.putExtra("gif", g);
                detail.putExtra("video", v);
                startActivity(detail);
            }
        });
        // ****************************************************************************************

        // Textview de preparate
        TextView tvPausa = view.findViewById(R.id.textPausa);
        tvPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        Context context = getContext();

        // Integer.parseInt throws NumberFormatException for a non-integer string; the value has to
        // be nonzero, since the ticks divide by duration * 10.
        duration = Integer.parseInt(Time04Act.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation makes the bar empty toward the opposite side.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // One TTSManager per view queues all voice cues from the handlers and timers.
        ttsManager = new TTSManager();
        ttsManager.init(context);

        // Multiplied as an int and then widened to long; for example, 45 s becomes 45000 ms.
        long readyInMillis = duration*1000;

        // ************************************************************************
        // Btn Pausador
        ImageView pausador = view.findViewById(R.id.pausa);
        pausador.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Only the flag changes here; timeRemaining holds the last tick for Continue.
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
            }
        });
        // ************************************************************************

        // ************************************************************************
        // Left button
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the replace, so this fragment's timer cancels on its
                // next tick rather than reaching its own onFinish.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the fifth exercise, which matches M5, the fragment loaded next.
                    String name = ejercicio0Name;
                    ttsManager.initQueue(name);
                }
                loadFragment(new M5());
            }
        });
        // ************************************************************************

        // ************************************************************************
        // Right button
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ends the rest early and loads M6, announcing the sixth exercise.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }
                loadFragment(new M6());
            }
        });
        // ************************************************************************

        // ************************************************************************
        // Btn Continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(pausa);
                }
                // Both flags must be false, or the new timer's first tick would cancel it.
                gifImageView.startAnimation(); // Al continuar pausa se iniciar gif
                isPaused = false;
                isCanceled = false;

                // Picks up from the saved tick; for example, a pause at 7300 ms left restarts the
                // count at 7300.
                long readyInMillis = timeRemaining;
                new CountDownTimer(readyInMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining share as a percentage: millis / (duration * 10) = millis *
                            // 100 / (duration * 1000); with duration 40 and 10000 ms left this is
                            // 10000 / 400 = 25.
                            int pr = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(pr);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's end, this one switches to M6 with no whistle or
                        // voice cue.
                        loadFragment(new M6());
                    }
                }.start();
            }
        });
        // ************************************************************************

        // ****************************************************************************************
        //  Parte del contador al iniciar ejercicio
        // ****************************************************************************************
        // Cuenta atras para el inicio del ejercicio; al terminar se cambia de fragment
        new CountDownTimer(readyInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The first timer begins when the view is built; a raised flag cancels it here on
                // the following tick.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division rounds down to whole seconds, so 4500 ms displays 4.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int pr = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(pr);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // A natural finish plays the whistle and the sixth exercise's name if enabled,
                // clears the bar and loads M6.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        }.start();
        //****************************************************************************

        return view;
    }


    //FUNCION PARA PONER FRAGMENTOS
    public void loadFragment(Fragment fragment) {
        //get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        //create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        //replace the content with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        //save the changes
        fragmentTransaction.commit();
    }

    /**
     * Only the gif restarts here, and isPaused keeps any value set in onPause, so a stopped
     * countdown still needs Continue. onCreateView has already set gifImageView by this point.
     */
    @Override
    public void onStart()
    {
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Leaving the screen, for example to the detail activity, raises isPaused, so the countdown
     * stops at its next tick.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

}
