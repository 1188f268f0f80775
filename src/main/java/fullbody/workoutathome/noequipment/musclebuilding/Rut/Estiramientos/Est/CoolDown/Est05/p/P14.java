/*
 * Shows a timed pause screen for exercise 14 of CoolEnt05 and replaces itself with M14 when the
 * time runs out. onCreateView reads the exercise data from static CoolEnt05 fields, wires the
 * buttons and starts a CountDownTimer whose ticks update the seconds label, the progress bar and
 * timeRemaining. The click handlers and onPause never stop a timer directly; they only set
 * isPaused or isCanceled, and a running timer checks those flags on its next tick. Continue builds
 * a fresh timer from timeRemaining. Left and Right leave at once for M13 or M14 through
 * loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est05.CoolEnt05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est05.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est05.w.M14;

public class P14 extends Fragment {
    /**
     * Pause length in seconds, parsed from CoolEnt05.timePause. It is also the divisor in the
     * progress formula, so it must not be zero.
     */
    private int duration;
    /**
     * ejercicio0Name holds the name of entry 13, which is spoken when Left goes back to M13; the
     * other fields describe entry 14.
     */
    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info, Left and Right handlers and by onPause; a running timer sees it on
     * its next tick and cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set only by Left and Right, so a timer still running after navigation cancels on its next
     * tick instead of writing to this fragment's views.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused. Continue restarts from this value,
     * and it stays 0 until the first such tick.
     */
    private long timeRemaining = 0;


    public P14() {
        // Required empty public constructor
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = CoolEnt05.ejercicio13;
        ejercicioName = CoolEnt05.ejercicio14;
        ejercicioDesc = CoolEnt05.desc14;
        ejercicioGif = CoolEnt05.gif14;
        ejercicioVideo = CoolEnt05.video14;

        TextView ejercicioTitulo = view.findViewById(R.id.titulo);
        ejercicioTitulo.setText(ejercicioName);


        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif named by CoolEnt05.gif14 into the view; onStart and the Continue
        // handler start its animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks entry 14 in the layout by tinting the ejer14 icon with color_rojo_dark and setting
        // its height to 100 pixels.
        ImageView image = view.findViewById(R.id.ejer14);
        image.setImageResource(R.drawable.ic_ejercicios);
        image.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        image.getLayoutParams().height = 100;

        // Final local copies let the anonymous listener below read the values as they stood at
        // this point.
        final String titu,des,g,v;
        titu = ejercicioName;
        des = ejercicioDesc;
        g = ejercicioGif;
        v = ejercicioVideo;

        LinearLayout imageDetail = view.findViewById(R.id.info);
        imageDetail.setOnClickListener(new View.OnClickListener() {
            public void onClick( View view ) {
                // Opening the details stops the animation and pauses the timer. onPause sets the
                // same flag, so after returning the countdown stays stopped until Continue is
                // pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent( getContext(), DetailActCls.class );

                intent.putExtra( "titulo", titu );
                intent.putExtra( "desc", des );
                intent.putExtra( "gif", g );
                intent.putExtra( "video", v );

                startActivity( intent );
            }
        } );

        TextView textRecuperacion = view.findViewById(R.id.textPausa);
        textRecuperacion.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a whole number, which
        // aborts view creation.
        duration = Integer.parseInt(CoolEnt05.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the shrinking bar is drawn from the opposite end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For example, a duration of 30 gives 30000 ms.
        long durationMillis = duration * 1000;

        ImageView botonReset = view.findViewById(R.id.pausa);
        botonReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The voz preference gates every spoken prompt in this screen and counts as on
                // when it has never been set.
                if (sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView Left = view.findViewById(R.id.left);
        Left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised before leaving, so the running timer cancels at its next
                // tick rather than keep updating this fragment's views.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M13());
            }
        });
        ImageView Right = view.findViewById(R.id.right);
        Right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M14());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The new timer starts from the time saved by the last unpaused tick. If that tick
                // reported 12300 ms, this timer counts down from 12300.
                long remainingTime = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration is still the full pause length, so the bar resumes at the
                            // level where it stopped.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // update the remaining time
                        } else {
                            // the user has paused the timer, we need to stop it here
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // When this resumed timer ends, it only loads M14, without the whistle or
                        // spoken name that the first timer's onFinish gives.
                        loadFragment(new M14());
                    }
                };
                countDownTimer.start();
            }
        });

        // Inicia el contador utilizando la duración correcta y un intervalo de 100 ms
        CountDownTimer countDownTimer = new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A pause takes effect here, not at the click. Once a flag is set, this tick calls
                // cancel() instead of updating, so timeRemaining keeps the value from the previous
                // tick.
                if (!isPaused && !isCanceled) {
                    // Whole seconds, rounded down: 12950 ms shows 12.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // millis / (duration*10) equals millis*100 / (duration*1000), the percentage
                    // of time left. With a duration of 30, 15000 ms gives 15000 / 300 = 50.
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // update the remaining time
                } else {
                    // the user has paused the timer, we need to stop it here
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Este código se ejecuta cuando el contador llega a 0
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());}
                if (sharedPref.getBoolean("voz", true)){
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);// Reinicia el progreso a 0
                loadFragment(new M14());
            }
        };
        countDownTimer.start();
        return view;

    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif animation each time the fragment starts; the countdown is not
        // resumed here.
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
        // Leaving the screen pauses the countdown, which stays stopped until Continue is pressed.
        isPaused = true;
    }

    /**
     * Replaces the contents of the activity's content_main container with the given fragment.
     * getActivity() is null once the fragment is detached, so this must run while it is attached,
     * and the commit is scheduled rather than applied immediately.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

}
