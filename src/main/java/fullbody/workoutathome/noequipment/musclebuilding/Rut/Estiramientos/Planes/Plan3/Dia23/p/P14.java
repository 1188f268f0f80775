/*
 * Runs the rest countdown shown before exercise 14 of Dia23. It fills the shared pause layout with
 * that exercise's name and GIF, then counts down Dia23.timePause seconds, updating a seconds label
 * and a progress bar. When the countdown ends it may whistle, announces the exercise, and swaps in
 * M14. Every listener and both timers share the isPaused and isCanceled flags: buttons only set
 * them, and a running timer cancels itself on its next tick when either is set. timeRemaining
 * keeps the last ticked value so the continue button can start a fresh timer from it.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia23.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia23.Dia23;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia23.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia23.w.M14;

public class P14 extends Fragment {

    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause button, the info click, onPause and both skip buttons, and cleared only by
     * the continue button; each timer tick checks it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the skip buttons, which also leave this fragment, so a timer still running
     * cancels on its next tick instead of later reaching onFinish.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; this is the start value for the timer that the
     * continue button creates.
     */
    private long timeRemaining = 0;

    /**
     * ejercicio0Name is the previous exercise, spoken when the left button goes back to it; the
     * other fields describe the exercise this pause leads into.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Index 13 is the exercise before this pause and 14 the one after, matching the M13 and
        // M14 targets below.
        ejercicio0Name = fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia23.Dia23.ejercicio13 ;
        ejercicioName = fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia23.Dia23.ejercicio14 ;
        ejercicioDesc = Dia23.desc14;
        ejercicioGif = Dia23.gif14 ;
        ejercicioVideo = Dia23.video14;

        final TextView nombre = v.findViewById(R.id.titulo);
        nombre.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageView = v.findViewById(R.id.ejer14);  //icono del ejercicio actual en el desplegable
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is in raw pixels, so the icon's size varies with screen density.
        imageView.getLayoutParams().height = 100 ; //ajuste alto de la img


        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v1 = ejercicioVideo;

        LinearLayout linearLayout = v.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {   //click info nombre ejercicio

            @Override
            public void onClick(View v) {

                // Pauses like the pause button but without speech; the countdown does not resume
                // on return until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true ;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v1);

                startActivity(intent);
            }
        });

        TextView textoPausa = v.findViewById(R.id.textPausa);
        textoPausa.setText(R.string.preparate);

        // The voz and pito keys read below default to true, so speech and the whistle stay on
        // until the user turns them off.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause holds seconds as a string, and a non-numeric value throws
        // NumberFormatException here, so no view is returned; for example "20" gives a 20000 ms
        // countdown.
        duration = Integer.parseInt(Dia23.timePause);  //asigna el tiempo de pausa
        progressBar = v.findViewById(R.id.progressBar);
        // Flipped 180 degrees, so the bar empties toward the opposite end from its default.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        final long millisInFuture = duration * 1000;



        ImageView mImage = v.findViewById(R.id.pausa);
        mImage.setOnClickListener(new View.OnClickListener() {  //boton pausa

            @Override
            public void onClick(View v) {
                // Only stops the animation and sets the flag; the timer keeps running until its
                // next tick sees isPaused and cancels, so timeRemaining freezes at the last shown
                // value.
                gifImageView.stopAnimation();
                isPaused = true ;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView mleft = v.findViewById(R.id.left); // ejercicio anterior
        mleft.setOnClickListener(new View.OnClickListener() {  //boton izquierda

            @Override
            public void onClick(View v) {
                // Both flags are set so the running timer cancels itself rather than reaching
                // onFinish and loading M14 over M13.
                isPaused = true ;
                isCanceled = true ;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name; //el ejercicio que se anuncia al cancelar y cambiar de ejercicio
                    ttsManager.initQueue(text);
                }
                Fragment fragment = new M13();
                loadFragment(fragment);

            }
        });

        ImageView mright = v.findViewById(R.id.right); // ejercicio siguiente
        mright.setOnClickListener(new View.OnClickListener() {  //boton derecha

            @Override
            public void onClick(View v) {
                // Announces the same exercise and loads the same M14 that the end of the countdown
                // does, but without the whistle.
                isPaused = true ;
                isCanceled = true ;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName; //el ejercicio siguiente
                    ttsManager.initQueue(text);
                }

                Fragment fragment = new M14();
                loadFragment(fragment);

            }
        });

        ImageView mcontinue = v.findViewById(R.id.continuar); // boton continuar
        mcontinue.setOnClickListener(new View.OnClickListener() {  //boton continuar

            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);;
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();
                // The flags are cleared before the new timer starts, so its first tick is not
                // treated as a pause.
                isPaused = false ;
                isCanceled = false ;

                // Resumes from the last recorded tick; for example, a pause at 12400 ms left gives
                // a 12400 ms timer.
                long relojMili = timeRemaining;//reanuda desde el tiempo restante
                new CountDownTimer(relojMili, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {  // actualizacion en intervalos de 100 ms

                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The divisor is still based on the full duration, so the bar keeps
                            // showing the share of the whole pause, not of the resumed part.
                            progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                            timeRemaining = millisUntilFinished; // guardar el tiempo restante
                        }
                        else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {

                        // Unlike the first timer's finish, this one neither whistles nor speaks
                        // before moving to M14.
                        Fragment fragment = new M14();
                        loadFragment(fragment);

                    }
                }.start();

            }
        });

        //initializes timer measuring time
        new CountDownTimer(millisInFuture, 100) {   //countdown timer desde 'milisegundos de inicio'

            @Override
            public void onTick(long millisUntilFinished) {  // actualizacion en intervalos de 100 ms

                // When paused or skipped, the timer cancels itself here and leaves the label, bar
                // and timeRemaining at their last values.
                if (!isPaused && !isCanceled) {
                    // Whole seconds, truncated: 14900 ms shows 14.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percent of the pause still left: duration 20 gives a divisor of 200, so
                    // 15000 ms left sets 75.
                    progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                    timeRemaining = millisUntilFinished; // guardar el tiempo restante
                }
                else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {

                    String text = ejercicioName;
                    ttsManager.initQueue(text);

                }
                // Cleared explicitly, since the last tick may have left a value above zero.
                progressBar.setProgress(0);
                Fragment fragment = new M14();
                loadFragment(fragment);

            }
        }.start();
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment is started again, even though the countdown stays
        // paused until continue is pressed.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Leaving the screen, for example to open the detail activity, pauses the countdown; the timer
     * cancels itself on its next tick.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true ;
    }

    /**
     * Swaps whatever sits in content_main for the target. It calls getActivity(), so the fragment
     * must still be attached when a button or timer fires. commit schedules the transaction rather
     * than running it at once.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // commit the changes
    }
}
