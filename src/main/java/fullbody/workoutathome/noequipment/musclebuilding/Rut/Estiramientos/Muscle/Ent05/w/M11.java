/*
 * Runs one timed exercise step as a fragment. onCreateView takes the eleventh exercise's title,
 * description, GIF and video from static fields of M05Act, displays them, and starts a countdown
 * of M05Act.timeSerie seconds that updates a text counter and a progress bar. Every tick reads the
 * shared flags isPaused and isCanceled, so the pause, info and arrow buttons, and onPause, halt
 * the timer by setting flags instead of keeping a timer reference. When the countdown finishes, or
 * the right arrow is pressed, the fragment replaces itself with P12; the left arrow loads P11. The
 * "pito" and "voz" preferences, on by default, gate the whistle and speech.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent05.w;

import android.annotation.SuppressLint;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent05.M05Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent05.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent05.p.P12;

public class M11 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Exercise length in whole seconds, parsed from M05Act.timeSerie, and the base for scaling the
     * progress bar.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Each tick of the running timer checks these two flags; the first tick that sees either one
     * set cancels that timer, so a stop takes effect up to 100 ms later.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the most recent unpaused tick; continuar starts a new timer from it,
     * and it stays 0 until a tick has run.
     */
    private long timeRemaining = 0;

    String ejercicio, desc, gif, video,ejercicioNext;

    @SuppressLint("MissingInflatedId")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // M05Act must have set these static fields before this fragment is built; ejercicio12 is
        // used only for announcing the next step.
        ejercicio = M05Act.ejercicio11;
        desc = M05Act.desc11;
        gif = M05Act.gif11;
        video = M05Act.video11;
        ejercicioNext = M05Act.ejercicio12;

        TextView ejer = view.findViewById(R.id.titulo);
        ejer.setText(ejercicio);

        // Find the GifImageView in the layout
        gifImageView = view.findViewById(R.id.gifImageView);

// Load the GIF with Glide
        Glide.with(this)
                .load(gif)
                .into(gifImageView);



        // Copies kept as locals so the anonymous info listener can capture them, which requires
        // effectively final variables.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView image = view.findViewById(R.id.ejer11);
        int resourceId = R.drawable.ic_tool_8;
        image.setImageResource(resourceId);

        // Actualiza el alto de la ImageView después de cambiar la imagen
        ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
        // LayoutParams height is measured in pixels, so this is a fixed 100 px whatever the
        // density.
        layoutParams.height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Intento de redirigir a otra actividad
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                // Setting the flag makes the running timer cancel itself on its next tick, so it
                // does not finish while the detail screen is showing; continuar resumes it.
                isPaused = true;
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // If timeSerie is not a number, parseInt throws NumberFormatException and onCreateView
        // never returns a view.
        duration = Integer.parseInt(M05Act.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A fresh timer is needed because the previous one cancelled itself; starting it
                // from the saved time keeps the counter continuous. Example: with duration 20 and
                // 8000 ms saved, it restarts at 8000 and the bar shows 40.
                long actualTime = timeRemaining;

                new CountDownTimer(actualTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progressMax = duration * 10;
                            progressBar.setProgress((int)(millisUntilFinished / progressMax));
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Speaks the resume cue only if "voz" is on; a missing key reads as true.
                if (sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

            }
        });

        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags before navigating makes any further tick of the running timer
                // cancel it rather than write to this replaced fragment's views.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String pre = getResources().getString(R.string.pausa);
                    String text = ejercicio;
                    // Announces the current exercise again with the pausa prefix, then returns to
                    // P11.
                    ttsManager.initQueue(pre + text);
                }
                Fragment siguinteFragment = new P11();
                loadFragment(siguinteFragment);
            }
        });

        ImageView rigth = view.findViewById(R.id.right);
        rigth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the timer like the left arrow, then moves on to P12 with the same
                // announcement onCountdownFinish makes, but without the whistle.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String pre = getResources().getString(R.string.pausa);
                    String text = ejercicioNext;
                    ttsManager.initQueue(pre + text);
                }
                Fragment siguinteFragment = new P12();
                loadFragment(siguinteFragment);
            }
        });


        progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
        // The bar's value counts down toward 0, so the 180-degree rotation mirrors it and its
        // filled part shrinks from the far end.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);

        // Built after the listeners are set but before the timer starts and before onCreateView
        // returns, so it already exists when any click or tick uses it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is int arithmetic widened to long; duration 20 yields 20000 ms.
        long millisInFuture = duration*1000;
        long countDownInterval = 100;

        new CountDownTimer(millisInFuture, countDownInterval) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Scales remaining time to 100 down to 0. With duration 20, progressMax is
                    // 200, so 20000 ms gives 100, 10000 gives 50 and 199 gives 0.
                    int progressMax = duration * 10;
                    progressBar.setProgress((int)(millisUntilFinished / progressMax));
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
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
        // The GIF plays only between onStart and onStop.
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
        // Only the flag changes, so the timer cancels itself on its next tick and stays stopped
        // after resume until continuar is pressed.
        isPaused = true; // Pause the countdown timer
    }

    /**
     * Called from onFinish of either timer. It clears the bar, whistles when "pito" is on,
     * announces the next exercise when "voz" is on, and loads P12.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)){
            String pre = getResources().getString(R.string.pausa);
            String text = ejercicioNext;
            ttsManager.initQueue(pre + text);
        }

        Fragment nextFragment = new P12();
        loadFragment(nextFragment);
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is null after the fragment detaches, so this must run while attached.
        // commit() only schedules the replace in R.id.content_main.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
