/*
 * Runs one timed warm-up exercise screen: it reads the fifth exercise's title, description, GIF
 * and video from static fields of WaEnt08, shows the GIF, and counts down WaEnt08.timeSerie
 * seconds on a text view and a progress bar. Every countdown shares the isPaused, isCanceled and
 * timeRemaining fields. Pausing only raises a flag that the running timer reads on its next 100 ms
 * tick, and continuing starts a fresh timer from the saved remaining time. When a countdown ends,
 * or the right arrow is tapped, the fragment is replaced by P6; the left arrow replaces it by P5.
 * Spoken cues go through TTSManager when the "voz" preference is on, and a whistle sounds at the
 * end when "pito" is on; both default to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est08.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est08.WaEnt08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est08.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est08.p.P6;

public class M5 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Filled from WaEnt08 in onCreateView; ejercicioNext names the following exercise and is
     * appended to the spoken cue before moving on.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    /**
     * Length of one set in whole seconds; it sizes the first countdown and is the base of every
     * progress computation.
     */
    private int duration;
    private boolean isPaused = false; // Agregar una variable de seguimiento para el estado de pausa
    private boolean isCanceled = false; // Agregar una variable para saber si el temporizador fue cancelado
    /**
     * Last millisUntilFinished recorded by a live tick, so a resumed countdown continues from
     * there; it stays 0 until the first tick has run.
     */
    private long timeRemaining = 0; // Agregar una variable para guardar el tiempo restante
    private GifImageView gifImageView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The static fields are read each time the view is created, so the screen shows whatever
        // WaEnt08 holds at that moment.
        ejercicio=WaEnt08.ejercicio05;
        desc=WaEnt08.desc05;
        gif=WaEnt08.gif05;
        video=WaEnt08.video05;

        ejercicioNext=WaEnt08.ejercicio06;

        TextView titleView = rootView.findViewById(R.id.titulo);
        titleView.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Effectively final local copies that the info click lambda captures for the intent
        // extras.
        String titu=ejercicio;
        String des=desc;
        String g=gif;
        String v=video;
        ImageView ejer5 =  rootView.findViewById(R.id.ejer5);
        ejer5.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams heights are in pixels, so the icon becomes 100 px tall whatever the screen
        // density.
        ViewGroup.LayoutParams params = ejer5.getLayoutParams();
        params.height = 100;
        LinearLayout info = rootView.findViewById(R.id.info);
        // Opening the detail screen halts the GIF and raises isPaused, so the live countdown
        // cancels itself on its next tick; onPause raises it again when the fragment leaves the
        // foreground, and the user must tap continue to resume.
        info.setOnClickListener(v1 -> {
            // Crea un nuevo Intent para iniciar la actividad DetailActCls
            gifImageView.stopAnimation();
            isPaused=true;
            Intent intent = new Intent(getContext(), DetailActCls.class);
            // Agrega cualquier dato adicional que desees pasar a la actividad DetailActCls
            intent.putExtra("titulo", titu);
            intent.putExtra("desc", des);
            intent.putExtra("gif", g);
            intent.putExtra("video", v);

            // Inicia la actividad DetailActCls
            startActivity(intent);
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException unless timeSerie is a whole-number string; it must also be
        // nonzero, because every tick divides by duration * 10.
        duration = Integer.parseInt(WaEnt08.timeSerie);
        ImageView continuar = rootView.findViewById(R.id.continuar);
        // Continue restarts the GIF, clears both flags and builds a new timer from timeRemaining,
        // since the earlier timer cancelled itself when it saw the pause flag.
        continuar.setOnClickListener(new View.OnClickListener() {

                                         @Override
                                         public void onClick(View v) {
                                             gifImageView.startAnimation();
                                             isPaused = false;
                                             isCanceled = false;
                                             // Progress is still measured against the full
                                             // duration, so the bar resumes at the level where it
                                             // stopped instead of starting full again.
                                             new CountDownTimer(timeRemaining, 100) {
                                                 public void onTick(long millisUntilFinished) {
                                                     if (isPaused || isCanceled) { // Verificar si el temporizador está en pausa o fue cancelado
                                                         this.cancel(); // Cancelar el temporizador actual
                                                         return;
                                                     }
                                                     textView.setText(String.valueOf(millisUntilFinished/1000));
                                                     int progress = (int) (millisUntilFinished / (duration * 10));
                                                     progressBar.setProgress(progress);
                                                     timeRemaining = millisUntilFinished;
                                                 }

                                                 public void onFinish() {
                                                     onCountdownFinish();
                                                 }
                                             }.start();

                                             // ttsManager is assigned further down in
                                             // onCreateView, but this code runs only on a click,
                                             // after creation has finished.
                                             if (sharedPref.getBoolean("voz", true)) {
                                                 String speaktxt=getResources().getString(R.string.sn_weiter);
                                                 ttsManager.initQueue(speaktxt);
                                             }
                                         }
                                     }
        );
        // Pause only sets the flag; the timer stays alive until its next tick, up to 100 ms later,
        // sees it and cancels, and timeRemaining keeps the value that the last tick recorded.
        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {

                                     @Override
                                     public void onClick(View v) {
                                         gifImageView.stopAnimation();
                                         if (sharedPref.getBoolean("voz", true)) {
                                             String speaktxt=getResources().getString(R.string.sn_pause);
                                             ttsManager.initQueue(speaktxt);
                                         }
                                         isPaused = true; // Pausar el temporizador
                                     }
                                 }
        );
        // Left replaces the screen with P5 and speaks the pausa string plus the current exercise's
        // name; setting isCanceled and isPaused makes the old timer cancel on its next tick
        // instead of later reaching onFinish and loading P6 over the new screen.
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {//puls_side_left
                                        isPaused = true; // Pausar el temporizador
                                        isCanceled = true; // Marcar el temporizador como cancelado/
                                        if (sharedPref.getBoolean("voz", true)) {
                                            String speaktxt=getResources().getString(R.string.pausa);
                                            ttsManager.initQueue(speaktxt+ejercicio);
                                        }
                                        Fragment nuevoPauseFragment = new P5();
                                        loadFragment(nuevoPauseFragment);
                                    }
                                }
        );
        // Right goes to P6, the same target as a finished countdown, and names the next exercise;
        // both flags stop the old timer for the same reason as on the left arrow.
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {

                                     @Override
                                     public void onClick(View v) {//puls_side_right
                                         isPaused = true; // Pausar el temporizador
                                         isCanceled = true; // Marcar el temporizador como cancelado/
                                         if (sharedPref.getBoolean("voz", true)) {
                                             String speaktxt=getResources().getString(R.string.pausa);
                                             ttsManager.initQueue(speaktxt+ejercicioNext);
                                         }
                                         Fragment nuevoPauseFragment = new P6();
                                         loadFragment(nuevoPauseFragment);
                                     }
                                 }
        );
        // These views must be assigned before the first timer starts below, because onTick writes
        // to textView and progressBar.
        progressBar = rootView.findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees flips the direction it drains in as progress falls.
        progressBar.setRotation(180f);
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // With a 30-second set this is 30000 ms; the product is formed as an int before it is
        // widened to long.
        long durationMillis = duration * 1000;
        // First countdown, ticking every 100 ms; each tick checks the flags before drawing and
        // cancels itself if either is set.
        new CountDownTimer(durationMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) { // Verificar si el temporizador está en pausa o fue cancelado
                    this.cancel(); // Cancelar el temporizador actual
                    return;
                }
                textView.setText(String.valueOf(millisUntilFinished/1000));
                // Dividing by duration * 10 gives the share left in hundredths: with duration 30
                // the divisor is 300, so 30000 ms left gives 100, 15000 gives 50, and 299 or fewer
                // gives 0.
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished;
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return rootView;
    }

    /**
     * When the screen comes back, only the GIF restarts; the countdown stays stopped until
     * continue is tapped, because onPause has already raised isPaused.
     */
    @Override
    public void onStart() {
        super.onStart();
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
        isPaused = true;
    }

    /**
     * Reached from either timer's onFinish: it zeroes the bar, optionally whistles, announces the
     * next exercise and replaces this fragment with P6.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String speaktxt=getResources().getString(R.string.pausa);
            ttsManager.initQueue(speaktxt+ejercicioNext);
        }
        Fragment nuevoPauseFragment = new P6();
        loadFragment(nuevoPauseFragment);
    }

    /**
     * Replaces whatever is in R.id.content_main with the given fragment; getActivity() must be
     * non-null, so this is only valid while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        // Obtiene un objeto FragmentManager
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        // Obtiene un objeto FragmentTransaction
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Reemplaza el contenido actual con el nuevo fragmento
        fragmentTransaction.replace(R.id.content_main, fragment);

        // Confirma la transacción
        fragmentTransaction.commit();
    }

}
