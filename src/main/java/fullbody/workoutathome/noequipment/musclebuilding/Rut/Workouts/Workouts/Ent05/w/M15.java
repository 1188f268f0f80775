/*
 * Runs the timed screen for the fifteenth exercise of the Ent05 routine. It shows the exercise
 * name and an animated GIF, counts a set length down on a text label and a progress bar, and then
 * swaps in MFinal. The pause, resume, info and back controls share the isPaused, isCanceled and
 * timeRemaining fields with whichever CountDownTimer is running. That timer checks the flags on
 * each 100 ms tick and cancels itself once either is set, and resuming starts a fresh timer from
 * the saved remainder. Spoken cues through TTSManager and a whistle depend on the "voz" and "pito"
 * preferences, which both default to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent05.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent05.Ent05Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent05.p.P15;

public class M15 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Length of one set in seconds, parsed from Ent05Activity.timeSerie; it scales the timer
     * (times 1000) and the percentage shown on the bar.
     */
    private int duration;
    /**
     * Set by the pause button, the info panel, the back arrow and onPause; the next tick of the
     * running timer sees it and cancels that timer.
     */
    private boolean isPaused = false;
    /**
     * Set only on the back arrow, so a timer still ticking stops itself instead of reaching
     * onFinish and navigating a second time.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; resume starts its new timer from here, so a
     * pause loses at most part of one 100 ms tick.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    /**
     * Read from Ent05Activity's fifteenth-slot static fields each time the view is created;
     * ejercicio is also spoken when going back.
     */
    String ejercicio, desc, gif, video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Ent05Activity.ejercicio15;
        desc = Ent05Activity.desc15;
        gif = Ent05Activity.gif15;
        video = Ent05Activity.video15;

        TextView textViewName = view.findViewById(R.id.titulo);
        textViewName.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif source into the view; starting and stopping the animation is then
        // done through GifImageView as buttons and lifecycle change.
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies captured by the info click listener; they keep the values read at view
        // creation.
        final String titu = ejercicio;
        final String des = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView imageViewLayoutActual = view.findViewById(R.id.ejer15);
        imageViewLayoutActual.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams height is in raw pixels; the view is not laid out yet, so the change
        // applies on the first layout pass.
        imageViewLayoutActual.getLayoutParams().height = 100;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown, and nothing restarts it on
                // return until resume is pressed.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                // The receiving screen has to look these extras up under the same key strings.
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl );

                // Iniciar el Activity
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie is not plain integer text,
        // which aborts view creation.
        duration = Integer.parseInt(Ent05Activity.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Obtener el tiempo restante guardado en la variable de estado
                long timeRemaining = M15.this.timeRemaining;

                // Iniciar el temporizador desde donde se detuvo
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage left: millis divided by duration times 10 equals
                            // remaining over total times 100, e.g. duration 30 with 15000 ms left
                            // gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            M15.this.timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Si el sonido está activado, reproducir el texto deseado
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pausa =view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {

                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        ImageView left =view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags go up before the fragment is replaced, so the live timer halts on its
                // next tick rather than finishing later.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text2 = getResources().getString(R.string.pausa);
                    String siguiente = ejercicio;
                    ttsManager.initQueue(text2 + siguiente);
                }

                loadFragment(new P15());
            }
        });
        ImageView right =view.findViewById(R.id.right);
        // No forward arrow here; the end of this countdown leads to MFinal instead.
        right.setVisibility(View.GONE);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees draws its fill from the opposite end as the percentage
        // drops.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, e.g. 30 becomes 30000, counted down in 100 ms ticks.
        long millisInFuture = duration * 1000;

        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 14999 ms shows as 14.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                } else {
                    cancel(); // Cancelar el temporizador si está en pausa o cancelado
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
        // Restarts only the GIF; if onPause ran, the countdown stays paused until resume.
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
        // Leaving the screen pauses the countdown through the shared flag, which the next tick
        // acts on.
        isPaused = true;

    }

    /**
     * Reached from onFinish of the first timer or of a resumed one; zeroes the bar, shows the end
     * text, then plays the whistle and speaks the end string when enabled.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);
        textView.setText(R.string.end);

        gifImageView.stopAnimation();


        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        // Si el sonido está activado, reproducir el texto deseado
        if (sharedPref.getBoolean("voz", true)) {
            String text3 = getResources().getString(R.string.end);
            ttsManager.initQueue(text3);
        }

        loadFragment(new MFinal());

    }

    /**
     * Replaces whatever is in content_main; without addToBackStack, the back key does not come
     * back to this screen.
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction fragmentTransaction
                = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main,fragment);
        fragmentTransaction.commit();
    }

}
