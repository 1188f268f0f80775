/*
 * Runs the fourth timed step of the Dia09 routine, using Dia09's slot 04 name, description, GIF
 * and video. It animates the GIF and counts Dia09.timeSerie seconds down on a text view and a
 * progress bar. All timers and click handlers share the isPaused and isCanceled flags. Each tick
 * tests them and cancels its own timer once either is set, and continuar restarts with a new timer
 * from timeRemaining. The finished countdown or the right arrow hands over to P5; the left arrow
 * loads P4.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia09.w;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia09.Dia09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia09.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia09.p.P5;

public class M4 extends Fragment {

    private GifImageView gifImageView;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private SharedPreferences sharedPref;
    /**
     * The left and right arrows set this as they leave the step; continuar alone resets it.
     */
    private boolean isCanceled = false;
    /**
     * Holds the milliseconds left at the most recent unpaused tick, which is where continuar picks
     * up.
     */
    private long timeRemaining = 0;
    String ejercicio, desc, gif, video, ejercicioNext;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vv = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // This step shows slot 04, and ejercicioNext from slot 05 is what the finish and
        // right-arrow announcements speak.
        ejercicio = Dia09.ejercicio04;
        desc = Dia09.desc04;
        gif = Dia09.gif04;
        video = Dia09.video04;
        ejercicioNext = Dia09.ejercicio05;

        TextView titulo = vv.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = vv.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // The info listener copies these values into the detail screen's extras.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView img =  vv.findViewById(R.id.ejer4);
        int resid = R.drawable.ic_tool_8;
        img.setImageResource(resid);
        int drawableHeightInDP = 100;
        ViewGroup.LayoutParams layoutParams = img.getLayoutParams();
        layoutParams.height = drawableHeightInDP;

        LinearLayout info = vv.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The running timer cancels itself on its next tick once isPaused is set, so no
                // time passes while the detail screen is open. After returning, onStart restarts
                // the GIF, and the countdown stays stopped until continuar.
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

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // NumberFormatException is thrown if timeSerie is not an integer string. The value also
        // has to be positive, since ticks divide by duration * 10.
        duration = Integer.parseInt(Dia09.timeSerie);

        ImageView continuar =  vv.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new timer's ticks only update the screen with both flags clear. The timer
                // stopped by pausa cancelled itself on the first tick after that flag was set.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Reanudar la cuenta regresiva desde el punto en el que se detuvo
                long millisInFuture = timeRemaining; // Actualizar el tiempo inicial con el tiempo restante
                // The old timer cancelled itself, so a new instance counts timeRemaining down at a
                // 100 ms interval.
                new CountDownTimer(millisInFuture, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Whole seconds are shown, floored: 9900 ms displays as 9.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The bar's percentage is measured against the whole duration, so
                            // resuming keeps it consistent. For example, duration 40 and 10000 ms
                            // left gives 10000 / 400 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // "voz" is read with a default of true, so speech plays unless it has been
                // switched off.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });

        ImageView pausa =  vv.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
                // The next tick, about 100 ms later at most, sees this and cancels the timer, and
                // timeRemaining keeps the value continuar needs.
                isPaused = true;
            }
        });

        ImageView left =  vv.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With both flags set first, the active timer cancels itself at its next tick
                // instead of reaching onFinish.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String left = ejercicio;
                    // The pausa text runs straight into this step's own name.
                    ttsManager.initQueue(pausa + left);
                }
                P4 fragment =  new P4();
                loadFragment(fragment);
            }
        });

        ImageView right = vv.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // As on the left arrow, the flags halt the timer before P5 is loaded.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String right = ejercicioNext;
                    ttsManager.initQueue(pausa + right);
                }
                P5 fragment =  new P5();
                loadFragment(fragment);
            }
        });

        progressBar =  vv.findViewById(R.id.progressBar);
        // A 180-degree rotation makes the bar drain toward the opposite end from its default fill.
        progressBar.setRotation(180);

        // The timer's first tick already uses textView and progressBar, and the handlers call
        // ttsManager, so all are prepared before it starts.
        textView = vv.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // duration seconds become milliseconds here, for example 60 gives 60000.
        long millisInFuture = duration * 1000;
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return vv;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Called on first display and after the detail screen closes, this resumes only the GIF
        // animation.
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
        // Leaving the screen pauses the countdown, and it only resumes when the user presses
        // continuar.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // The final tick can stop a little above zero, so the bar is set to 0 here. With duration
        // 40, a tick at 500 ms gives 500 / 400 = 1.
        progressBar.setProgress(0);
        // The whistle defaults to on, because "pito" falls back to true.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String right = ejercicioNext;
            ttsManager.initQueue(pausa + right);
        }
        // After the full countdown, the step advances to P5 by itself.
        loadFragment(new P5());
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() has to be non-null, so the fragment must still be attached. Because the
        // transaction skips the back stack, Back does not reopen this step.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
