/*
 * Runs the last timed exercise screen of the sequence. It shows the name and GIF read from Dia22's
 * fifteenth exercise fields and counts down Dia22.timeSerie seconds from the moment the view is
 * built. The pause, info and left buttons stop the countdown by setting isPaused or isCanceled, so
 * the live timer cancels itself on its next tick and timeRemaining keeps where it stopped for the
 * continue button. The right button is hidden, so the way forward is the countdown ending.
 * onCountdownFinish then shows and speaks the end message and moves to MFinal.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia22.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia22.screens.MFinal;

public class M15 extends Fragment {
    /**
     * Exercise data copied from Dia22; unlike the screens before it there is no next-exercise
     * name, since nothing follows.
     */
    String ejercicio, desc, gif, video;

    private GifImageView gifImageView;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Set length in seconds from Dia22.timeSerie, also used as the progress divisor base.
     */
    private int duration;

    /**
     * Either flag being true makes a running timer cancel itself on its next tick; the continue
     * button is the only place that clears them.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, used as the length of the timer the continue
     * button creates; 0 before any tick.
     */
    private long timeRemaining = 0;

    /**
     * Builds the screen, wires the buttons and starts the countdown; the fields that ticks and
     * clicks read are all set before it returns. Integer.parseInt throws NumberFormatException if
     * Dia22.timeSerie is not an integer.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        //Referenciando cada Ejercicio desde acá
        ejercicio = Dia22.ejercicio15;
        desc = Dia22.desc15;
        gif = Dia22.gif15;
        video = Dia22.video15;

        //Mostrar nombre del ejercicio
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        //Mostrar gif del ejercicio
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF asynchronously; the buttons and lifecycle methods control its
        // animation afterwards.
        Glide.with(this).load(gif).into(gifImageView);

        //enviar textos a pantalla Detalle
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        // Copies captured by the info listener and sent as Intent extras to the detail screen.
        String v = video;

        //Mostrar icono de herramienta empleada
        ImageView ejer = view.findViewById(R.id.ejer15);
        int ic = R.drawable.ic_tool_8;
        ejer.setImageResource(ic);
        // Layout-params height is in pixels, so the icon is 100 px tall on every screen.
        ejer.getLayoutParams().height = 100;

        //Funcional de info
        LinearLayout info = view.findViewById(R.id.info);
        // Pauses before opening the detail screen so the last set does not finish unseen; the user
        // resumes with continue.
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
        // Starts a new timer from timeRemaining, because the earlier timer cancelled itself once
        // it saw a flag.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // A paused or canceled timer cancels itself here and leaves the display
                        // and timeRemaining as they were.
                        if(!isPaused&&!isCanceled) {
                            // Actualizar el texto con el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Calcular el progreso invertido y actualizar la barra de progreso
                            int progress = (int) (millisUntilFinished / (duration*10));
                            // Converts remaining milliseconds to a percentage: with duration 45
                            // the divisor is 450, so 22500 ms left shows 50 and 45000 ms shows
                            // 100.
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

                // Spoken cues play unless "voz" has been stored as false.
                if(sharedPref.getBoolean("voz", true)){
                    String msn = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(msn);
                }
            }
        });

        //FUNCIONAL PAUSA
        ImageView pausa = view.findViewById(R.id.pausa);
        // Sets only the flag; the timer cancels on its next tick and the last remaining second
        // stays on screen.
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
        // Sets both flags so the running timer stops instead of reaching onFinish after leaving.
        // The cue is the pausa string plus this exercise's name, and the fragment is replaced by
        // P15.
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
                Fragment section = new P15();
                loadFragment(section);
            }
        });
        ImageView right = view.findViewById(R.id.right);
                // Hidden, so this screen has no forward button and moves on only when the
                // countdown ends.
                right.setVisibility(View.GONE);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotation by 180 degrees makes the fill shrink from the opposite end as progress drops
        // toward 0.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Created while the view is built, before any click or tick can reach initQueue.
        ttsManager.init(getContext());

        // With duration 45 this is 45000 ms; the product is computed in int and then widened to
        // long.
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
        // The countdown begins as soon as the view is built.
        timer.start();

        return view;
    }

    /**
     * Restarts the GIF when the fragment becomes visible; a paused countdown is not resumed by
     * this.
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
     * Also sets isPaused so the timer cancels on its next tick; the user must press continue to go
     * on.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Pausa la animacion cuando se pausa la actividad
        gifImageView.stopAnimation();
        isPaused = true;
    }


    /**
     * Ends the sequence instead of moving to another exercise: it empties the bar, puts the end
     * string in the timer text, stops the GIF, plays the whistle unless "pito" is false, speaks
     * the end string if voice is on, and opens MFinal.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        //paramos al gif
        gifImageView.stopAnimation();
        // Reproducir sonido de pitido cuando el contador se acabe
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String msn = getResources().getString(R.string.end);
            ttsManager.initQueue(msn);
        }

        Fragment section = new MFinal();
        loadFragment(section);
    }


    /**
     * Replaces the fragment in R.id.content_main of the host activity; the fragment must be
     * attached, since getActivity() is used directly, and commit() schedules the change rather
     * than applying it at once.
     */
    public void loadFragment(Fragment fragment) {

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }
}
