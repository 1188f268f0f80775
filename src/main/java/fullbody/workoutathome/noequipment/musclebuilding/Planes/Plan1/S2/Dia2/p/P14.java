/*
 * Runs the rest countdown that comes before exercise 14 of Dia02ActTime's list. It shows that
 * exercise's title and GIF, then hands over to the M14 fragment when time runs out. onCreateView
 * reads the exercise data and rest length from static fields of Dia02ActTime, wires the buttons
 * and starts a countdown whose ticks update the timer text and progress bar. The listeners,
 * lifecycle callbacks and countdowns share isPaused, isCanceled and timeRemaining. A stop only
 * raises a flag and the running countdown cancels itself at its next tick, while the continue
 * button starts a new countdown from timeRemaining. Every screen change goes through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia2.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia2.Dia02ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia2.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia2.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P14 extends Fragment {

    private GifImageView gifImageView;

    private ProgressBar progressBar;

    private TTSManager ttsManager = null;

    private TextView textView;

    private SharedPreferences sharedPref;
    /**
     * Rest length in whole seconds, parsed from Dia02ActTime.timePause. It sets the total time and
     * the scale of the progress value.
     */
    private int duration;

    /**
     * Raised by the pause and info buttons and by onPause, and cleared only by the continue
     * button. A running countdown checks it on each tick and cancels itself when it is true.
     */
    private boolean isPaused = false;
    /**
     * Raised when a button leaves for M13 or M14, so the countdown still running stops at its next
     * tick and no longer writes to this fragment's views.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; the continue button restarts from
     * this value.
     */
    private long timeRemaining = 0;

    /**
     * ejercicio0Name holds the previous entry's name (Dia02ActTime.ejercicio13), which is spoken
     * when going back.
     */
    String ejercicioName, ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        //Cargar infomación clase ejercicio
        this.ejercicio0Name = Dia02ActTime.ejercicio13;
        // Title, description, GIF and video all come from the entries numbered 14.
        this.ejercicioName = Dia02ActTime.ejercicio14;
        this.ejercicioDesc = Dia02ActTime.desc14;
        this.ejercicioGif = Dia02ActTime.gif14;
        this.ejercicioVideo = Dia02ActTime.video14;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);


        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads ejercicioGif into the view in the background, tied to this fragment's
        // lifecycle.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Gives the ejer14 view the exercise icon tinted dark red; SRC_IN keeps the icon's shape
        // and replaces its colour.
        ImageView ejercicioImageView = view.findViewById(R.id.ejer14);
        ejercicioImageView.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        //Para modificar el tamaño de la imagen
        ejercicioImageView.getLayoutParams().height = 100;

        //icono de detalle de ejercicio
        final String titu = ejercicioName;
        // Final copies let the anonymous click listener capture the current values.
        final String des = ejercicioDesc;
        final String g  = ejercicioGif;
        final String v= ejercicioVideo;
        LinearLayout tra = view.findViewById(R.id.info);
        // Opening details stops the GIF and raises isPaused, so the countdown cancels on its next
        // tick. On return, onStart restarts the GIF, but the countdown stays stopped until
        // continue is pressed.
        tra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                //detener el GIF
                gifImageView.stopAnimation();
                //detener cuenta regresiva
                isPaused = true;

                // DetailActCls receives the exercise under the extra keys titulo, desc, gif and
                // video, so these keys must match what that activity reads.
                Intent myIntent = new Intent(getContext(), DetailActCls.class);
                myIntent.putExtra("titulo", titu);
                myIntent.putExtra("desc",des); //Optional parameters
                myIntent.putExtra("gif",g); //Optional parameters
                myIntent.putExtra("video",v); //Optional parameters
                startActivity(myIntent);

            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Default preferences hold two toggles: voz gates every text-to-speech call and pito gates
        // the whistle. Both are read with a default of true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is null or not a whole
        // number, which fails view creation.
        duration = Integer.parseInt(Dia02ActTime.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating 180 degrees makes the bar drain from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // One TTSManager is initialised here and serves every spoken cue in this fragment.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of 30 gives 30000 ms.
        long timeInMillis = duration * 1000;

        //Button to Pause the time pause
        ImageView botonPausa = view.findViewById(R.id.pausa);
        // Pause only raises the flag. The countdown notices it on its next tick and cancels, so
        // timeRemaining keeps the last unpaused value.
        botonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String voiceSn1 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(voiceSn1);
                }
            }
        });

        //Previous Exercise( Anterior Ejercicio) Botón
        ImageView AnteriorExer = view.findViewById(R.id.left);
        // Going back speaks the previous entry's name and replaces this fragment with M13.
        AnteriorExer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioName0 = ejercicio0Name;
                    ttsManager.initQueue(ejercicioName0);
                }
                Fragment FragmentTrainingClass = new M13();
                loadFragment(FragmentTrainingClass);
            }
        });

        //Next Exercise( Siguiente Ejercicio) Botón
        ImageView SiguienteExer = view.findViewById(R.id.right);
        // Skipping the rest speaks this exercise's name and goes straight to M14.
        SiguienteExer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioName1 = ejercicioName;
                    ttsManager.initQueue(ejercicioName1);
                }
                Fragment FragmentTrainingClass = new M14();
                loadFragment(FragmentTrainingClass);
            }
        });

        // Button to continue the workout ( Botón para continuar el entrenamiento )
        ImageView botonSiguiente = view.findViewById(R.id.continuar);
        // Continue clears both flags and starts a fresh countdown from timeRemaining; each press
        // creates a new countdown object.
        botonSiguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String voiceSn1 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(voiceSn1);
                }
                //Reanudar el GIF
                gifImageView.startAnimation();
                //Restablecer la pausa
                isPaused = false;
                isCanceled = false;

                // If no unpaused tick has run yet, this is still 0.
                long timeRemainingInMillis = timeRemaining;

                new CountDownTimer(timeRemainingInMillis , 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled){
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the remaining time as a share of duration. With duration
                            // 30, 15000 ms left gives 15000 / 300 = 50, and the full 30000 ms
                            // gives 100.
                            int progress = (int) (millisUntilFinished/ (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first countdown, this one plays no whistle or voice before
                        // loading M14.
                        Fragment FragmentTrainingClass = new M14();
                        loadFragment(FragmentTrainingClass);
                    }

                }.start();
            }
        });

        // First countdown over the full rest length, with a 100 ms interval argument. It starts as
        // soon as the view is built.
        new CountDownTimer(timeInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                // Update the progress bar and text view
                if(!isPaused && !isCanceled){
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished/ (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }else {
                    // cancel() runs from inside the tick and ends this countdown; resuming needs
                    // the new countdown made by the continue button.
                    cancel();
               }


            }

            public void onFinish() {
                // A whistle and the spoken name of exercise 14 announce the switch, then the bar
                // is emptied and M14 replaces this fragment.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioName1 = ejercicioName;
                    ttsManager.initQueue(ejercicioName1);
                }
                // Do something when the countdown is finished
                progressBar.setProgress(0);
                Fragment FragmentTrainingClass = new M14();
                loadFragment(FragmentTrainingClass);

            }
        }.start();

        return view;

    }


    /**
     * Only the GIF restarts here; isPaused is not cleared, so a countdown stopped earlier stays
     * stopped.
     */
    @Override
    public void onStart() {
        super.onStart();

        // Resume the GIF
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Leaving the screen raises isPaused, so the countdown cancels itself at its next tick.
     */
    @Override
    public void onPause() {
        super.onPause();

        // Detener el GIF
        gifImageView.stopAnimation();
        //Detener la cuenta regresiva
        isPaused = true;
    }


    /**
     * Replaces whatever sits in the host activity's content_main container with the given
     * fragment. getActivity() must be non-null, so the fragment has to be attached.
     */
    public void loadFragment(Fragment fragment)
    {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
