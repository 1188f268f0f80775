/*
 * Shows a timed pause screen for one exercise, taking its title, description, gif and video from
 * static fields of Dia21 and the pause length in seconds from Dia21.timePause. onCreateView wires
 * the buttons and starts a countdown whose ticks update the seconds text and the progress bar;
 * when it finishes, or the right button is tapped, the content area is replaced with M10, while
 * the left button goes to M9. Pausing works through shared flags: listeners and onPause only set
 * isPaused or isCanceled, and the running timer calls cancel() on its next tick, leaving
 * timeRemaining at the last value it saw. The continue button then starts a fresh timer from
 * timeRemaining. Voice prompts and the whistle depend on the "voz" and "pito" preferences, both
 * treated as on when unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia21.p;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia21.Dia21;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia21.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia21.exercise.M9;

public class P10 extends Fragment {

    private TextView textView;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicio0Name;
    private TTSManager ttsManager = null;
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    /**
     * Set by the pause, info and navigation buttons and by onPause; every tick of either timer
     * checks it and cancels instead of updating the screen.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving through the left or right button, so a running timer stops rather than
     * keeps ticking after the screen is replaced; continue clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; it is the start value for the continue
     * timer, so it is 0 until the first tick has run.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Values are read once when the view is built, so later changes to Dia21's static fields
        // do not reach this screen.
        ejercicio0Name = Dia21.ejercicio09;
        ejercicioName = Dia21.ejercicio10;
        ejercicioDesc = Dia21.desc10;
        ejercicioGif = Dia21.gif10;
        ejercicioVideo = Dia21.video10;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks this exercise's indicator by swapping its icon, tinting it with SRC_IN so only the
        // icon's opaque pixels turn red, and fixing its height at 100 pixels.
        ImageView completado = view.findViewById(R.id.ejer10);
        completado.setImageResource(R.drawable.ic_ejercicios);
        int storedColor = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        completado.setColorFilter(storedColor, PorterDuff.Mode.SRC_IN);
        completado.getLayoutParams().height = 100;

        // Effectively final locals, which the anonymous info listener captures for the intent
        // extras.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view2) {
                // Opening the detail screen also pauses the countdown; nothing here restarts it on
                // return, so the user has to tap continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent myIntent = new Intent(getContext(), DetailActCls.class);
                myIntent.putExtra("titulo", titu);
                myIntent.putExtra("desc", des);
                myIntent.putExtra("gif", g);
                myIntent.putExtra("video", v);
                startActivity(myIntent);
            }
        });

        TextView descanso = view.findViewById(R.id.textPausa);
        descanso.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must hold an integer string, or Integer.parseInt throws NumberFormatException;
        // ms is seconds times 1000, so "30" gives 30000.
        duration = Integer.parseInt(Dia21.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar, so it drains from the opposite end as the value
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        long ms = duration * 1000;

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(str);
                }
            }
        });

        ImageView atras = view.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags go up before the transaction so the running countdown cancels itself
                // on its next tick instead of updating views that are being replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String str = ejercicio0Name;
                    ttsManager.initQueue(str);
                }
                Fragment ntFragment = new M9();
                loadFragment(ntFragment);
            }
        });

        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Mirrors the back button but speaks this exercise's name and moves forward to
                // M10.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String str = ejercicioName;
                    ttsManager.initQueue(str);
                }
                Fragment ntFragment = new M10();
                loadFragment(ntFragment);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(str);
                }
                gifImageView.startAnimation();
               isPaused = false;
               isCanceled = false;
                // Resuming builds a new timer from the saved value; a pause taken at 12400 ms left
                // restarts at 12400 and shows 12 on its first tick.
                long ms = timeRemaining;
               new CountDownTimer(ms, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration * 10 is the full pause in ms divided by 100, so this gives
                            // a percentage of the pause: with duration 30, 15000 ms left gives
                            // 15000 / 300 = 50, and the start gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }else{
                            cancel();
                        }
                    }

                    // On this path the finish goes straight to M10 without the whistle, the spoken
                    // name or zeroing the bar.
                    public void onFinish() {
                        Fragment ntFragment = new M10();
                        loadFragment(ntFragment);
                    }
                }.start();
            }
        });


       // The first countdown starts as soon as the view is built and runs for the full ms computed
       // above.
       new CountDownTimer(ms, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }else{
                    cancel();
                }
            }

            public void onFinish() {
                // Whistle, then the exercise name, each behind its own preference; the bar is set
                // to 0 because the last tick can leave it slightly above that.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String str = ejercicioName;
                    ttsManager.initQueue(str);
                }
                progressBar.setProgress(0);

                Fragment ntFragment = new M10();
                loadFragment(ntFragment);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif when the fragment becomes visible again; the countdown stays
        // paused until continue is tapped.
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
        // Leaving the foreground pauses the countdown as well as the gif, so the timer cancels
        // itself at its next tick.
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main; without addToBackStack the system back button does not
     * return here, and getActivity() must be non-null, so call this only while attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }

}
