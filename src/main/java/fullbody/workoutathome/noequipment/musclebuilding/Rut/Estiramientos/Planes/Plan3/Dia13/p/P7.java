/*
 * Shows the rest screen before exercise seven of Dia13: it reads that exercise's name,
 * description, gif and video from static fields of Dia13, animates the gif and counts down
 * Dia13.timePause seconds on a text timer and a flipped progress bar. The countdown is never
 * suspended in place. Pausing sets isPaused, the running CountDownTimer cancels itself on its next
 * tick, and each tick stores the time left in timeRemaining so the continue button can start a
 * fresh timer from that point. The left button goes to M6, while the right button and the end of
 * either timer go to M7, all through loadFragment. Spoken cues and the whistle depend on the "voz"
 * and "pito" preferences, which count as on when unset.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia13.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia13.w.M7;

public class P7 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Pause length in whole seconds, parsed once in onCreateView and reused by every tick as part
     * of the divisor for the progress value.
     */
    private int duration;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause button, the info panel, both navigation buttons and onPause; each timer
     * reads it on every tick and cancels itself when true, and only the continue button clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving for another fragment, so a running timer stops at its next tick
     * instead of going on to its own onFinish.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran; the continue button starts its new timer
     * from this value.
     */
    private long timeRemaining = 0;
    /**
     * ejercicio0Name holds Dia13.ejercicio06 and is spoken when the left button goes back to M6;
     * the other four describe this screen's exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // The values are read once here, so later changes to the Dia13 fields do not reach this
        // screen.
        ejercicio0Name = Dia13.ejercicio06;
        ejercicioName = Dia13.ejercicio07;
        ejercicioDesc = Dia13.desc07;
        ejercicioGif = Dia13.gif07;
        ejercicioVideo= Dia13.video07;

        TextView cancel7 = (TextView) view.findViewById(R.id.titulo);
        cancel7.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide loads ejercicioGif into the view; starting and stopping the animation is left to
        // the lifecycle methods and buttons below.
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView ejer = (ImageView) view.findViewById(R.id.ejer7);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        // Tints the ejer7 icon with color_rojo_dark and sets its height to 100 pixels.
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        // Local copies captured by the info listener below, holding the values as they were when
        // the view was created.
        String titulo = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout none = (LinearLayout) view.findViewById(R.id.info);
        none.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen stops the gif and sets isPaused, so the countdown
                // cancels at its next tick and stays stopped until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia13.timePause must hold a whole number of seconds as text; parseInt throws
        // NumberFormatException otherwise.
        duration = Integer.parseInt(Dia13.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar so the shrinking progress values empty it from the
        // other end.
        progressBar.setRotation(180);
        this.textView = (TextView) view.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // período en milisegundos para el temporizador
        long millisInFuture = duration * 1000;


        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
    pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing only sets the flag; the running timer sees it on its next tick and
                // cancels, leaving timeRemaining at the last stored value.
                gifImageView.stopAnimation();
                isPaused = true;
                // getBoolean falls back to true, so speech stays on until "voz" is saved as false.
                if (sharedPref.getBoolean("voz", true)) {

                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);

                }

            }
        });
        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags are set before the transaction so the countdown stops at its next
                // tick instead of reaching its own onFinish after the user has left.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String name = ejercicio0Name;
                    ttsManager.initQueue(name);
                }
                loadFragment(new M6());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    // Skips the rest of the pause: announces the current exercise and loads M7 at
                    // once, like the countdown's end but without the whistle.
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }
                loadFragment(new M7());
            }
        });
        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//Si se toca el botón isPaused será FALSE y el tiempo se mantiene
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
                gifImageView.startAnimation();
                // Clearing both flags lets the new timer's ticks run; it starts from
                // timeRemaining, so 7400 ms left at the pause shows 7 and counts on from there.
                isPaused = false;
                isCanceled = false;
                long remaining = timeRemaining; // tiempo restante en milisegundos
                new CountDownTimer(remaining, 100) {

                    // El método onTick se llama cada 100 milisegundos para actualizar el proceso
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();// detiene el temporizador
                            return;
                        }
                        textView.setText(String.valueOf(millisUntilFinished / 1000));  //Actualización del tiempo

                        // duration * 10 is one hundredth of the pause in milliseconds: with a 20 s
                        // pause, 15000 ms left gives 15000 / 200 = 75, and the full 20000 ms gives
                        // 100.
                        int progress = (int) (millisUntilFinished / (duration * 10)); //Actualización de la barra de progreso
                        progressBar.setProgress(progress);

                        timeRemaining = millisUntilFinished; // almacena el tiempo restante

                    }
                    // El método onFinish se llama cuando el temporizador termina
                    public void onFinish() {
                        // Unlike the first timer's finish, this one moves to M7 without whistle,
                        // speech or resetting the bar.
                        loadFragment(new M7());

                    }
                }.start();
            }
        });

        // iniciar el temporizador
        new CountDownTimer(millisInFuture, 100){ //El 100 es el intervalo en milisegundos entre cada tick

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // detiene el temporizador
                    return; // sale del método
                }

                // Integer division truncates, so 14950 ms left shows 14 and the last second shows
                // 0.
                textView.setText(String.valueOf(millisUntilFinished / 1000));  //Actualización del tiempo

                int progress = (int) (millisUntilFinished / (duration * 10)); //Actualización de la barra de progreso
                progressBar.setProgress(progress);

                timeRemaining = millisUntilFinished; // almacena el tiempo restante
            }

            public void onFinish() {
                // "pito" also falls back to true; the whistle plays first, then the exercise name
                // is queued for speech.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)){
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }
                // Set to 0 explicitly, since the last tick leaves the bar at whatever the final
                // remaining time gave.
                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        }.start();


        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif whenever the fragment becomes visible, including on return from the
        // detail screen; the countdown is not restarted here, so the user still presses continue.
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
        // Leaving the screen pauses the countdown the same way as the pause button, through
        // isPaused at the next tick.
        isPaused=true;

    }

    /**
     * Replaces whatever sits in content_main of the host activity; commit schedules the change
     * rather than running it at once, so code after the call still runs on this fragment.
     */
    public void loadFragment(Fragment fragment) {//Reemplaza el contenido principal por el Fragment dado
        // cargando el fragmento
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
