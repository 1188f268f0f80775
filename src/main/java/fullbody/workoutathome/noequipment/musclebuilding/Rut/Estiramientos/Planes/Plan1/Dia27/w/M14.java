/*
 * Runs one timed step of a stretching day, fed from Dia27's fields for exercise 14, with the
 * following exercise's name taken from exercise 15. A gif plays while a countdown runs on a label
 * and a reversed progress bar. The buttons and the timer coordinate only through the shared
 * isPaused, isCanceled and timeRemaining fields, which each tick checks before updating the views.
 * Running out of time, or pressing next, announces exercise 15 and swaps in a new P15. Pressing
 * previous swaps in a new P14.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia27.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia27.Dia27;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia27.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia27.p.P15;

public class M14 extends Fragment {

    /**
     * ejercicioNext is the name spoken when moving on; nothing else reads it.
     */
    String video, desc, gif, ejercicio, ejercicioNext;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Whole seconds for this step. It scales both the timer length (times 1000) and the progress
     * divisor (times 10), so zero or a negative value breaks the math.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * A set isPaused or isCanceled makes the current timer cancel itself on its next tick;
     * isCanceled additionally marks that the fragment is being replaced.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated only on ticks that ran unpaused. Continue starts its new timer from it, so pressing
     * continue before any tick starts from 0.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Values are captured once here, so a later change to Dia27's fields does not reach this
        // screen.
        ejercicio = Dia27.ejercicio14;
        desc = Dia27.desc14;
        gif = Dia27.gif14;
        video = Dia27.video14;
        ejercicioNext= Dia27.ejercicio15;

        TextView textTitulo = view.findViewById(R.id.titulo);
        textTitulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final copies captured by the info listener.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView eqip1 = view.findViewById(R.id.ejer14);
        eqip1.setImageResource(R.drawable.ic_tool_8);
        // The height of 100 is raw pixels.
        eqip1.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // The details screen pauses the timer. When the user returns, the gif restarts in
                // onStart but the countdown stays paused until continue.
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

        // Default true for "voz" and "pito" means voice prompts and the whistle are on unless
        // turned off.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timeSerie makes parseInt throw NumberFormatException before the view is
        // returned.
        duration = Integer.parseInt(Dia27.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resuming means clearing both flags and starting a new timer for timeRemaining
                // ms; the paused timer has already cancelled itself.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long remaining = timeRemaining;

                new CountDownTimer(remaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The flags are polled each tick, so a pause or cancel takes hold within
                        // one 100 ms tick.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent remaining: duration 20 gives a divisor of 200, so 20000 ms
                            // shows 100 and 5000 ms shows 25. The seconds label truncates, so 1999
                            // ms reads 1.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String getText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(getText);
                }
            }
        });

        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // timeRemaining is left at the last tick before this press, which continue resumes
                // from.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String getText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(getText);
                }
                isPaused = true;
            }
        });

        ImageView prev = view.findViewById(R.id.left);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting isCanceled stops this screen's timer before navigating away. The spoken
                // name is this step's exercise.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String getText = getResources().getString(R.string.pausa);
                    String _st = ejercicio;
                    ttsManager.initQueue(getText + _st);
                }
                Fragment fragment = new P14();
                loadFragment(fragment);
            }
        });

        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same announcement and destination as a natural finish, minus the whistle and the
                // progress reset.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String getText = getResources().getString(R.string.pausa);
                    String _st = ejercicioNext;
                    ttsManager.initQueue(getText + _st);
                }
                Fragment fragment = new P15();
                loadFragment(fragment);
            }
        });


        // Assigned after the listeners are set up. That is fine because the listeners and ticks
        // only dereference these fields when they run, after the view is returned.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);// para invertir progressBar
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first timer starts at view creation for the whole step; 20 seconds is 20000 ms.
        long millisInFuture = duration * 1000;
        new CountDownTimer(millisInFuture, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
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
        // Only the gif resumes on becoming visible; a paused countdown needs continue.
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
        // Pauses the countdown through the flag when the fragment leaves the foreground.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Resets the bar, because the final tick can leave a small nonzero value, then whistles
        // and speaks according to the preferences before navigating.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String getText = getResources().getString(R.string.pausa);
            String _st = ejercicioNext;
            ttsManager.initQueue(getText + _st);
        }
        Fragment fragment = new P15();
        loadFragment(fragment);
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the content_main container's fragment without a back-stack entry. The fragment
        // must still be attached, since getActivity() is not checked.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
