/*
 * Runs one timed exercise screen in a sequence. It reads the exercise's name, description, GIF and
 * video from static fields of Dia22, shows them, and starts a countdown of Dia22.timeSerie seconds
 * as soon as the view is built. The pause, info and navigation buttons all stop the countdown the
 * same way: they set isPaused or isCanceled, and the running timer cancels itself on its next
 * tick. timeRemaining keeps the last value, which the continue button restarts from. When the
 * countdown finishes or right is pressed the screen moves to P14, and left moves to P13, both
 * through loadFragment, with spoken cues and a whistle controlled by preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia22.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia22.Dia22;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia22.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia22.p.P14;

public class M13 extends Fragment {
    /**
     * Exercise data copied from Dia22 in onCreateView; ejercicioNext is used only to announce the
     * following exercise by voice.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    private GifImageView gifImageView;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Set length in seconds, parsed from Dia22.timeSerie; it is also the base of the progress-bar
     * divisor.
     */
    private int duration;

    /**
     * If either flag is true, any live timer cancels itself on its next tick; only the continue
     * button clears them.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, so the continue button can resume where the
     * countdown stopped; it stays 0 until a first tick has run.
     */
    private long timeRemaining = 0;

    /**
     * Builds the screen, wires the buttons and starts the first countdown. sharedPref,
     * progressBar, textView and ttsManager are all assigned here, before any click or tick can use
     * them. Integer.parseInt throws NumberFormatException if Dia22.timeSerie is not a plain
     * integer, and then no view is returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        //Referenciando cada Ejercicio desde acá
        ejercicio = Dia22.ejercicio13;
        desc = Dia22.desc13;
        gif = Dia22.gif13;
        video = Dia22.video13;
        // Name of the exercise after this one, spoken when moving right or when the countdown
        // ends.
        ejercicioNext = Dia22.ejercicio14;

        //Mostrar nombre del ejercicio
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        //Mostrar gif del ejercicio
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF into the view asynchronously; the lifecycle methods and buttons
        // below then start and stop its animation.
        Glide.with(this).load(gif).into(gifImageView);

        //enviar textos a pantalla Detalle
        String titu = ejercicio;
        // Local copies captured by the anonymous info listener, which puts them into the Intent
        // extras.
        String des = desc;
        String g = gif;
        String v = video;

        //Mostrar icono de herramienta empleada
        ImageView ejer = view.findViewById(R.id.ejer13);
        int ic = R.drawable.ic_tool_8;
        ejer.setImageResource(ic);
        // Layout-params height is in pixels, so the icon is 100 px tall at any screen density.
        ejer.getLayoutParams().height = 100;

        //Funcional de info
        LinearLayout info = view.findViewById(R.id.info);
        // Opening the detail screen pauses the countdown first so time does not run out while the
        // user reads it; the timer cancels on its next tick and must be resumed with the continue
        // button.
        info.setOnClickListener(new View.OnClickListener() {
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

        //Preferencias
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Contador
        duration = Integer.parseInt(Dia22.timeSerie); //en segundos

        ImageView continuar = view.findViewById(R.id.continuar);
        // Resumes by building a fresh timer from timeRemaining instead of reusing the old one,
        // because a paused timer has already cancelled itself.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Checked on every tick: once paused or canceled, the timer cancels itself
                        // without touching the display, so timeRemaining keeps the last value
                        // shown.
                        if(!isPaused&&!isCanceled) {
                            // Actualizar el texto con el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Calcular el progreso invertido y actualizar la barra de progreso
                            int progress = (int) (millisUntilFinished / (duration*10));
                            // Dividing by duration*10 turns the remaining milliseconds into a
                            // percentage of the whole set. With duration 30, 15000 ms left gives
                            // 15000 / 300 = 50, and the start gives 30000 / 300 = 100.
                            progressBar.setProgress(progress);

                            // Actualizar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        }else{
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Cuando el contador termina, establecer el progreso en cero
                        onCountdownFinish();
                    }
                };
                timer.start();

                // Voice cues play unless the "voz" preference has been set to false.
                if(sharedPref.getBoolean("voz", true)){
                    String msn = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(msn);
                }
            }
        });

        //FUNCIONAL PAUSA
        ImageView pausa = view.findViewById(R.id.pausa);
        // Pausing only sets the flag; the live timer sees it on its next tick and cancels, and the
        // display keeps the last remaining time.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                //pausa todo
                if(sharedPref.getBoolean("voz", true)){
                    String msn = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(msn);
                }
                isPaused = true;
            }
        });

        //FUNCIONAL DERECHA E IZQUIERDA
        ImageView left = view.findViewById(R.id.left);
        // Sets both flags before navigating so the running timer cancels itself instead of later
        // reaching onFinish. The spoken cue joins the pausa string with the current exercise's
        // name, and the fragment is replaced by P13.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String msn = getResources().getString(R.string.pausa);
                    String msnE = ejercicio;
                    ttsManager.initQueue(msn+msnE);
                }
                Fragment section = new P13();
                loadFragment(section);
            }
        });
        ImageView right = view.findViewById(R.id.right);
        // Same stop-then-navigate steps as left, but it announces the next exercise and replaces
        // this fragment with P14, the same target onCountdownFinish uses.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String msn = getResources().getString(R.string.pausa);
                    String msnE = ejercicioNext;
                    ttsManager.initQueue(msn+msnE);
                }
                Fragment section = new P14();
                loadFragment(section);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees mirrors the bar, so as progress falls from 100 toward 0 the fill
        // shrinks from the opposite end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Created here, before any listener can fire, because clicks only arrive after
        // onCreateView returns; every cue goes through initQueue.
        ttsManager.init(getContext());

        // With duration 30 this is 30000 ms; the multiplication happens in int before the result
        // is widened to long.
        final long totalTime = duration * 1000;
        CountDownTimer timer = new CountDownTimer(totalTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused&&!isCanceled) {
                    // Actualizar el texto con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Calcular el progreso invertido y actualizar la barra de progreso
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Actualizar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                // Cuando el contador termina, establecer el progreso en cero
                onCountdownFinish();
            }
        };
        // The countdown starts as soon as the view is built, without waiting for the continue
        // button.
        timer.start();

        return view;
    }

    /**
     * Restarts the GIF whenever the fragment becomes visible, including after returning from the
     * detail screen; the countdown stays paused until continue is pressed.
     */
    @Override
    public void
    onStart(){
        super.onStart();
        // Reanuda la animacion cuando se inicia la actividad
        gifImageView.startAnimation();
    }

    @Override
    public void
    onStop(){
        super.onStop();
        // Detiene la animacion cuando se detiene la actividad
        gifImageView.stopAnimation();
    }

    /**
     * Besides stopping the GIF, this marks the countdown paused so it cancels on its next tick.
     * Only the continue button clears the flag, so after returning the user has to press it.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Pausa la animacion cuando se pausa la actividad
        gifImageView.stopAnimation();
        isPaused = true;
    }


    /**
     * Runs when a timer reaches its end. It empties the bar, plays the whistle unless "pito" is
     * false, announces the next exercise if voice is on, and moves to P14.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);
        // Reproducir sonido de pitido cuando el contador se acabe
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String msn = getResources().getString(R.string.pausa);
            String msnE = ejercicioNext;
            ttsManager.initQueue(msn + msnE);
        }

        Fragment section = new P14();
        loadFragment(section);
    }


    /**
     * Swaps the fragment shown in R.id.content_main of the host activity; the fragment must be
     * attached, because getActivity() is used directly. commit() schedules the swap instead of
     * applying it at once.
     */
    public void loadFragment(Fragment fragment) {

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }
}
