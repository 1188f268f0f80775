/*
 * Runs the rest countdown between the fifth and sixth exercise of this day and then moves on to
 * the M5 fragment, showing the upcoming exercise's title, gif and a link to its details meanwhile.
 * All exercise data and the pause length are static fields of Dia04ActTime copied in onCreateView.
 * One CountDownTimer, and later any timer started by continue, updates the seconds label, the
 * progress bar and timeRemaining every 100 ms while isPaused and isCanceled are both false, and
 * cancels itself otherwise. Back and forward set both flags and load M4 or M5 directly.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia4.pause;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia4.Dia04ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia4.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia4.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P5 extends Fragment {
    private TTSManager ttsManager = null;
    String ejercicioName;
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Pause length taken from Dia04ActTime.timePause; both timers also use it to scale the
     * progress value.
     */
    private int duration; // seconds
    /**
     * Raised by pause, info, back, forward and onPause; the next tick of a running timer then
     * cancels it.
     */
    private boolean isPaused = false;
    /**
     * Raised only when leaving through back or forward, so no stale timer later reaches onFinish
     * and loads a fragment again.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time written by an active tick; continue counts down from this, and before
     * any tick it is still 0.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //codigo de inicio
        ejercicio0Name = Dia04ActTime.ejercicio04;
        // ejercicio0Name names the exercise just finished and is spoken on back; the other four
        // fields belong to the exercise coming next.
        ejercicioName = Dia04ActTime.ejercicio05;
        ejercicioDesc = Dia04ActTime.desc05;
        ejercicioGif = Dia04ActTime.gif05;
        ejercicioVideo = Dia04ActTime.video05;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // mostrar gif con Glide y GifImageView
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // The gif05 string is loaded by Glide; the animation itself is started and stopped
        // elsewhere through the lifecycle methods and buttons.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Colours the ejer5 icon dark red; SRC_IN keeps only the icon's shape and paints it in
        // that colour.
        ImageView logoEjercicio = (ImageView) view.findViewById(R.id.ejer5);
        logoEjercicio.setImageResource(R.drawable.ic_ejercicios);
        logoEjercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = logoEjercicio.getLayoutParams();
        // Height in pixels, set on the params object the icon already holds.
        params.height = 100;
        // Locals captured by the info listener below and sent as Intent extras to the detail
        // screen.
        String titu = ejercicioName;
        String des =  ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // Viewing details halts the countdown; it continues only after the continue
                // button.
                isPaused = true;
                Intent intentBack = new Intent(getContext(), DetailActCls.class);
                intentBack.putExtra("titulo", titu);
                intentBack.putExtra("desc", des);
                intentBack.putExtra("gif", g);
                intentBack.putExtra("video", v);
                startActivity(intentBack);
            }
        });

        TextView txtpausa = (TextView) view.findViewById(R.id.textPausa);
        txtpausa.setText(R.string.preparate); //mostramos preparate



        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext()); //crear variable ajustes y capturar opciones
        // A non-integer timePause makes parseInt throw NumberFormatException here, before the view
        // is returned.
        duration = Integer.parseInt(Dia04ActTime.timePause); //Tiempo de pausa entre ejercicios
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar shrinks from the other side as time runs out.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // A 20 second pause, for instance, becomes 20000 ms for the first timer.
        final long millisInFuture = duration * 1000;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            // ejecuta las acciones cuando hace clic en el boton
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The running timer cancels on its next tick, and timeRemaining keeps the value
                // from the tick before.
                isPaused = true;

                // Spoken cues depend on the voz preference, which defaults to on.
                if (sharedPref.getBoolean("voz", true) == true) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }


            }});

        ImageView left = (ImageView) view.findViewById(R.id.left); //left sera el atras
        left.setOnClickListener(new View.OnClickListener() {
            // ejecuta las acciones cuando hace clic en el boton
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags first makes the old timer cancel on its next tick instead of
                // loading a fragment from onFinish.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true) == true) {
                    String ejercicio = ejercicio0Name;
                    ttsManager.initQueue(ejercicio);
                }
                // Speaks the name of the exercise just done and replaces this fragment with M4.
                loadFragment(new M4());
            }});

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            // ejecuta las acciones cuando hace clic en el boton
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true) == true) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }
                // Ends the pause early, speaking the next exercise's name and loading M5.
                loadFragment(new M5());
            }});

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            // ejecuta las acciones cuando hace clic en el boton
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true) == true) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }

                gifImageView.startAnimation();
                isPaused = false;
                // Without clearing both flags, the new timer would cancel on its first tick.
                isCanceled = false;


                // cuenta atras desde donde se quedo cuando se pauso
                long millisInFuture = timeRemaining;
                // Starts from timeRemaining, so a pause taken with 8300 ms left resumes showing 8.
                new CountDownTimer(millisInFuture,100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // A full pause maps to 100: with duration 20 the divisor is 200, so
                            // 5000 ms left gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }//sobreescribimos metodo de esta clase abstracto para que funcione la progressbar
                    @Override
                    public void onFinish() {
                        // A resumed countdown plays neither whistle nor voice before moving on to
                        // M5.
                        loadFragment(new M5());
                    }
                }.start();
            }});

        //------------------- Primera Cuenta atras -------------------------------

        // iniciar una cuenta atras
        new CountDownTimer(millisInFuture,100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // codigo que se ejecuta cada 100 milisegundos.
                if (!isPaused && !isCanceled) {
                    // Division truncates, so 900 ms left already shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // A timer cancelled here is not restarted; continue builds a new one.
                    cancel();
                }
            }//sobreescribimos metodo de esta clase abstracto para que funcione la progressbar
            @Override
            public void onFinish() {
                // hacemos el sonido de haber terminado el cuenta atras
                if(sharedPref.getBoolean("pito", true) == true) {
                    // Whistle played only when the pito preference is on, which is its default.
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true) == true) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }

                progressBar.setProgress(0);

                // Moves on to M5, whose exercise name was just spoken.
                loadFragment(new M5());
            }

        }.start();   //inicia el metodo de esta clase abstracto desde el principio.
        return view;

    }



    @Override
    public void onStart() {
        // Only the gif restarts; a countdown stopped by onPause waits for continue.
        super.onStart();



        // iniciar la animación
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // detener la animación
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();

        // detener la animación del gif y pausar la cuenta atras
        gifImageView.stopAnimation();

        // Halts the countdown when the fragment leaves the foreground, so it cannot finish and
        // replace fragments unseen.
        isPaused = true;
    }

    /**
     * Swaps the fragment in content_main for the given one through the activity's fragment
     * manager; the fragment must still be attached for getActivity() to return it.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit queues the replacement on the main thread instead of performing it immediately.
        fragmentTransaction.commit(); // save the changes
    }
}
