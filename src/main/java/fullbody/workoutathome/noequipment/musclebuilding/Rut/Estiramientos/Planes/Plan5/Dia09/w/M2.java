/*
 * Runs one timed step of the Dia09 routine. It reads the second exercise's name, description, GIF
 * and video from Dia09's static fields, plays the GIF, and counts down Dia09.timeSerie seconds on
 * a text view and a progress bar. The isPaused and isCanceled flags are shared by every click
 * handler and every timer. A running timer reads them on each tick and cancels itself once either
 * is set, and continuar then starts a fresh timer from timeRemaining. When the countdown ends, or
 * on the right arrow, the step is replaced by P3; the left arrow loads P2.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia09.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia09.p.P3;

public class M2 extends Fragment {

    private GifImageView gifImageView;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private SharedPreferences sharedPref;
    /**
     * Set by the left and right arrows when they leave this step; only continuar clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; continuar restarts the countdown from
     * this value.
     */
    private long timeRemaining = 0;
    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vv = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Slot 02 supplies this step's content, while ejercicioNext comes from slot 03 and is the
        // name spoken by the finish and right-arrow announcements.
        ejercicio = Dia09.ejercicio02;
        desc = Dia09.desc02;
        gif = Dia09.gif02;
        video = Dia09.video02;
        ejercicioNext = Dia09.ejercicio03;

        TextView titulo = vv.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = vv.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // The info listener reads these copies to fill the detail screen's extras.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView img =  vv.findViewById(R.id.ejer2);
        int resid = R.drawable.ic_tool_8;
        img.setImageResource(resid);
        int drawableHeightInDP = 100;
        ViewGroup.LayoutParams layoutParams = img.getLayoutParams();
        layoutParams.height = drawableHeightInDP;

        LinearLayout info = vv.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Setting isPaused makes the running timer cancel itself on its next tick, so the
                // count does not run on while the detail screen is open. On return, onStart
                // restarts the GIF, but the countdown waits for continuar.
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
        // parseInt throws NumberFormatException unless timeSerie is an integer string. The value
        // must also be positive, because every tick divides by duration * 10.
        duration = Integer.parseInt(Dia09.timeSerie);

        ImageView continuar =  vv.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are cleared before the new timer starts so its first tick passes the
                // check. The timer stopped by pausa has already cancelled itself on its first tick
                // after the flag was set.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Reanudar la cuenta regresiva desde el punto en el que se detuvo
                long millisInFuture = timeRemaining;
                // A new timer object is needed because the paused one called cancel(). It runs for
                // timeRemaining milliseconds with a 100 ms tick.
                new CountDownTimer(millisInFuture, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Integer division floors the seconds, so 29999 ms shows as 29.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the share of the full duration still left, in percent.
                            // It divides by the whole duration, not by the remaining time, so a
                            // resumed timer keeps the right percentage: with duration 30 and 15000
                            // ms left, 15000 / 300 = 50.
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
                // "voz" defaults to true, so voice prompts play unless that preference has been
                // stored as false.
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
                // The timer sees this on its next tick, at most about 100 ms later, and cancels
                // itself. timeRemaining keeps the last unpaused value for continuar.
                isPaused = true;
            }
        });

        ImageView left =  vv.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before navigating so the running timer cancels itself on its
                // next tick instead of running on to onFinish.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String left = ejercicio;
                    // The pausa string is joined directly to this step's own name, with no
                    // separator.
                    ttsManager.initQueue(pausa + left);
                }
                P2 fragment =  new P2();
                loadFragment(fragment);
            }
        });

        ImageView right = vv.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // As with the left arrow, the flags stop the current timer before P3 is loaded
                // here.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String right = ejercicioNext;
                    ttsManager.initQueue(pausa + right);
                }
                P3 fragment =  new P3();
                loadFragment(fragment);
            }
        });

        progressBar =  vv.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it drain from the opposite side to its default fill.
        progressBar.setRotation(180);

        // The timer started below writes to textView and progressBar from its first tick, and the
        // handlers use ttsManager. All three are therefore set up before it starts.
        textView = vv.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Crear un contador regresivo inicial con el tiempo original
        long millisInFuture = duration * 1000;
        // The full countdown is duration seconds in milliseconds, for example 30 gives 30000.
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
        // This runs on first display and again when returning from the detail screen, and it
        // restarts only the GIF, not the countdown.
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
        // Leaving the screen pauses the countdown. Nothing restarts it on return, so the user must
        // press continuar.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // The last tick can leave a small value on the bar, so it is cleared here. With duration
        // 30, a last tick at 400 ms leaves 400 / 300 = 1.
        progressBar.setProgress(0);
        // "pito" defaults to true as well, so the whistle plays unless turned off.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String right = ejercicioNext;
            ttsManager.initQueue(pausa + right);
        }
        // The step advances to P3 on its own once the full time has run out.
        loadFragment(new P3());
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is non-null only while the fragment is attached. The transaction is not
        // added to the back stack, so Back does not return to this step.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
