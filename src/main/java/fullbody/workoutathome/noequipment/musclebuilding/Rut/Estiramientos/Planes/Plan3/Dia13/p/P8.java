/*
 * Shows the countdown pause before the exercise whose name, description, GIF and video come from
 * Dia13's 08 static fields, with the previous exercise's name taken from its 07 field.
 * onCreateView fills the views and starts a countdown of Dia13.timePause seconds. When the
 * countdown ends, a whistle and the spoken exercise name may play, and the fragment replaces
 * itself with M8 in content_main. The buttons and every running timer share the isPaused and
 * isCanceled flags, which each tick checks. Unpaused ticks store the time left in timeRemaining,
 * so the resume button can start a new timer from there. The "voz" and "pito" preferences, both
 * true by default, gate speech and the whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia13.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia13.Dia13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia13.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia13.w.M8;

@SuppressWarnings("deprecation")
public class P8 extends Fragment {

    /**
     * Created and initialised in onCreateView; every spoken cue goes through initQueue on this one
     * instance.
     */
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;

    private int duration;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Set by the pause, info and navigation buttons and by onPause, and cleared only by the resume
     * button; each timer tick cancels its timer while this is true.
     */
    private boolean isPaused = false;
    /**
     * Set when the user leaves through the left or right button, so a timer still running stops
     * updating this screen; cleared only by resume.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left, written on each unpaused tick; the resume button starts its new timer
     * from this value, which is still 0 until the first tick has run.
     */
    private long timeRemaining  = 0;
    private SharedPreferences sharedPref;

    /**
     * Name of the exercise before this one, spoken when the left button goes back.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read once per view creation from static fields of Dia13, so these hold whatever Dia13
        // contains at that moment.
        ejercicio0Name=Dia13.ejercicio07;
        ejercicioName = Dia13.ejercicio08;
        ejercicioDesc = Dia13.desc08;
        ejercicioGif = Dia13.gif08;
        ejercicioVideo = Dia13.video08;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        // Final local copies so the anonymous info listener below can capture them.
        final String titulo2 = ejercicioName;
        final String desc2 = ejercicioDesc;
        final String gifejercicio = ejercicioGif;
        final String videoejercicio = ejercicioVideo;


        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide loads the GIF named by ejercicioGif into the view; playback is then driven by the
        // startAnimation and stopAnimation calls.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ft = rootView.findViewById(R.id.ejer8);
        ft.setImageResource(R.drawable.ic_ejercicios);
        ft.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout parameter heights are in pixels, so this marker is set to 100 px whatever the
        // screen density.
        ft.getLayoutParams().height = 100;

        LinearLayout infoextra = (LinearLayout) rootView.findViewById(R.id.info);
        infoextra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses both the animation and the countdown; the
                // countdown only continues if the user taps resume afterwards.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo2);
                intent.putExtra("desc", desc2);
                intent.putExtra("gif", gifejercicio);
                intent.putExtra("video", videoejercicio);
                startActivity(intent);
            }
        });


        TextView textoPausa = rootView.findViewById(R.id.textPausa);
        textoPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Pause length in seconds; parseInt throws NumberFormatException if the stored text is not
        // a whole number.
        duration = Integer.parseInt(Dia13.timePause);

        progressBar=(ProgressBar)rootView.findViewById(R.id.progressBar);
        // The bar is drawn rotated 180 degrees, so the falling progress shrinks from the opposite
        // end.
        progressBar.setRotation(180);
        textView=(TextView)rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Timer length in milliseconds, e.g. a timePause of "20" gives 20000.
        long milisegundos = duration * 1000;

        //Boton Pausa
        ImageView pause = rootView.findViewById(R.id.pausa);
        // Pausing only sets the flag; the timer cancels itself at its next tick, and timeRemaining
        // keeps the last recorded value for resume.
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused=true;
                if (sharedPref.getBoolean("voz",true)){
                    String text  = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        //Boton Izquierda
        ImageView left = rootView.findViewById(R.id.left);
        // Both flags are set before the fragment is replaced, so the running timer cancels at its
        // next tick instead of continuing to drive this screen.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)){
                    String text  = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M7());
            }
        });

        //Boton Derecha
        ImageView right = rootView.findViewById(R.id.right);
        // Skips the rest of the pause and goes straight to M8, announcing this exercise's name as
        // the normal ending does.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)){
                    String text  = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M8());
            }
        });




        //Boton Iniciar
        ImageView iniciar = rootView.findViewById(R.id.continuar);
        // Clears both flags and starts a fresh timer from timeRemaining, because the earlier timer
        // was cancelled rather than suspended.
        iniciar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz",true)){
                    String  text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused=false;
                isCanceled = false;
                new CountDownTimer(timeRemaining , 100) {

                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled){
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage left is millis / (duration * 1000 / 100); with duration
                            // 20 and 15000 ms left, 15000 / 200 = 75.
                            int x = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(x);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    // Unlike the first timer, ending after a resume loads M8 with no whistle or
                    // spoken name.
                    public void onFinish() {
                        loadFragment(new M8());
                    }
                }.start();

            }
        });


        // The first countdown starts as soon as the view is built, with ticks requested every 100
        // ms.
        new CountDownTimer(milisegundos , 100) {

            public void onTick(long millisUntilFinished) {

                // A pause or navigation since the last tick stops this timer, and timeRemaining
                // keeps the value from the previous tick.
                if (isPaused || isCanceled){
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int x = (int)(millisUntilFinished / (duration * 10));
                    progressBar.setProgress(x);
                    timeRemaining = millisUntilFinished;
                }
            }
            public void onFinish() {
                // The whistle and the spoken name each play unless the user turned the matching
                // preference off.
                if (sharedPref.getBoolean("pito",true)){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz",true)){
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // cambio de ventanas

                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        }.start();

        return rootView;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF when the fragment becomes visible again, e.g. after returning from the
        // detail screen; the countdown stays paused until resume is tapped.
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
        // Leaving the screen also sets the pause flag, so the countdown stops at its next tick
        // while the fragment is in the background.
        gifImageView.stopAnimation();
        isPaused=true;
    }

    /**
     * Replaces whatever fragment is in content_main with the given one; getActivity() is
     * dereferenced, so the fragment has to be attached when this runs.
     */
    public void loadFragment (Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }


}
