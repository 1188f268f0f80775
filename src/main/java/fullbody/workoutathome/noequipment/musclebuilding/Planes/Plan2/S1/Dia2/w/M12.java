/*
 * Runs one timed exercise step as a fragment. onCreateView reads the ejercicio12 set of static
 * fields from Dia02ActTime, shows the title and GIF, and starts a countdown of timeSerie seconds
 * that drives a seconds label and a progress bar. Pause, info and leaving the screen set isPaused,
 * so the running timer cancels itself on its next tick. Continue starts a fresh timer from the
 * last recorded timeRemaining. When the countdown ends or the right button is tapped, the fragment
 * can whistle and speak the next exercise, then loadFragment swaps in P13. The left button swaps
 * in P12 instead.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia2.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia2.Dia02ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia2.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia2.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M12 extends Fragment {

    /**
     * Step length in whole seconds, parsed from Dia02ActTime.timeSerie. It is also the base of the
     * progress divisor, so it must not be 0.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Stop signals shared by every timer's onTick: either flag makes the timer call cancel() on
     * its next tick instead of stopping at once. isCanceled additionally marks that the fragment
     * is being replaced.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran; continue restarts the countdown from this
     * value.
     */
    private long timeRemaining = 0;
    String ejercicio, desc, gif, video;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These static fields must already be filled by Dia02ActTime before this fragment is
        // created.
        ejercicio = Dia02ActTime.ejercicio12;
        desc = Dia02ActTime.desc12;
        gif = Dia02ActTime.gif12;
        video = Dia02ActTime.video12;

        // Spoken when moving forward to P13, on both the right button and the natural finish.
        ejercicioNext = Dia02ActTime.ejercicio13;

        TextView tituloPause = view.findViewById(R.id.titulo);
        tituloPause.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);

        // Cargar el GIF
        Glide.with(this).load(gif).into(gifImageView);



        // Snapshots captured by the info listener; they keep the values read above.
        final String finalTitulo = ejercicio;
        final String finalDesc = desc;
        final String finalGif = gif;
        final String finalVideo = video;

        // Marks this step's slot with the ic_tool_8 icon and a height of 100 pixels. The view is
        // not laid out yet, so the changed params take effect on its first layout.
        ImageView ejer12 = view.findViewById(R.id.ejer12);
        ejer12.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = ejer12.getLayoutParams();
        layoutParams.height = 100;

        LinearLayout leIcon = view.findViewById(R.id.info);

        leIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details stops the countdown at its next tick. Nothing restarts it on
                // return, so the user resumes with the continue button.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Agregar datos extra al Intent
                intent.putExtra("titulo", finalTitulo);
                intent.putExtra("desc", finalDesc);
                intent.putExtra("gif", finalGif);
                intent.putExtra("video", finalVideo);
                // Iniciar la Activity
                startActivity(intent);
            }
        });


        // Configurar el SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless timeSerie is a plain integer
        // string; for example, "20" gives 20 seconds.
        duration = Integer.parseInt(Dia02ActTime.timeSerie);
        ImageView boton_weiter = view.findViewById(R.id.continuar);
        boton_weiter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are cleared before the new timer starts, otherwise its first tick
                // would see them and cancel it. Counting resumes from timeRemaining, so a pause at
                // 5,600 ms continues from 5,600 ms.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long millisRemaining = timeRemaining;
                new CountDownTimer(millisRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Whole seconds by integer division, so 5,600 ms shows 5.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of time left, since millis / (duration*10) equals millis*100
                            // / (duration*1000). With duration 20, 5,000 ms gives 5000/200 = 25,
                            // and 20,000 ms gives 100.
                            int progress = (int) ((millisUntilFinished) / ((duration) * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // Voice prompts play unless "voz" is stored as false; it defaults to true.
                if (sharedPref.getBoolean("voz", true)) {
                    String textCom = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textCom);
                }
            }
        });

        ImageView boton_pause = view.findViewById(R.id.pausa);
        boton_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String textCom = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textCom);
                }
                // The timer keeps running until its next tick sees this flag, and timeRemaining
                // keeps the value from the last tick before that.
                isPaused = true;
            }
        });

        ImageView boton_left = view.findViewById(R.id.left);
        boton_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised before leaving, so the old timer cancels on its next tick
                // instead of reaching onFinish and replacing the fragment a second time.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Configurar el texto
                    String textCom = getResources().getString(R.string.pausa);
                    // Speaks the pausa string followed by this step's own exercise name, matching
                    // the move back to P12.
                    ttsManager.initQueue(textCom+ejercicio);
                }
                // Inicializar el fragmento
                P12 p12 = new P12();
                loadFragment(p12);
            }
        });

        ImageView boton_right = view.findViewById(R.id.right);
        boton_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the natural finish path but without the whistle: stop the timer,
                // announce ejercicioNext and show P13.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Configurar el texto
                    String textCom = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(textCom+ejercicioNext);
                }
                // Inicializar el fragmento de "Pause"
                P13 p13 = new P13();
                loadFragment(p13);
            }
        });

        // Configurar la ProgressBar
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn mirrored as its value falls from 100 toward 0.
        progressBar.setRotation(180);

        // Configurar el TextView
        textView = view.findViewById(R.id.timer);

        // Created after the listeners are attached; they read this field only when clicked, which
        // cannot happen before this view is returned.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Initial run in milliseconds; for example, 20 seconds gives 20,000.
        long millisRemaining = duration * 1000;
        new CountDownTimer(millisRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Same tick logic as the continue button's timer: any raised flag stops it,
                // otherwise the label, bar and timeRemaining are updated.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) ((millisUntilFinished) / ((duration) * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; the countdown stays stopped if onPause had set isPaused.
        gifImageView.startAnimation(); // Iniciar la animación
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Detener la animación
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Detener la animación
        // Leaving the screen pauses the countdown at its next tick, and it does not resume by
        // itself.
        isPaused = true;
    }

    /**
     * Natural end of the countdown: empties the bar, whistles if "pito" is on (default true),
     * speaks pausa plus the next exercise if "voz" is on, then shows P13.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            // Configurar el texto
            String textCom = getResources().getString(R.string.pausa);
            ttsManager.initQueue(textCom+ejercicioNext);
        }
        // Inicializar el fragmento de "Pause"
        P13 p13 = new P13();
        loadFragment(p13);

    }


    /**
     * Replaces the content of the host activity's content_main container with the given fragment.
     * getActivity() must be non-null, so the fragment has to be attached.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit schedules the replacement rather than running it at once. The transaction is not
        // added to the back stack.
        fragmentTransaction.commit(); // save the changes
    }


}
