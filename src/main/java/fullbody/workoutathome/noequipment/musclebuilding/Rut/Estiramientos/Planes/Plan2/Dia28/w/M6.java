/*
 * Drives a single timed exercise screen for the exercise kept in Dia28's 06 fields, counting down
 * Dia28.timeSerie seconds beside its animated GIF. Each 100 ms tick updates the seconds label,
 * sets the rotated progress bar to the share of time left, and records the remaining milliseconds
 * in timeRemaining. Pausing, opening details or the fragment pausing only raise isPaused, and the
 * live timer cancels itself on its next tick. Continuar builds a replacement timer from
 * timeRemaining. Finishing the countdown or tapping an arrow may trigger speech, plus a whistle at
 * the end, before loadFragment shows P6 or P7.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia28.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia28.Dia28;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia28.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia28.p.P7;

public class M6 extends Fragment {
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds per exercise, parsed from Dia28.timeSerie; each tick divides by duration * 10 to get
     * a percentage.
     */
    private int duration;
    /**
     * Polled by every running timer on each tick; a set flag makes that timer cancel itself, since
     * no timer reference is stored.
     */
    private boolean isPaused = false;
    /**
     * Raised only when an arrow leaves this screen; Continuar resets it along with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the most recent live tick, used as the duration of the timer
     * Continuar creates; it is 0 before any tick.
     */
    private long timeRemaining = 0;

    //Get data from Dia28
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    //gifImageview
    private GifImageView gifImageView;

    private SharedPreferences sharedPref;

    public M6() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Dia28's static 06 fields must already be filled; the 07 name is what the right arrow and
        // the countdown end announce.
        ejercicio = Dia28.ejercicio06;
        desc = Dia28.desc06;
        gif = Dia28.gif06;
        video = Dia28.video06;
        ejercicioNext = Dia28.ejercicio07;

        TextView titlu = view.findViewById(R.id.titulo);
        titlu.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Values passed to the detail screen
        String titulo = ejercicio;
        String descripcion = desc;
        String img = gif;
        String viedo = video;

        //Set an image on ImageView
        ImageView ivImageResource = view.findViewById(R.id.ejer6);
        ivImageResource.setImageResource(R.drawable.ic_tool_8);

        // The height is in pixels, not dp, and is set before the first layout, so it applies from
        // the first measure.
        ivImageResource.getLayoutParams().height = 100;

        //Detalle ejercicio
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The detail screen pauses the countdown, and nothing restarts it on return except
                // Continuar.
                isPaused = true;

                // Opens the exercise detail screen
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titulo);
                i.putExtra("desc", descripcion);
                i.putExtra("gif", img);
                i.putExtra("video", viedo);
                startActivity(i);
            }
        });

        // Bind progress bar and text view
        progressBar = view.findViewById(R.id.progressBar);
        textView = view.findViewById(R.id.timer);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // Get exercise duration (seconds) from Dia28
        duration = Integer.parseInt(Dia28.timeSerie);

        // Handle "Continuar" button click
        ImageView continuarButton = view.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A fresh timer is needed because the previous one cancelled itself when it saw
                // isPaused; it runs for the stored remainder.
                new CountDownTimer(timeRemaining, 100) {        // Update every 100ms
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            // Timer was paused or canceled, so stop it
                            this.cancel();
                            return;
                        }
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Share of time left in percent: with 45 s and 9000 ms left, 9000 / 450 =
                        // 20.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // announce that the exercise continues
                if (sharedPref.getBoolean("voz", true)) {
                    String dialog = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(dialog);
                }
            }
        });

        // Handle "Pausa" button click
        ImageView bPauseTime = view.findViewById(R.id.pausa);
        bPauseTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String dialog = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(dialog);
                }

                // The timer is not stopped directly; it cancels itself at its next tick, keeping
                // the last timeRemaining.
                isPaused = true;
            }
        });

        ImageView back = view.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are raised so the live timer cancels itself on its next tick rather
                // than keep counting after the screen changes.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the pausa string plus this exercise's name, then goes back to P6.
                    String dialog = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(dialog);
                }
                P6 stretching4 = new P6();
                loadFragment(stretching4);
            }
        });

        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Same announcement as the natural end of the countdown, but with no whistle;
                    // it jumps directly to P7.
                    String dialog = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(dialog);
                }
                P7 stretching2 = new P7();
                loadFragment(stretching2);
            }
        });


        // Set rotation of progress bar
        progressBar.setRotation(180f);

        // Initialize TextToSpeech object
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Start countdown timer
        long countdownTime = duration * 1000; // Convert to milliseconds
        // This first timer starts before onStart, so the countdown runs as soon as the view is
        // built.
        new CountDownTimer(countdownTime, 100) {        // Update every 100ms
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    // Timer was paused or canceled, so stop it
                    this.cancel();
                    return;
                }
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished;
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes here; a countdown halted by onPause waits for Continuar.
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
        // Going to the background halts the countdown at its next tick and keeps timeRemaining for
        // Continuar.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Forced to zero since the last 100 ms tick may have left a small value showing.
        progressBar.setProgress(0);

        // sound when finish running timer
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String dialog = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(dialog);
        }

        // Continues to P7, as the right arrow does.
        P7 stretching2 = new P7();
        loadFragment(stretching2);

    }

    /**
     * Swaps the content_main container to the given fragment; it needs getActivity() to be
     * non-null, so it may only be called while this fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
