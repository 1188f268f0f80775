/*
 * Runs the rest countdown before the next exercise of the Ent05 routine, taking that exercise's
 * name, description, GIF and video from static fields of Ent05Act when the view is built.
 * onCreateView sets up the buttons and starts a countdown whose ticks refresh a seconds label and
 * a progress bar and store the remaining time; on finish an optional whistle and spoken name play
 * and M14 replaces this fragment. Pause, info, back, forward and onPause only raise isPaused or
 * isCanceled, and the running timer cancels itself on the next tick that sees them. The continue
 * button lowers both flags and starts a new timer from timeRemaining, so the rest resumes where it
 * stopped.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent05.Ent05Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent05.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent05.w.M14;

public class P14 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Rest length in seconds, parsed from Ent05Act.timePause in onCreateView; Integer.parseInt
     * throws NumberFormatException if the text is not a plain integer. Both timers use it to scale
     * progress.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, back, forward and onPause; any tick that sees it cancels its timer,
     * and only the continue button lowers it.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the back and forward buttons, which also replace this fragment; the continue
     * button clears it along with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left, stored by every tick that runs; the continue button restarts from this
     * value, which is 0 until the first tick stores one.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Name of the exercise before this rest, spoken when the back button returns to M13.
     */
    String ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflar el layout del fragmento
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Nombre del ejercicio anterior
        ejercicio0Name = Ent05Act.ejercicio13;

        // Datos del ejercicio siguiente
        ejercicioName = Ent05Act.ejercicio14;
        ejercicioDesc = Ent05Act.desc14;
        ejercicioGif = Ent05Act.gif14;
        ejercicioVideo = Ent05Act.video14;

        // The Ent05Act values above are read once each time the view is created; later changes to
        // those static fields are not seen until it is rebuilt.
        TextView ejercicioTextView = view.findViewById(R.id.titulo);
        ejercicioTextView.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        // The GIF goes into gifImageView here; onStart, onStop, onPause and the buttons then start
        // and stop its animation.
        Glide.with(this)
                .load(ejercicioGif) // Usamos la URL del GIF
                .into(gifImageView);

        // Configurar el icono del ejercicio actual
        ImageView historyButton = view.findViewById(R.id.ejer14);
        historyButton.setImageResource(R.drawable.ic_ejercicios);
        historyButton.setColorFilter(
                ContextCompat.getColor(getContext(), R.color.color_rojo_dark),
                PorterDuff.Mode.SRC_IN
        );
        // LayoutParams height is in pixels, so 100 is not scaled by screen density.
        historyButton.getLayoutParams().height = 100;

        // Copies made now for the info listener, so the extras carry the values read above even if
        // the fields change later.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {

                // Stopping the GIF and raising isPaused makes the countdown cancel while the
                // detail screen is shown; it stays paused afterwards until continue is tapped.
                gifImageView.stopAnimation();

                // Pausa el temporizador
                isPaused = true;
                Intent detailIntent = new Intent(getContext(), DetailActCls.class);

                // Pasa la información del ejercicio
                detailIntent.putExtra("titulo", titu);
                detailIntent.putExtra("desc", des);
                detailIntent.putExtra("gif", g);
                detailIntent.putExtra("video", v);
                startActivity(detailIntent);
            }
        });

        TextView description = view.findViewById(R.id.textPausa);
        description.setText(R.string.preparate);

        // Inicializar SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtener la duración de la pausa desde la actividad
        duration = Integer.parseInt(Ent05Act.timePause);

        // Obtener referencias a los elementos del layout
        progressBar = view.findViewById(R.id.progressBar);
        // With the bar turned 180 degrees, the falling progress value empties it from the mirrored
        // end.
        progressBar.setRotation(180); // Rotar el ProgressBar 180 grados

        textView = view.findViewById(R.id.timer);

        // A single TTSManager per view speaks every cue below: pause, resume and exercise names.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Calcular la duración total en milisegundos
        long totalDuration = duration * 1000;

        // Pausing stops the GIF and raises isPaused, so the timer cancels on its next tick and
        // timeRemaining keeps the last stored value; the cue is spoken only when voz is true, its
        // default when unset.
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                // Pausa el temporizador
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String repeticionText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(repeticionText);
                }

            }
        });

        ImageView atras = view.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pausa el temporizador
                isPaused = true;
                // isCanceled is raised too so the running timer cancels itself on its next tick.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String nameText = ejercicio0Name;
                    // Speaks the previous exercise's name, matching the M13 screen loaded below.
                    ttsManager.initQueue(nameText);
                }

                // Volver al fragmento del ejercicio anterior
                Fragment newFragment = new M13();
                loadFragment(newFragment);

            }
        });

        ImageView adelante = view.findViewById(R.id.right);
        adelante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pausa el temporizador
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String nameText = ejercicioName;
                    ttsManager.initQueue(nameText);
                }

                // Cambiar al fragmento del ejercicio siguiente
                Fragment newFragment = new M14();
                // Skipping forward loads M14 at once, the same screen the countdown loads when it
                // ends.
                loadFragment(newFragment);

            }
        });

        ImageView weiter = view.findViewById(R.id.continuar);
        weiter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String repeticionText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(repeticionText);
                }

                gifImageView.startAnimation();

                // Both flags must be cleared before the new timer starts, or its first tick would
                // see them and cancel it immediately.
                isPaused = false;
                isCanceled = false;

                // Iniciar el temporizador desde el tiempo guardado
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Same check as the first timer, so another pause stops this one and the
                        // next continue resumes from the time stored here.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Calcular el tiempo restante en segundos
                            long secondsRemaining = millisUntilFinished / 1000;

                            //Actualizar el valor en el TextView
                            textView.setText(String.valueOf(secondsRemaining));

                            //Calcula el valor proporcional para el ProgressBar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // With duration 20 the divisor is 200: 20000 ms left gives 100, 10000
                            // gives 50 and 199 gives 0, so progress falls from 100 to 0 over the
                            // rest.
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante
                            timeRemaining = millisUntilFinished;

                        }
                    }

                    // Unlike the first timer's finish, this one plays no whistle, speaks no name
                    // and leaves the bar as it is before loading M14.
                    @Override
                    public void onFinish() {
                        // Al finalizar el temporizador, cambiar al fragmento del ejercicio siguiente
                        Fragment newFragment = new M14();
                        loadFragment(newFragment);
                    }

                }.start(); // Iniciar el temporizador

            }
        });



        // Iniciar el temporizador
        new CountDownTimer(totalDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    this.cancel();
                } else {

                    // Calcular el tiempo restante en segundos
                    long secondsRemaining = millisUntilFinished / 1000;

                    // Actualizar el valor en el TextView
                    textView.setText(String.valueOf(secondsRemaining));

                    // Calcula el valor proporcional para el ProgressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Integer division truncates, so 9999 ms left shows 9 and the final second
                    // shows 0.
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;

                }
            }

            @Override
            public void onFinish() {

                // Whistle and spoken name depend on the pito and voz preferences, each on by
                // default.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String nameText = ejercicioName;
                    ttsManager.initQueue(nameText);
                }

                // Cambiar al fragmento del ejercicio siguiente
                progressBar.setProgress(0);
                // The bar is set to 0 first since the last tick leaves it at its last computed
                // value.
                Fragment newFragment = new M14();
                loadFragment(newFragment);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF animation restarts each time the fragment starts, but the countdown does not;
        // only the continue button resumes a paused timer.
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
        // Leaving the screen pauses the countdown, so the timer cancels on its next tick and
        // timeRemaining holds the last stored time.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces the content of content_main with the given fragment without adding to the back
        // stack, so the back key does not reopen this rest screen.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
