/*
 * Runs the rest countdown that leads into the next exercise of the day's stretching plan.
 * onCreateView reads the exercise's name, description, GIF and video from static fields of Dia16
 * and starts a timer of Dia16.timePause seconds that ticks every 100 ms. The fields isPaused and
 * isCanceled are shared by the listeners, the lifecycle callbacks and every timer: when either is
 * set, a timer cancels itself on its next tick. Only the continue button clears them and starts a
 * new timer from timeRemaining. When the countdown finishes, or on the right arrow, the screen is
 * replaced with M13; the left arrow goes back to M12.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia16.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia16.Dia16;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia16.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia16.w.M13;

public class P13 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Seconds of rest from Dia16.timePause; it scales both the first timer and the progress
     * percentage, so zero or a negative value breaks the countdown.
     */
    private int  duration;
    String     ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private TTSManager       ttsManager        = null;

    /**
     * Raised by the pause button, the info link, both arrows and onPause, and lowered only by
     * continue.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows, next to isPaused, right before this fragment is replaced.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the most recent running tick, read by continue as the new timer's
     * length; it is 0 before any tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name takes entry 12, spoken by the left arrow, and the remaining fields take
        // entry 13, which titles this screen.
        ejercicio0Name   = Dia16.ejercicio12;
        ejercicioName   = Dia16.ejercicio13;
        ejercicioDesc   = Dia16.desc13;
        ejercicioGif   = Dia16.gif13;
        ejercicioVideo   = Dia16.video13;

        TextView titulo = (TextView) v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView icono = (ImageView) v.findViewById(R.id.ejer13);
        icono.setImageResource(R.drawable.ic_ejercicios);
        icono.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Pixel units, so the icon's size depends on screen density.
        icono.getLayoutParams().height = 100;

        // Final locals are needed for capture by the anonymous info listener and hold the values
        // from view creation.
        final String titu    = ejercicioName;
        final String des  = ejercicioDesc;
        final String g      = ejercicioGif;
        final String v1    = ejercicioVideo;

        LinearLayout info = (LinearLayout) v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Launching the detail screen also halts the countdown; returning restarts only
                // the GIF, through onStart, and the timer waits for continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v1);
                startActivity(intent);
            }
        });

        TextView fase = (TextView) v.findViewById(R.id.textPausa);
        fase.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timePause throws NumberFormatException here.
        duration = Integer.parseInt(Dia16.timePause);

        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the falling progress value drain from the other end of the
        // bar.
        progressBar.setRotation(180);

        textView = (TextView) v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Computed in int, then widened; a 15-second rest gives 15000 ms.
        long millisInFuture = duration * 1000;

        ImageView pausa = (ImageView) v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The timer is not cancelled here directly; its next tick sees the flag and
                // cancels, leaving timeRemaining at the last shown value.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)){
                    String message = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(message);
                }
            }
        });

        ImageView left = (ImageView) v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags first makes any running timer take its cancel branch instead
                // of updating the replaced screen's views.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    String message = ejercicio0Name;
                    ttsManager.initQueue(message);
                }

                Fragment fragment = new M12();
                loadFragment(fragment);
            }
        });

        ImageView right = (ImageView) v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Speaks this screen's exercise name when skipping ahead, but plays no whistle.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    String message = ejercicioName;
                    ttsManager.initQueue(message);
                }

                Fragment fragment = new M13();
                loadFragment(fragment);
            }
        });

        ImageView continuer = (ImageView) v.findViewById(R.id.continuar);
        continuer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)){
                    String message = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(message);
                }

                // Flags are cleared before the new timer starts so its ticks pass the check; after
                // a pause with 3100 ms left, it counts down from 3100.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Reanudar el temporizador con el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progres = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progres);
                            timeRemaining = millisUntilFinished; // Actualizar tiempo restante
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Reaching zero after a resume goes straight to M13, without the whistle
                        // or speech of the first timer's finish.
                        Fragment fragment = new M13();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // No reference to this timer is kept, so only the shared flags, checked on each tick, can
        // stop it.
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Maps the time left to 0–100: with a 15-second rest, duration * 10 is 150, so
                    // 9000 ms left shows 9000 / 150 = 60.
                    int progres = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progres);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Both preferences default to true when absent, so the whistle and the spoken name
                // play unless turned off.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)){
                    String message = ejercicioName;
                    ttsManager.initQueue(message);
                }

                // Sets the bar to empty here, since otherwise its value changes only on ticks.
                progressBar.setProgress(0);
                Fragment fragment = new M13();
                loadFragment(fragment);
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the fragment becomes visible again; the countdown flags are left as they
        // are.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause(){
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground stops the countdown, and only continue resumes it.
        isPaused = true;
    }


    /**
     * Replaces the content of R.id.content_main in the host activity; this must run while the
     * fragment is attached, because getActivity() is null otherwise, and commit() is applied later
     * and throws once the activity's state is saved.
     */
    public void loadFragment(Fragment fragment) {

        FragmentManager         fragmentManager         = getActivity().getSupportFragmentManager();
        FragmentTransaction     fragmentTransaction     = fragmentManager.beginTransaction();

        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();

    }

}
