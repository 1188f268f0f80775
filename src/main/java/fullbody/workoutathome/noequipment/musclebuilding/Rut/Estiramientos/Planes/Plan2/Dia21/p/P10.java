/*
 * Runs a timed rest screen for the exercise whose name, description, GIF and video come from
 * Dia21's "10" static fields, with the rest length in seconds taken from Dia21.timePause. A
 * countdown updates the timer text and the progress bar. When it ends, it can whistle and speak
 * the exercise name, then replaces this fragment with M10. The pause, info and arrow buttons do
 * not stop the timer directly: they set the shared isPaused and isCanceled flags, and the running
 * timer checks them on its next tick and cancels itself. timeRemaining keeps the last shown
 * millisecond count, so continuar can start a fresh timer from that point.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia21.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia21.Dia21;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia21.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia21.fragments.M9;

public class P10 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Rest length in whole seconds. It is also the divisor in the progress formula, so it has to
     * be positive.
     */
    private int duration;
    /**
     * Set by pause, info, the arrows and onPause. A running timer only reads it at its next tick,
     * so the countdown stops within one interval, not at once.
     */
    private boolean isPaused = false;
    /**
     * Raised together with isPaused by the arrow buttons, which leave the screen. continuar clears
     * both flags before it starts a new timer.
     */
    private boolean isCanceled = false;
    /**
     * The millisecond count from the latest uncancelled tick, used as the length of a resumed
     * countdown. It stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    /**
     * ejercicio0Name holds the previous exercise's name (Dia21.ejercicio09), spoken when going
     * back. The other four describe the exercise this rest leads into.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia21.ejercicio09;
        ejercicioName = Dia21.ejercicio10;
        ejercicioDesc = Dia21.desc10;
        ejercicioGif = Dia21.gif10;
        ejercicioVideo = Dia21.video10;

        TextView ejercicioTitulo = view.findViewById(R.id.titulo);
        ejercicioTitulo.setText(ejercicioName);


        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // The ejer10 marker in the shared pause layout gets the exercise icon. SRC_IN keeps the
        // icon's shape and replaces its colour with dark red. The height is set as 100 raw pixels,
        // not dp.
        ImageView imagenPrev = view.findViewById(R.id.ejer10);
        imagenPrev.setImageResource(R.drawable.ic_ejercicios);
        imagenPrev.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imagenPrev.getLayoutParams().height = 100;

        // Local copies captured by the info listener, holding the values as they were when the
        // view was created.
        String titu=ejercicioName;
        String des=ejercicioDesc;
        String g=ejercicioGif;
        String v=ejercicioVideo;
        LinearLayout info =view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the detail activity pauses the countdown. On return the user must press
                // continuar, because onStart restarts only the GIF.
                gifImageView.stopAnimation();
                isPaused=true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif",g );
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if timePause is not a whole number. For example,
        // "30" gives duration 30 and duracion 30000 ms.
        duration = Integer.parseInt(Dia21.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees draws it mirrored, so its fill is anchored at the opposite
        // end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        long duracion = duration*1000;

        ImageView pausa=(ImageView)view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag is set here. The running timer cancels at its next tick and leaves
                // timeRemaining at the last value it showed.
                isPaused=true;
                // Voice prompts count as on when the "voz" preference has never been saved.
                if(sharedPref.getBoolean("voz", true))
                {
                    String mensaje = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mensaje);
                }
            }

        });

        ImageView left=(ImageView)view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised so the current timer cancels itself at its next tick
                // instead of running on to its onFinish after navigation.
                isPaused=true;
                isCanceled=true;

                if(sharedPref.getBoolean("voz", true))
                {
                    String mensaje = ejercicio0Name;
                    ttsManager.initQueue(mensaje);
                }
                // loadFragment replaces the content_main container through the activity's fragment
                // manager without a back stack entry, so this fragment must still be attached to
                // an activity.
                loadFragment(new M9());
            }
        });

        ImageView right=(ImageView)view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true;
                isCanceled=true;


                if(sharedPref.getBoolean("voz", true))
                {
                    // Skipping ahead speaks the coming exercise's name, like onFinish does, but
                    // plays no whistle.
                    String mensaje = ejercicioName;
                    ttsManager.initQueue(mensaje);
                }


                loadFragment(new M10());

            }
        });


        ImageView continuar=(ImageView)view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sharedPref.getBoolean("voz", true))
                {
                    String mensaje = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(mensaje);
                }

                // Resuming clears both flags and starts a new timer from timeRemaining. The
                // cancelled timer is never restarted.
                gifImageView.startAnimation();
                isPaused=false;
                isCanceled=false;
                new CountDownTimer(timeRemaining, 100L) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Calcular el progreso como entero
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Establecer el progreso en la barra de progreso
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed countdown goes straight to M10, without the whistle, voice
                        // prompt or progress reset of the first timer.
                        loadFragment(new M10()); }
                }.start();
            }
        });


        // The first countdown starts as soon as the view is built and ticks every 100 ms.
        new CountDownTimer(duracion, 100L) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // With duration 30, a tick at 15000 ms shows "15" and sets progress to 15000 /
                    // 300 = 50. So progress falls from 100 toward 0, and integer division drops
                    // the remainder.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Calcular el progreso como entero
                    int progress = (int) (millisUntilFinished / (duration*10));
                    // Establecer el progreso en la barra de progreso
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle ("pito") and voice ("voz") settings each count as on when unset.
                if(sharedPref.getBoolean("pito", true))
                {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true))
                {
                    String mensaje = ejercicioName;
                    ttsManager.initQueue(mensaje);
                }
                // The last tick can leave a non-zero value (duration 1 at 100 ms gives 10), so the
                // bar is cleared before leaving.
                progressBar.setProgress(0);

                loadFragment(new M10());
            }
        }.start();
        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here. isPaused, set in onPause, stays true, so a stopped countdown
        // waits for continuar.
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
        // Leaving the screen or the app pauses the countdown at its next tick.
        isPaused=true;
    }


    // Cargar fragment ejercicio siguiente
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        //save the changes
        fragmentTransaction.commit();
    }
}
