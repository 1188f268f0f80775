/*
 * A rest screen that counts down the pause before exercise 8 of Dia13 while showing that
 * exercise's name and animated GIF. onCreateView reads the exercise data from static Dia13 fields,
 * wires the buttons and starts a CountDownTimer that ticks every 100 ms. Each tick checks the
 * shared isPaused and isCanceled flags and cancels its timer once either is set; the continuar
 * button starts a fresh timer from timeRemaining. When a timer reaches zero, or the right arrow is
 * pressed, loadFragment swaps in M8; the left arrow swaps in ExerciseTimerFragment7. Spoken cues
 * depend on the "voz" preference and the final whistle on "pito", both read as true when unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia13.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia13.Dia13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia13.screens.ExerciseTimerFragment7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia13.screens.M8;

public class P8 extends Fragment {
    private SharedPreferences sharedPref;
    private TTSManager ttsManager;
    private GifImageView gifImageView;
    /**
     * Set by the pause, info and arrow buttons and by onPause, and cleared only by continuar; a
     * tick that sees it set cancels its timer, so the countdown halts within about 100 ms.
     */
    private boolean isPaused;
    /**
     * Set by both arrows before navigating, so a timer still running stops on its next tick
     * instead of going on to update this screen.
     */
    private boolean isCanceled;
    /**
     * Written by each tick that runs; continuar starts its new timer from this value, so the
     * countdown resumes from the last value a tick stored.
     */
    private long timeRemaining = 0; // Tiempo restante en milisegundos
    /**
     * Pause length in seconds, parsed from Dia13.timePause; it also scales the progress
     * percentage.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicio0Name;
    /**
     * Public no-argument constructor, which the fragment framework needs to recreate the fragment;
     * both flags start cleared so the first timer runs at once.
     */
    public P8(){
        ttsManager = null;
        isPaused = false;
        isCanceled = false;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // ejercicio0Name holds the name announced when the left arrow returns to
        // ExerciseTimerFragment7; the other
        // fields describe the exercise this pause screen leads into.
        ejercicio0Name = Dia13.ejercicio07;
        ejercicioName = Dia13.ejercicio08;
        ejercicioDesc = Dia13.desc08;
        ejercicioGif = Dia13.gif08;
        ejercicioVideo = Dia13.video08;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);

        // Cargar y reproducir un GIF
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);


        // The ejer8 icon in the layout marks exercise 8 as the current step: its drawable is
        // tinted dark red and its height set to 100 pixels.
        ImageView ejer8 = view.findViewById(R.id.ejer8);
        ejer8.setImageResource(R.drawable.ic_ejercicios);
        ejer8.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);  // Cambiar el color del icono
        ejer8.getLayoutParams().height = 100;

        // Final copies captured by the info listener, which builds the detail intent from them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Marks the countdown paused before opening DetailActCls; on return the timer
                // stays stopped until continuar is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);

            }
        });

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if Dia13.timePause is not a plain decimal
        // integer.
        duration = Integer.parseInt(Dia13.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it drain in the opposite direction as progress
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // TTSManager is set up before any listener that queues speech can run.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Convierte el tiempo en segundos a milisegundos
        long durationInMillis = duration * 1000;
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing stops the GIF and sets isPaused; the running timer cancels itself on its
                // next tick, leaving timeRemaining at the last value shown.
                gifImageView.stopAnimation();
                isPaused = true;
                if(sharedPref.getBoolean("voz",true)) {
                    String sPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sPause);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before navigating so the running timer cancels itself on its
                // next tick.
                isPaused = true;
                isCanceled=true;
                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Going back announces exercise 7 and reopens its timer screen.
                loadFragment(new ExerciseTimerFragment7());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping the rest announces exercise 8 and goes straight to its screen, M8.
                isPaused = true;
                isCanceled=true;
                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M8());
            }
        });
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sharedPref.getBoolean("voz",true)) {
                    String sWeiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sWeiter);
                }
                // The GIF restarts and both flags are cleared before the new timer starts, because
                // a tick that still saw either flag set would cancel it at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled=false;
                // A new timer is needed because the earlier one cancelled itself; it runs for
                // timeRemaining, e.g. 12400 ms if the last tick before the pause stored that
                // value.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if(!(isPaused) && !(isCanceled)) {
                            // Actualiza el texto en el TextView y la barra de progreso
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Dividing by duration * 10 gives the percentage of the pause left:
                            // with duration 30 and 15000 ms left, 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }else{
                            cancel();
                        }
                    }
                    // Reaching zero after a resume only moves on to M8, without the whistle or
                    // announcement the first timer gives.
                    public void onFinish() {
                        loadFragment(new M8());
                    }
                }.start();
            }
        });
        // The first countdown starts as soon as the view is built, running duration * 1000 ms with
        // a tick every 100 ms; the label shows whole seconds, so 15999 ms shows as 15.
        new CountDownTimer(durationInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if(!(isPaused) && !(isCanceled)) {
                    // Actualiza el texto en el TextView y la barra de progreso
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else{
                    cancel();
                }
            }
            public void onFinish() {
                // Maneja la finalización del timer aquí
                if(sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        }.start();

        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; the countdown stays stopped until continuar is pressed.
        gifImageView.startAnimation();
    }
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }
    @Override
    public void onPause(){
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground, for example when DetailActCls opens, pauses the countdown
        // through the shared flag.
        isPaused = true;
    }
    /**
     * Replaces the fragment in R.id.content_main with the given one; it calls getActivity(), so
     * the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);

        transaction.commit();
    }
}
