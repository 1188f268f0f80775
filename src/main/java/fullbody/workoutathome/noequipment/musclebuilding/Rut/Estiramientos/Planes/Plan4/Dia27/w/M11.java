/*
 * Drives one timed exercise screen for slot 11 of Dia27. It shows that exercise's title and GIF,
 * then counts down Dia27.timeSerie seconds, refreshing a timer text and progress bar every 100 ms.
 * The pause, info and arrow buttons and onPause set the shared isPaused and isCanceled flags,
 * which the active countdown checks on each tick before cancelling itself. Continuar launches a
 * new countdown from timeRemaining. On completion, onCountdownFinish may whistle and announce the
 * next exercise, then swaps in P12; the left arrow reloads P11 and the right arrow jumps to P12.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia27.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia27.Dia27;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia27.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia27.p.P12;

public class M11 extends Fragment {

    
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * The left arrow announces ejercicio; the right arrow and completion announce ejercicioNext.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private int duration;

    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Raised by pause, info, the arrows and onPause. The running countdown notices it on its next
     * 100 ms tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining time seen while unpaused, reused by continuar. It holds 0 before any tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Uses slot 11 for this screen and only slot 12's name for the next-exercise announcement.
        ejercicio = Dia27.ejercicio11;
        desc = Dia27.desc11;
        gif = Dia27.gif11;
        video = Dia27.video11;
        ejercicioNext = Dia27.ejercicio12;

        final TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Captured here for the info click, independent of later field changes.
        final String finalTitle = ejercicio;
        final String finalDesc = desc;
        final String finalGif = gif;
        final String finalVideo = video;

        ImageView ejer11 = rootView.findViewById(R.id.ejer11);
        ejer11.setImageResource(R.drawable.ic_tool_8);
        // Height in pixels, set before attachment so that the first layout applies it.
        final ViewGroup.LayoutParams layoutParams = ejer11.getLayoutParams();
        layoutParams.height = 100;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing before DetailActCls opens makes the countdown stop on its next tick.
                // Resuming needs continuar, even though onStart restarts the GIF.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent myIntent = new Intent(getContext(), DetailActCls.class);
                myIntent.putExtra("titulo", finalTitle);
                myIntent.putExtra("desc", finalDesc);
                myIntent.putExtra("gif", finalGif);
                myIntent.putExtra("video", finalVideo);
                startActivity(myIntent);
            }
        });
        // voz controls speech and pito controls the whistle; an unset key counts as on.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Whole seconds per exercise. A non-numeric Dia27.timeSerie throws NumberFormatException
        // here.
        duration = Integer.parseInt(Dia27.timeSerie);

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flags first lets the new timer's ticks write to the views.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long tiempoRestante = timeRemaining;

                // Counts down only the saved remainder, while progress still divides by the full
                // duration.
                new CountDownTimer(tiempoRestante, 100) {
                    @Override
                    public void onTick(long tiempoRestante) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(tiempoRestante / 1000));
                            // Percentage of the full duration left. With duration 20: 20000 / 200
                            // = 100 at start, and 5000 / 200 = 25 with five seconds left.
                            int progress = (int) (tiempoRestante / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = tiempoRestante;

                        } else {
                            // A set flag makes the timer stop itself rather than update the views.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The resume announcement plays only while voz is on.
                if (sharedPref.getBoolean("voz", true)) {
                    String speak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(speak);

                }
            }
        });

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String speak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speak);

                }
                isPaused = true;
            }
        });


        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags make the current timer cancel itself on its next tick once this
                // fragment has been replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String speak = getResources().getString(R.string.pausa);
                    // The name is appended directly to the pausa string with no space between
                    // them.
                    String speakFull = speak + ejercicio;
                    ttsManager.initQueue(speakFull);
                }

                // Reloads P11 with this same exercise announced.
                loadFragment(new P11());
            }
        });

        final ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String speak = getResources().getString(R.string.pausa);
                    String speakFull = speak + ejercicioNext;
                    ttsManager.initQueue(speakFull);
                }

                // Advances to P12, matching the completion path.
                loadFragment(new P12());
            }

        });

        // Assigned before the first timer because its ticks use them. The 180-degree rotation
        // reverses the bar's direction.
        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // Ready before the first timer starts, so that completion can speak.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Begins during view creation. duration * 1000 is computed as int before it is passed as a
        // long.
        new CountDownTimer(duration * 1000, 100) { // Intervalo de 100 ms (0.1 segundos)
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();



        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // When the fragment pauses, the countdown halts on its next tick until continuar runs.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Clears the bar, because the final tick may have left a value above 0.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String speak = getResources().getString(R.string.pausa);
            String speakFull = speak + ejercicioNext;
            ttsManager.initQueue(speakFull);
        }
        // Completion always moves on to P12.
        loadFragment(new P12());

    }

    public void loadFragment(Fragment fragment) {
        // Requires an attached fragment, because getActivity() is null otherwise. The commit is
        // queued, not immediate.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
