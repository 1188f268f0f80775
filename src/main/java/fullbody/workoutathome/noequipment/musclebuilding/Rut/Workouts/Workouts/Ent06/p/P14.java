/*
 * Runs the timed rest screen shown before exercise 14 of the Ent06 routine. It takes that
 * exercise's name, description, GIF and video from static fields of Ent06Activity, plays the GIF,
 * and counts down Ent06Activity.timePause seconds on a label and a progress bar. Button handlers
 * and onPause set the shared flags isPaused and isCanceled, and each 100 ms tick checks them and
 * cancels its timer when either is true. timeRemaining stores the last ticked value, so the
 * continue button can restart from it. A finished countdown or the right button loads a new M14
 * through loadFragment; the left button loads M13.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent06.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent06.Ent06Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent06.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent06.w.M14;

public class P14 extends Fragment {

    /**
     * These are filled from Ent06Activity in onCreateView. ejercicio0Name holds ejercicio13 and is
     * spoken only by the left button; the rest describe exercise 14.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private SharedPreferences sharedPref;
    /**
     * Rest length in whole seconds from Ent06Activity.timePause; it also scales the progress
     * value.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Written by the buttons and onPause and read on every tick; either flag being true makes the
     * running timer cancel itself on its next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unflagged tick. It is 0 until that first tick, and continue
     * starts its new timer from this value.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Ent06Activity must have set these static fields before this view is created.
        ejercicio0Name = Ent06Activity.ejercicio13;
        ejercicioName = Ent06Activity.ejercicio14;
        ejercicioDesc = Ent06Activity.desc14;
        ejercicioGif = Ent06Activity.gif14;
        ejercicioVideo = Ent06Activity.video14;

        TextView titulo = (TextView) root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);


        // Highlights the exercise-14 slot with a dark red tint. The height of 100 pixels is
        // written directly into the view's current LayoutParams.
        final ImageView im = (ImageView) root.findViewById(R.id.ejer14);
        im.setImageResource(R.drawable.ic_ejercicios);
        im.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = im.getLayoutParams();
        params.height = 100;

        // Final copies captured by the anonymous info listener.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = (LinearLayout) root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Showing the details stops the GIF and sets isPaused; the countdown cancels on
                // its next tick and restarts only via continue.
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

        TextView textPausa = (TextView) root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException when timePause is not a plain integer
        // string.
        duration =  Integer.parseInt(Ent06Activity.timePause);

        progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
        // The 180 degree turn reverses the bar, so as the value drops it empties from the opposite
        // side.
        progressBar.setRotation(180);


        textView = (TextView) root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Multiplied in int arithmetic and then widened to long; 45 seconds gives 45000 ms.
        long millisInMilli = duration * 1000;


        ImageView pausa = (ImageView) root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause stops the GIF, sets isPaused and, if voz is on (default true), speaks the
                // pause string; the timer halts on its next tick.
                gifImageView.stopAnimation();
                isPaused = true;
                if(sharedPref.getBoolean("voz", true )) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        // Configuración del botón izquierdo
        ImageView left = (ImageView) root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes the tick code stop the running timer once this fragment
                // has been replaced.
                isPaused = true;
                isCanceled = true;
                // Announces the name taken from ejercicio13, then swaps in a new M13.
                if(sharedPref.getBoolean("voz", true )) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M13());
            }
        });

        ImageView right = (ImageView) root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the rest early: announces this exercise's name and loads M14 right away.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true )) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M14());
            }
        });



        ImageView cont = (ImageView) root.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Continue clears both flags and starts a fresh timer for timeRemaining
                // milliseconds, picking up where the last tick left off.
                if(sharedPref.getBoolean("voz", true )) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {

                        // Si isPaused es true pausar el contador
                        // Si isCanceled es true cancelar el contador
                        // De lo contrario seguir contando

                        if(isPaused || isCanceled){
                            cancel();
                        }
                        else {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining share on a 0 to 100 scale: with duration 45, 9000 ms left
                            // gives 9000 / 450 = 20.
                            int dis = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(dis);
                            timeRemaining = millisUntilFinished;
                        }

                    }

                    // The resumed timer's finish loads M14 directly, without the whistle or the
                    // spoken name played by the first timer.
                    public void onFinish() {
                        loadFragment(new M14());
                    }


                }.start();
            }
        });



        // The initial timer starts when the view is built and ticks every 100 ms over
        // millisInMilli.
        new CountDownTimer(millisInMilli, 100) {

            public void onTick(long millisUntilFinished) {

                // Si isPaused es true pausar el contador
                // Si isCanceled es true cancelar el contador
                // De lo contrario seguir contando

                if(isPaused || isCanceled){
                    // Because cancel() runs inside a tick, a pause takes effect within one 100 ms
                    // step and timeRemaining keeps the previous tick's value.
                    cancel();
                }
                else {

                    // Whole seconds, truncated: 44999 ms left displays 44.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int dis = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(dis);
                    timeRemaining = millisUntilFinished;
                }

            }

            public void onFinish() {

                // The whistle and the spoken name are gated separately by the pito and voz
                // preferences, each true when unset.
                if(sharedPref.getBoolean("pito", true )) {
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true )) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Resets the bar before M14 replaces this fragment.
                progressBar.setProgress(0);
                loadFragment(new M14());
            }

        }.start();


        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here. isPaused is not cleared, so counting resumes only when
        // continue is pressed.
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
        // Going to the background sets isPaused, so the countdown cancels on its next tick instead
        // of running hidden.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    public void loadFragment(Fragment ffragment) {
        // Swaps the given fragment into R.id.content_main. It needs a non-null getActivity(), so
        // it works only while the fragment is attached.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, ffragment);
        fragmentTransaction.commit();
    }


}
