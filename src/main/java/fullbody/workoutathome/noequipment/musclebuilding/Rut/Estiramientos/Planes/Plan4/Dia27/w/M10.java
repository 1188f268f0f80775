/*
 * Runs one timed exercise step. It shows the exercise title and GIF taken from Dia27's static
 * fields, then counts down Dia27.timeSerie seconds, updating a text timer and a progress bar every
 * 100 ms. The shared flags isPaused and isCanceled let the pause, info and arrow buttons and
 * onPause stop the running countdown, which checks them on every tick and cancels itself.
 * Continuar starts a fresh countdown from the saved timeRemaining. When a countdown ends,
 * onCountdownFinish may whistle and announce the next exercise, then replaces this fragment with
 * P11; the left arrow loads P10 and the right arrow loads P11.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia27.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia27.p.P11;

public class M10 extends Fragment {

    
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * ejercicio is spoken by the left arrow, and ejercicioNext by the right arrow and on finish.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private int duration;

    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Set by pause, info, the arrows and onPause. A running countdown reads it on each tick, so a
     * pause takes effect within about one 100 ms tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, and the starting point for continuar. It is 0
     * until the first tick runs.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Loads slot 10 of Dia27 for this screen and only the name of slot 11 for the spoken
        // announcement of what comes next.
        ejercicio = Dia27.ejercicio10;
        desc = Dia27.desc10;
        gif = Dia27.gif10;
        video = Dia27.video10;
        ejercicioNext = Dia27.ejercicio11;

        final TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // The info click sends these snapshots even if the fields change later.
        final String finalTitle = ejercicio;
        final String finalDesc = desc;
        final String finalGif = gif;
        final String finalVideo = video;
        
        ImageView ejer10 = rootView.findViewById(R.id.ejer10);
        ejer10.setImageResource(R.drawable.ic_tool_8);
        // ViewGroup.LayoutParams height is in pixels. The view is not yet attached, so its first
        // layout uses this value.
        final ViewGroup.LayoutParams layoutParams = ejer10.getLayoutParams();
        layoutParams.height = 100;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting isPaused before opening DetailActCls makes the countdown cancel itself
                // on its next tick. On return the GIF restarts, but the countdown waits for
                // continuar.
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
        // The voz key gates speech and the pito key gates the whistle; both default to true when
        // unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Seconds per exercise. Integer.parseInt throws NumberFormatException on a non-integer
        // string, which would abort view creation.
        duration = Integer.parseInt(Dia27.timeSerie);

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are cleared before the new timer starts so that its ticks update the
                // views.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long tiempoRestante = timeRemaining;

                // Resumes over the remaining milliseconds with the same tick logic, so progress
                // keeps its scale against the full duration.
                new CountDownTimer(tiempoRestante, 100) {
                    @Override
                    public void onTick(long tiempoRestante) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(tiempoRestante / 1000));
                            // Maps remaining time to 100 down to 0. With duration 30: 30000 / 300
                            // = 100 at start, and 15000 / 300 = 50 halfway.
                            int progress = (int) (tiempoRestante / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = tiempoRestante;

                        } else {
                            // Either flag makes this timer cancel itself instead of writing to the
                            // views.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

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
                // Both flags stop the running timer on its next tick, so it no longer updates this
                // screen after the fragment is replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String speak = getResources().getString(R.string.pausa);
                    // The string and the name are joined with no separator, so any spacing must
                    // come from the resource.
                    String speakFull = speak + ejercicio;
                    ttsManager.initQueue(speakFull);
                }

                // Goes back to P10 and announces this same exercise.
                loadFragment(new P10());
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

                // Skips ahead to P11, the same target the finished countdown uses.
                loadFragment(new P11());
            }

        });

        // The bar and text are assigned before the first timer starts because its ticks write to
        // them. The rotation mirrors the bar's fill direction.
        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // Created before the first timer so that onCountdownFinish finds it set.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Starts as soon as the view exists, before onStart. duration * 1000 is int math, so the
        // product overflows above 2147483 seconds.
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
        // Any pause of the fragment, such as another activity covering it, makes the countdown
        // cancel itself on its next tick.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Forces the bar to 0, because the last tick can leave it above zero.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String speak = getResources().getString(R.string.pausa);
            String speakFull = speak + ejercicioNext;
            ttsManager.initQueue(speakFull);
        }
        // The finished countdown always advances to P11.
        loadFragment(new P11());

    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is null once the fragment is detached, so this must run while it is
        // attached. commit schedules the replace rather than applying it at once.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
