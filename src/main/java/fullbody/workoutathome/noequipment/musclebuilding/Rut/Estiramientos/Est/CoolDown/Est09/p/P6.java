/*
 * Shows the rest countdown before the sixth stretch of the CoolEnt09 routine, then replaces itself
 * with M6 in the host activity's content_main container. onCreateView copies the exercise data
 * from CoolEnt09's static fields, wires the info, pause, previous, next and continue buttons, and
 * starts a 100 ms CountDownTimer lasting CoolEnt09.timePause seconds. The buttons and timers share
 * isPaused, isCanceled and timeRemaining. Setting either flag makes the running timer cancel
 * itself on its next tick, and timeRemaining keeps the last ticked value so continue can resume
 * from it with a new timer. Spoken cues and the whistle depend on the "voz" and "pito"
 * preferences, which are both on by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est09.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est09.CoolEnt09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est09.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est09.w.M6;

public class P6 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Length of the rest in seconds, parsed from CoolEnt09.timePause; it sets the timer length and
     * is also the divisor base for the progress value.
     */
    private int duration;
    private TextView textView;

    private TTSManager ttsManager = null;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    /**
     * The info, pause, previous and next buttons and onPause set this flag, and every onTick
     * checks it, so a running timer stops one tick after it turns true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last live tick. It starts at 0 and is the starting value for the
     * timer that continue creates.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name holds the previous exercise's name, which is spoken when the left button
        // goes back to M5.
        ejercicio0Name = CoolEnt09.ejercicio05;
        ejercicioName = CoolEnt09.ejercicio06;
        ejercicioDesc = CoolEnt09.desc06;
        ejercicioGif = CoolEnt09.gif06;
        ejercicioVideo = CoolEnt09.video06;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // The gif's animation is started in onStart and stopped in onStop, onPause and the pause
        // and info handlers.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejercicio = (ImageView) view.findViewById(R.id.ejer6);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams layoutParams = ejercicio.getLayoutParams();
        // Sets the ejer6 icon's height to 100 pixels by changing its existing layout params,
        // alongside the red tint applied above.
        layoutParams.height = 100;

        // Final copies let the anonymous click listener below capture these values.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout linear = (LinearLayout) view.findViewById(R.id.info);
        linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Pausing before DetailActCls opens keeps the countdown from running out and
                // replacing this fragment while the detail screen is shown; the user must press
                // continue to resume.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        TextView textoPausa = view.findViewById(R.id.textPausa);
        textoPausa.setText(R.string.preparate);

        // The default shared preferences supply the "voz" and "pito" switches read by the
        // listeners and the timer.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timePause is not a whole number.
        duration = Integer.parseInt(CoolEnt09.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it fill from the opposite side, so it shrinks toward
        // that side as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The multiplication is done in int before the result is widened to long; for example, 30
        // seconds gives 30000 ms.
        final long totalMillis = (long) (duration * 1000);

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only stops the animation; the timer cancels on its next tick, and
                // timeRemaining keeps the time left for continue.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textoAHablar = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textoAHablar);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the running timer cancels itself rather than later calling
                // loadFragment a second time.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textoAHablar = ejercicio0Name;
                    ttsManager.initQueue(textoAHablar);
                }
                // The previous button replaces this screen with M5.
                loadFragment(new M5());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // The next button speaks the upcoming exercise's name and jumps to M6 without
                    // waiting for the rest to end.
                    String textoAHablar = ejercicioName;
                    ttsManager.initQueue(textoAHablar);
                }
                loadFragment(new M6());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String textoAHablar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textoAHablar);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The new timer starts from the last saved remaining time; for example, a pause at
                // 12400 ms resumes from 12400 ms.
                long timeRemaining2 = timeRemaining;
                new CountDownTimer(timeRemaining2, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Dividing by duration*10 maps the full rest to 100. With duration 30,
                            // 30000 ms gives 100 and 15000 ms gives 15000/300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    // When this resumed timer ends it only swaps in M6, with no whistle or spoken
                    // name.
                    public void onFinish() {
                        loadFragment(new M6());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is created and ticks every 100 ms.
        new CountDownTimer(totalMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Shows whole seconds left, rounded down; for example, 4900 ms shows 4.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            public void onFinish() {
                // When the rest ends uninterrupted, the whistle plays and then the exercise name
                // is spoken, each only if its preference is on (default true).
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String textoAHablar = ejercicioName;
                    ttsManager.initQueue(textoAHablar);
                }
                progressBar.setProgress(0);
                loadFragment(new M6());
             }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif; the countdown stays stopped until continue is pressed.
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
        // Leaving the screen, for example to DetailActCls, sets isPaused so the timer cancels at
        // its next tick.
        isPaused = true;
    }


    /**
     * Replaces the fragment in content_main through the activity's support fragment manager
     * without adding a back-stack entry. getActivity() must be non-null, so the fragment has to be
     * attached when this is called.
     */
    public void loadFragment (Fragment fragment){
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
