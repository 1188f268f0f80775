/*
 * Runs the timed rest that comes before exercise 15 of the M06Act routine, taking names,
 * description, GIF, video and pause length from M06Act's static fields. onCreateView builds the
 * screen and starts a countdown that ticks every 100 ms. The click listeners and timers share
 * isPaused, isCanceled and timeRemaining. Pausing only sets a flag that the running timer reads on
 * its next tick, and continuing starts a new timer from the saved remaining time. Finishing, or
 * pressing an arrow, hands over to M14 or M15 through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent06.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent06.M06Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent06.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent06.w.M15;

public class P15 extends Fragment {

    /**
     * Built and initialised in onCreateView. Every spoken cue is queued on it, and only while the
     * "voz" preference is true, which is the default.
     */
    private TTSManager ttsManager = null;

    private GifImageView gifImageView;

    private ProgressBar progressBar;
    private TextView textView;

    private SharedPreferences sharedPref;
    /**
     * Pause length in whole seconds. Both timers also divide by it to get the progress percentage.
     */
    private int duration;

    /**
     * Raised by the pause, info and arrow buttons and by onPause. Timers only act on it at their
     * next tick, up to 100 ms later, by cancelling themselves.
     */
    private boolean isPaused = false;
    /**
     * Raised only when an arrow button leaves this screen, and cleared again by the continue
     * button.
     */
    private boolean isCanceled = false;

    /**
     * Remaining milliseconds saved by the last tick that ran, which the continue button uses as
     * its new timer's length. It is 0 before any tick.
     */
    private long timeRemaining = 0;

    /**
     * Name of the preceding exercise, announced when the left arrow returns to it.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Slot 14 is used only for going back, and slot 15 for everything else shown or spoken
        // here.
        ejercicio0Name = M06Act.ejercicio14;
        ejercicioName = M06Act.ejercicio15;
        ejercicioDesc = M06Act.desc15;
        ejercicioGif = M06Act.gif15;
        ejercicioVideo = M06Act.video15;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);

        //Mostrar gif
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Highlights position 15 in the indicator row with the red exercise icon. The height of
        // 100 is in pixels.
        ImageView ejer = rootView.findViewById(R.id.ejer15);
        ejer.setImageResource(R.drawable.ic_ejercicios); // Reemplaza el recurso de imagen por el nuevo recurso
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        // Locals captured by the info listener, holding the values read during this call.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout infoLlay= rootView.findViewById(R.id.info);
        infoLlay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The countdown is paused before the detail screen opens and stays paused
                // afterwards until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);}
        });

        TextView text_siguiente = rootView.findViewById(R.id.textPausa);
        text_siguiente.setText(R.string.preparate);

        // The pause length parsed below comes from M06Act.timePause. A non-integer value makes
        // Integer.parseInt throw NumberFormatException before any timer starts.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Recuperar el valor de la pausa
        duration = Integer.parseInt(M06Act.timePause);

        // Inicializar la barra de progreso y el texto
        progressBar = rootView.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar appears mirrored while it drains.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Whole pause in milliseconds, for example 45 seconds gives 45000.
        long timeMilliSec = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only sets the flag. The timer cancels on its next tick and leaves timeRemaining
                // where continue will pick it up.
                gifImageView.stopAnimation();
                isPaused = true;

                // Reproducir mensaje de pausa
                if (sharedPref.getBoolean("voz", true)) {
                    String snPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(snPause);
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags are raised so the countdown stops itself at its next tick instead of
                // running on after M14 replaces this screen.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)){
                    //Reproducir TTS
                    String ejercicio = ejercicio0Name ;
                    ttsManager.initQueue(ejercicio);}
                loadFragment(new M14());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Ends the pause early, announcing exercise 15 and opening M15, as the countdown
                // would on finishing.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)){
                    //Reproducir TTS
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);}
                loadFragment(new M15());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if(sharedPref.getBoolean("voz",true)){
                    //Reproducir TTS
                    String snWeiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(snWeiter);
                }

                // The flags are cleared before starting, because the new timer cancels itself on
                // any tick that sees one of them set.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long timeMilliSec = timeRemaining;

                new CountDownTimer(timeMilliSec, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Actualizar el texto
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualizar la barra de progreso
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Remaining percentage, for example with duration 45 and 9000 ms left,
                            // 9000 / 450 = 20.
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // A resumed countdown opens M15 directly, without the whistle or spoken name
                    // of the first timer's finish.
                    public void onFinish() {

                        loadFragment(new M15());
                    }
                }.start();
            }
        });

        // Initial countdown, started as soon as the view exists.
        new CountDownTimer(timeMilliSec, 100) {
            public void onTick(long millisUntilFinished) {
                // On each tick it either cancels or shows the floored seconds left, so 8999 ms
                // shows 8, then updates the bar and saves the remaining time.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Actualizar el texto
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualizar la barra de progreso
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;
                }
            }

            // Whistles if "pito" is on and speaks the exercise name if "voz" is on, both on by
            // default. It then clears the bar and moves to M15.
            public void onFinish() {
                // Reproducir sonido de pitido si está habilitado

                if(sharedPref.getBoolean("pito",true)){
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz",true)){
                    //Reproducir TTS
                    String ejercicio = ejercicioName ;
                    ttsManager.initQueue(ejercicio);
                }

                // Actualizar la barra de progreso
                progressBar.setProgress(0);
                loadFragment(new M15());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here, and the countdown waits for the continue button.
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
        // Going to the background stops the countdown as the pause button would, but silently.
        isPaused = true;

    }

    /**
     * Swaps the host activity's R.id.content_main content for the given fragment. It needs
     * getActivity() to be non-null, and commit() only schedules the replacement.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
