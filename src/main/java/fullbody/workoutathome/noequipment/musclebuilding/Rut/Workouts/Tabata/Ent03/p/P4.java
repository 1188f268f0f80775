/*
 * Runs the rest countdown shown before the fifth exercise of the Tabata03Act routine. The
 * exercise's name, description, GIF and video come from static Tabata03Act fields, and the rest
 * length in seconds comes from Tabata03Act.timePause. onCreateView sets up every button and starts
 * a CountDownTimer that ticks every 100 ms. A tick refreshes the seconds label, the progress bar
 * and timeRemaining only while isPaused and isCanceled are both false; otherwise it cancels the
 * timer. Pausing, the info panel and onPause just raise isPaused, so the continue button is what
 * starts a replacement timer from timeRemaining. Finishing or skipping loads M4 going forward or
 * M3 going back.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent03.Tabata03Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent03.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent03.w.M4;

public class P4 extends Fragment {

    /**
     * ejercicio0Name is the preceding exercise (index 03), spoken only when going back. The other
     * four fields belong to the exercise after this rest (index 04).
     */
    String ejercicio0Name,ejercicioName, ejercicioDesc,
            ejercicioGif, ejercicioVideo;
    private SharedPreferences sharedPref;
    private TextView textView;
    /**
     * Rest length in whole seconds. Both timers scale the progress bar with it.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    /**
     * Read by each tick of whichever timer is running. Once it is true, the timer cancels itself
     * within about 100 ms and timeRemaining keeps its last value.
     */
    private boolean isPaused = false;
    /**
     * Only the skip arrows set it, always together with isPaused. Continue clears both.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last active tick, which becomes the length of the timer that
     * continue starts. It stays 0 until a tick has run.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;


    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata_pause, container, false);
        // Tabata03Act's static fields must be filled before this view is created. Index 03 is the
        // exercise just done and index 04 the next one.
        ejercicio0Name = Tabata03Act.ejercicio03;
        ejercicioName = Tabata03Act.ejercicio04;
        ejercicioDesc = Tabata03Act.desc04;
        ejercicioGif = Tabata03Act.gif04;
        ejercicioVideo = Tabata03Act.video04;

        final TextView textEx = root.findViewById(R.id.titulo);
        textEx.setText(ejercicioName);
        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView imagen = root.findViewById(R.id.ejer4);
        imagen.setImageResource(R.drawable.ic_ejercicios);
        imagen.setColorFilter(
                ContextCompat.getColor(
                        getContext(), R.color.color_rojo_dark
                ), PorterDuff.Mode.SRC_IN
        );
        // Sets the ejer4 icon's height to 100 pixels through its current layout params.
        ViewGroup.LayoutParams params = imagen.getLayoutParams();
        params.height = 100;
        // Final locals so the anonymous listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout layoutEx = root.findViewById(R.id.info);
        layoutEx.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View currentView) {
                        // Opening the detail screen also halts the countdown. It only resumes when
                        // the user presses continue.
                        gifImageView.stopAnimation();
                        isPaused = true;
                        final Intent intent = new Intent(getContext(), DetailActCls.class);
                        intent.putExtra("titulo", titu);
                        intent.putExtra("desc", des);
                        intent.putExtra("gif", g);
                        intent.putExtra("video", v);
                        startActivity(intent);
                    }
                }
        );
        TextView textV = root.findViewById(R.id.textPausa);
        textV.setText(R.string.preparate);
        // "voz" and "pito" count as enabled when no value has been saved.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        //CountDownTimer
        duration = Integer.parseInt(Tabata03Act.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        // Rotating by 180 degrees draws the bar's fill mirrored.
        progressBar.setRotation(180f);
        textView = root.findViewById(R.id.timer);
        //Instancia de TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // The initial timer length; 30 seconds becomes 30000 ms.
        final long tDuration = duration * 1000;
        ////////PAUSE//////////
        ImageView pause = root.findViewById(R.id.pausa);
        pause.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View view) {
                        // Only flags the pause. The running timer notices on its next tick and
                        // cancels itself.
                        gifImageView.stopAnimation();
                        isPaused = true;
                        if (sharedPref.getBoolean("voz", true)) {
                            String sn_wx = getResources().getString(R.string.sn_pause);
                            ttsManager.initQueue(sn_wx);
                        }
                    }
                }
        );
        //////// << ///////
        final ImageView izquierda = root.findViewById(R.id.left);
        izquierda.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View view) {
                        // With both flags set, the old timer cancels on its next tick instead of
                        // updating views of a fragment that has been replaced.
                        isPaused = true;
                        isCanceled = true;
                        if (sharedPref.getBoolean("voz", true)) {
                            // Back navigation speaks the earlier exercise's name and then shows
                            // M3.
                            String threeName = ejercicio0Name;
                            ttsManager.initQueue(threeName);
                        }
                        loadFragment(new M3());
                        return;
                    }
                }
        );
        //////// >> ///////
        final ImageView derecha = root.findViewById(R.id.right);
        derecha.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View view) {
                        isPaused = true;
                        isCanceled = true;
                        if (sharedPref.getBoolean("voz", true)) {
                            // Forward navigation speaks the coming exercise's name and then shows
                            // M4.
                            String threeName = ejercicioName;
                            ttsManager.initQueue(threeName);
                        }
                        loadFragment(new M4());
                        return;
                    }
                }
        );
        //////////// WEITER ///////////
        ImageView cont = root.findViewById(R.id.continuar);
        cont.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View view) {
                        //Mensaje de vox weiter
                        if (sharedPref.getBoolean("voz", true)) {
                            String sn_wx = getResources().getString(R.string.sn_weiter);
                            ttsManager.initQueue(sn_wx);
                        }
                        // Lowering the flags lets the new timer tick. Any previously stopped timer
                        // remains cancelled.
                        gifImageView.startAnimation();
                        isPaused = false;
                        isCanceled = false;
                        // Continuar con el temporizador desde donde se detuvo
                        final long tDuration = timeRemaining;
                        new CountDownTimer(tDuration, 100) {
                            public void onTick(long millisUntilFinished) {
                                if (!isPaused && !isCanceled) {
                                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                                    // Milliseconds divided by duration*10 equals the percent of
                                    // rest remaining. With duration 30, 12600 ms gives 12600/300 =
                                    // 42.
                                    int progress = (int) (
                                            millisUntilFinished / ((duration * 10)
                                            )
                                    );
                                    progressBar.setProgress(progress);
                                    // Almacena el tiempo restante cada vez que se actualiza
                                    timeRemaining = millisUntilFinished;
                                } else {
                                    cancel(); // Detiene el temporizador si se presiona pausa o detener
                                }
                            }

                            public void onFinish() {
                                // Moves on to M4 directly, without the whistle or voice
                                // announcement that the first timer plays.
                                loadFragment(new M4());
                            }
                        }.start();
                    }
                }
        );
        //////// CUENTA HASTA LA FINAL DEL TABATA/////////////

        new CountDownTimer(tDuration, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) { // Solo se actualiza si no presioná pausa
                    // The seconds label truncates, so 12600 ms reads 12 and anything under 1000 ms
                    // reads 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / ((duration * 10)));
                    progressBar.setProgress(progress);
                    // Almacena el tiempo restante cada vez que se actualiza
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Detiene el temporizador si se presiona pausa o detener
                }
            }

            public void onFinish() {
                // Plays the whistle unless the "pito" preference is false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                // Mensaje de voz del ejercicio
                if (sharedPref.getBoolean("voz", true)) {
                    String threeName = ejercicioName;
                    ttsManager.initQueue(threeName);
                }
                // Clears the bar before swapping in M4.
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        }.start();
        return root;
    }//CREATE

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here. A countdown halted by onPause waits for the continue button.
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
        // The countdown stops on its next tick whenever the fragment is paused.
        isPaused = true;
    }


    /**
     * Swaps the host activity's content_main container to the given fragment and commits.
     * getActivity() is null once this fragment is detached, so it must be called while attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}//END CLASS PAUSE
